package apiserver;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovio.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import growing.common.ApiHttpSign;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.SPUtils;
import growing.home.login.SaveUserInfo;
import growing.model.UserLoginModel;

/**
 * For tests of a job past the start: starts the server replacement and keeps its addresses as
 * the app's soft info, as the splash does after asking it; signIn logs a seeded user in through
 * the server's own login and keeps what the login and the main screen keep. Tests stop it when done.
 */
public final class AppServer {

    /** The seeded mother of st01 (李小雨, class cl01 大一班, school sc01), as seed.json has her. */
    public static final String MOTHER = "limama";
    public static final String PASSWORD = "Growing2024";

    private AppServer() {
    }

    public static ApiServer start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // on a free port: past the start the app calls the address of its soft info alone
        ApiServer server = ApiServer.start(new File(ApiServer.SEED), 0, false);
        String pathSoftInfo = app.getString(R.string.key_path_soft_info);
        SPUtils.put(app, pathSoftInfo, BaseApplication.PREF_ITEM_API_URL, server.apiUrl());
        SPUtils.put(app, pathSoftInfo, BaseApplication.PREF_ITEM_FILE_URL, server.apiUrl() + "/Files");
        return server;
    }

    /** Signs in as the seeded mother (see signIn(server, userName, password)). */
    public static void signIn(ApiServer server) throws IOException {
        signIn(server, MOTHER, PASSWORD);
    }

    /**
     * Logs the user in through the server's ValidLogin (signed, MD5 password, as LoginActivity
     * sends it) and keeps the reply as SaveUserInfo does; then keeps the first child of the
     * user's child list as the main screen's child switch does (HomeActivity.switchStudent).
     */
    public static void signIn(ApiServer server, String userName, String password) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // the session object keeps the context of the app it was first made in: each test has its own app
        ReflectionHelpers.setStaticField(GlobalVariable.class, "globalVariable", null);
        JsonObject login = new JsonObject();
        login.addProperty("AppId", BaseApplication.AppID);
        login.addProperty("UserName", userName);
        login.addProperty("Password", ApiHttpSign.MD5(password));
        String reply = call("POST", ApiHttpSign.splicingApiSignUrl(server.apiUrl() + "/api/Launch/ValidLogin"), null, login.toString());
        UserLoginModel user = new Gson().fromJson(data(reply), UserLoginModel.class);
        if (user == null || user.getLoginStatus() != ApiServer.LOGIN_OK) {
            throw new IOException("login of " + userName + " refused: " + reply);
        }
        SaveUserInfo.saveUserInfo(app, user);
        JsonArray children = data(call("GET", server.apiUrl() + "/api/Launch/GetRelationChildList?userId=" + user.getUserId(),
                user.getToken(), null)).getAsJsonArray();
        JsonObject child = children.get(0).getAsJsonObject();
        String info = app.getString(R.string.key_user_info);
        SPUtils.put(app, info, app.getString(R.string.key_StudentId), child.get("StudentId").getAsString());
        SPUtils.put(app, info, app.getString(R.string.key_StudentName), child.get("StudentName").getAsString());
        SPUtils.put(app, info, app.getString(R.string.key_StudentHeader), child.get("StudentHeader").getAsString());
        SPUtils.put(app, info, app.getString(R.string.key_student_class_id), child.get("ClassId").getAsString());
        SPUtils.put(app, info, app.getString(R.string.key_value_class_name), child.get("ClassName").getAsString());
        SPUtils.put(app, info, app.getString(R.string.key_sel_student_school_id), child.get("SchoolId").getAsString());
        SPUtils.put(app, info, app.getString(R.string.key_value_relation_id), child.get("RelationId").getAsString());
        SPUtils.put(app, info, app.getString(R.string.key_RelationName),
                child.get("StudentName").getAsString() + child.get("RelationName").getAsString());
        SPUtils.put(app, info, app.getString(R.string.key_is_same_student_id), true);
    }

    private static com.google.gson.JsonElement data(String reply) {
        return new JsonParser().parse(reply).getAsJsonObject().get("Data");
    }

    private static String call(String method, String url, String token, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Auth", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new String(ApiServer.readAll(in), StandardCharsets.UTF_8);
    }
}
