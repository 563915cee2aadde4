// Stand-in for the iflytek speech SDK (a microphone and a cloud service, not available here): a recognition error.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(int errorCode, String description) {
        super(description + " (" + errorCode + ")");
    }
}
