package com.cyrodor.cyw.msmapp.base.model;

import java.util.List;

/**
 * One dictation result as the speech service returns it, read with Gson, e.g.
 * {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"你"}]}]}. Only the words are
 * kept: toString() joins the first candidate of every word group, so the example gives "你".
 */
public class DictationResult {
    private List<Words> ws;

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        if (ws != null) {
            for (Words words : ws) {
                if (words != null && words.cw != null && !words.cw.isEmpty() && words.cw.get(0) != null
                        && words.cw.get(0).w != null) {
                    text.append(words.cw.get(0).w);
                }
            }
        }
        return text.toString();
    }

    /**
     * One word group: the candidates the service offers for one word, best first.
     */
    private static class Words {
        private List<Candidate> cw;
    }

    private static class Candidate {
        private String w;
    }
}
