package com.weltano.LearnGermanFreeforBeginners;

import java.util.HashMap;
import java.util.Map;

/**
 * Number of words of each topic: strings and drawables <topic>1 to <topic><count>.
 */
public class TopicWordCounts {

    public static final Map<String, Integer> counts = new HashMap<>();

    static {
        for (String topic : DatabaseHelper.TOPICS) {
            counts.put(topic, 4);
        }
    }
}
