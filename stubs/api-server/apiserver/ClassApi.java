/*
 * Part C of the replacement of the app's server (see ApiServer): chat, notices, V-course, articles, class records, timetable, menus.
 * Its own data sit in memory, seeded from seed-class.json beside seed.json; every answer is computed
 * from them, from the shared seed (school, classes, users, children) and from what the app sends.
 */
package apiserver;

import apiserver.ApiServer.Call;
import apiserver.ApiServer.Refused;

public class ClassApi implements ApiServer.Part {

    /** The seed file, read by Gson: field names as in seed-class.json. */
    static class Seed {
    }

    private final ApiServer server;
    private final Seed data;

    ClassApi(ApiServer server) {
        this.server = server;
        this.data = server.readSeed("seed-class.json", Seed.class);
    }

    @Override
    public Object answer(Call call) throws Refused {
        return ApiServer.UNANSWERED;
    }
}
