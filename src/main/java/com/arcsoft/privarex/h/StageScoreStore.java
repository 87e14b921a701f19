/*
 * Singleton mapping a period key to a StageScore list; ChangXingDataManager uses keys 0, 1 and 2
 * for week, month and term and clears the map before each stage fetch.
 */
package com.arcsoft.privarex.h;

import java.util.ArrayList;
import java.util.HashMap;

public class StageScoreStore {
    private static StageScoreStore instance = null;
    private static HashMap<Integer, ArrayList<StageScore>> stageMap;

    private StageScoreStore() {
    }

    public static synchronized StageScoreStore getInstance() {
        if(instance == null) {
            instance = new StageScoreStore();
            stageMap = new HashMap<Integer, ArrayList<StageScore>>();
        }
        return instance;
    }

    /**
     * Puts an empty list in place on first use of a key, so it does not return null.
     */
    public ArrayList<StageScore> getStages(int key) {
        if(stageMap.get(key) == null) {
            stageMap.put(key, new ArrayList<StageScore>());
        }
        return stageMap.get(key);
    }

    public void clear() {
        if(stageMap != null) {
            stageMap.clear();
        }
    }
}
