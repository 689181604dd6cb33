/*
 * Parses a JSON response string into an HttpResultModel, reading Data, then ErrorMessage, then
 * ResponseStatus. On a JSONException it prints the trace and returns the partly filled model, so a
 * failure before ResponseStatus is read leaves that field at 0.
 */
package growing.common.method;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResultInfo {
    public static HttpResultModel strToHttpResultModel(String httpResultString) {
        HttpResultModel model = new HttpResultModel();
        try {
            JSONObject json = new JSONObject(httpResultString);
            model.setData(json.get("Data"));
            model.setErrorMessage(json.getString("ErrorMessage"));
            model.setResponseStatus(json.getInt("ResponseStatus"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
}
