/*
 * Converts speech to text through the platform SpeechRecognizer, reporting each recognizer
 * callback to one EventListener as a named event with a JSON parameter string. A single shared
 * instance holds the recognizer. init must run before start so the recognizer exists and events
 * have a receiver; start, then stop or onPuse, drive a session. Results become asr.partial events
 * whose JSON RecogResult can parse, and a session ends with asr.finish and asr.exit on both
 * success and error.
 */
package com.eldevio.speech.recognition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.baidu.speech.EventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 语音转文字。百度语音识别在这里不可用，改用系统的 SpeechRecognizer，
 * 并按百度识别的事件（asr.ready、asr.begin、asr.partial、asr.end、asr.finish、asr.exit、asr.volume）回调 EventListener，
 * asr.partial 的参数格式见 RecogResult
 */
public class VoiceConversionUtils implements RecognitionListener {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile VoiceConversionUtils instance;

    private final Context mContext;
    private EventListener mEventListener;
    private SpeechRecognizer mRecognizer;

    private VoiceConversionUtils(Context context) {
        // Keeps only the application context, so the shared instance does not hold on to the
        // calling screen.
        mContext = context.getApplicationContext();
    }

    public static VoiceConversionUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (VoiceConversionUtils.class) {
                if (instance == null) {
                    instance = new VoiceConversionUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * 设置接收识别事件的界面（每个界面打开时调用）
     */
    public void init(Context context, EventListener listener) {
        // Each call replaces the receiver. The recognizer is created once and reused, and it stays
        // null when the device offers no recognition service.
        mEventListener = listener;
        if (mRecognizer == null && SpeechRecognizer.isRecognitionAvailable(mContext)) {
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
            mRecognizer.setRecognitionListener(this);
        }
    }

    /**
     * 开始识别（中文，返回中间结果）
     */
    public void start() {
        if (mRecognizer == null) {
            // Without a recognizer, the caller still gets an end event carrying the client error
            // code rather than silence.
            send("asr.exit", error(SpeechRecognizer.ERROR_CLIENT));
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN")
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        mRecognizer.startListening(intent);
    }

    /**
     * 停止录音，等待最后的结果
     */
    public void stop() {
        if (mRecognizer != null) {
            mRecognizer.stopListening();
        }
    }

    /**
     * 取消识别，不再返回结果
     */
    public void onPuse() {
        if (mRecognizer != null) {
            mRecognizer.cancel();
        }
    }

    private void send(String name, String params) {
        if (mEventListener != null) {
            mEventListener.onEvent(name, params, null, 0, 0);
        }
    }

    /**
     * 识别结果转成百度 asr.partial 的参数
     */
    static String result(Bundle results, String resultType) {
        JSONObject json = new JSONObject();
        try {
            // Only the first candidate is kept, and an empty string stands in when there is none.
            // For example, candidates "a" and "b" give
            // {"results_recognition":["a"],"result_type":"final_result","error":0}.
            ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            JSONArray array = new JSONArray();
            if (texts != null && !texts.isEmpty()) {
                array.put(texts.get(0));
            } else {
                array.put("");
            }
            json.put("results_recognition", array);
            json.put("result_type", resultType);
            json.put("error", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Builds the error parameter directly; code 7 gives {"error":7}.
     */
    private static String error(int code) {
        return "{\"error\":" + code + "}";
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        send("asr.ready", "{}");
    }

    @Override
    public void onBeginningOfSpeech() {
        send("asr.begin", "{}");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        send("asr.volume", "{\"volume\":" + rmsdB + "}");
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        if (mEventListener != null && buffer != null) {
            mEventListener.onEvent("asr.audio", "{}", buffer, 0, buffer.length);
        }
    }

    @Override
    public void onEndOfSpeech() {
        send("asr.end", "{}");
    }

    @Override
    public void onError(int error) {
        // An error ends the session with both events carrying the recognizer's error code.
        send("asr.finish", error(error));
        send("asr.exit", error(error));
    }

    @Override
    public void onResults(Bundle results) {
        // The final text is sent first, then finish with error 0, then exit, so the receiver sees
        // the last result before the session ends.
        send("asr.partial", result(results, "final_result"));
        send("asr.finish", error(0));
        send("asr.exit", "{}");
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        send("asr.partial", result(partialResults, "partial_result"));
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
