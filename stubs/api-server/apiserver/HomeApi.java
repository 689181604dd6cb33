/*
 * Part A of the replacement of the app's server (see ApiServer): start, home feed, albums, comments, likes, blogs, dynamic albums, profile and settings, files.
 * Its own data sit in memory, seeded from seed-home.json beside seed.json; every answer is computed
 * from them, from the shared seed (school, classes, users, children) and from what the app sends.
 */
package apiserver;

import apiserver.ApiServer.Call;
import apiserver.ApiServer.Refused;

public class HomeApi implements ApiServer.Part {

    /** The seed file, read by Gson: field names as in seed-home.json. */
    static class Seed {
    }

    private final ApiServer server;
    private final Seed data;

    HomeApi(ApiServer server) {
        this.server = server;
        this.data = server.readSeed("seed-home.json", Seed.class);
    }

    @Override
    public Object answer(Call call) throws Refused {
        return ApiServer.UNANSWERED;
    }
}
