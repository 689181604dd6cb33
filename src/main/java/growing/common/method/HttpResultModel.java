/*
 * Holds the three fields of a parsed server response, and getData turns whatever object Data holds
 * into text.
 */
package growing.common.method;

public class HttpResultModel {
    /**
     * Stays 0 until set, which is also what a caller sees when parsing failed before the status
     * was read.
     */
    private int ResponseStatus;
    private String ErrorMessage;
    private Object Data;

    public void setResponseStatus(int responseStatus) {
        ResponseStatus = responseStatus;
    }

    public int getResponseStatus() {
        return ResponseStatus;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    // JSONObject.NULL equals null, so a JSON null yields an empty string
    public String getData() {
        // Any other value, such as a JSONObject or JSONArray, is returned in its toString form,
        // which is its JSON text.
        return Data == null || Data.equals(null) ? "" : Data.toString();
    }

    public void setData(Object data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "HttpResultModel{" +
                "ResponseStatus=" + ResponseStatus +
                ", ErrorMessage='" + ErrorMessage + '\'' +
                ", Data=" + Data +
                '}';
    }
}
