// Stand-in for the iflytek speech SDK (a microphone and a cloud service, not available here): one dictation result as JSON.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
