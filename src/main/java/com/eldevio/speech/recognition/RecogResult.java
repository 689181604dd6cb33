/*
 * Parses the JSON parameters of a recognition event into the recognized texts and a result type.
 * The type string is compared against three known values so callers can tell partial, final and
 * NLU results apart.
 */
package com.eldevio.speech.recognition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别事件 asr.partial 的参数：{"results_recognition":["..."],"result_type":"partial_result|final_result|nlu_result","error":0}
 */
public class RecogResult {

    private static final String TYPE_PARTIAL = "partial_result";
    private static final String TYPE_FINAL = "final_result";
    private static final String TYPE_NLU = "nlu_result";

    private String[] resultsRecognition;
    /**
     * Empty when the key is missing, so none of the is-methods match.
     */
    private String resultType = "";

    /**
     * 解析失败时返回 null
     */
    public static RecogResult parseJson(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            RecogResult result = new RecogResult();
            result.resultType = json.optString("result_type", "");
            // Without the array the texts stay null, so callers of getResultsRecognition need a
            // null check.
            JSONArray array = json.optJSONArray("results_recognition");
            if (array != null) {
                result.resultsRecognition = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    result.resultsRecognition[i] = array.getString(i);
                }
            }
            return result;
        } catch (JSONException e) {
            // Malformed input gives null rather than a partly filled object.
            e.printStackTrace();
            return null;
        }
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public boolean isPartialResult() {
        return TYPE_PARTIAL.equals(resultType);
    }

    public boolean isFinalResult() {
        return TYPE_FINAL.equals(resultType);
    }

    public boolean isNluResult() {
        return TYPE_NLU.equals(resultType);
    }
}
