/*
 * Part B of the replacement of the app's server (see ApiServer): yearbooks, works, payments (always unpaid), pick-up card, picture books.
 * Its own data sit in memory, seeded from seed-book.json beside seed.json; every answer is computed
 * from them, from the shared seed (school, classes, users, children) and from what the app sends.
 */
package apiserver;

import apiserver.ApiServer.Call;
import apiserver.ApiServer.Refused;

public class BookApi implements ApiServer.Part {

    /** The seed file, read by Gson: field names as in seed-book.json. */
    static class Seed {
    }

    private final ApiServer server;
    private final Seed data;

    BookApi(ApiServer server) {
        this.server = server;
        this.data = server.readSeed("seed-book.json", Seed.class);
    }

    @Override
    public Object answer(Call call) throws Refused {
        return ApiServer.UNANSWERED;
    }
}
