/*
 * Stand-in for Baidu speech's com.baidu.speech.EventListener (served by no registry): receives the
 * events of the speech recognizer ("asr.begin", "asr.partial", ...) with their JSON parameters.
 */
package com.baidu.speech;

public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
