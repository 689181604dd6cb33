/*
 * Part D of the replacement of the app's server (see ApiServer): plans and check-ins, family and parent-child tasks, diary, observation, health checks, attendance and leave, questionnaires, parenting Q&A.
 * Its own data sit in memory, seeded from seed-task.json beside seed.json; every answer is computed
 * from them, from the shared seed (school, classes, users, children) and from what the app sends.
 */
package apiserver;

import apiserver.ApiServer.Call;
import apiserver.ApiServer.Refused;

public class TaskApi implements ApiServer.Part {

    /** The seed file, read by Gson: field names as in seed-task.json. */
    static class Seed {
    }

    private final ApiServer server;
    private final Seed data;

    TaskApi(ApiServer server) {
        this.server = server;
        this.data = server.readSeed("seed-task.json", Seed.class);
    }

    @Override
    public Object answer(Call call) throws Refused {
        return ApiServer.UNANSWERED;
    }
}
