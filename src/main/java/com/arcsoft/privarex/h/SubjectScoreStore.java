/*
 * Singleton mapping a period key to a SubjectScore list; ChangXingDataManager uses keys 0, 1 and 2
 * for week, month and term and clears the map before each analysis fetch.
 */
package com.arcsoft.privarex.h;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectScoreStore {
    private static SubjectScoreStore instance = null;
    private static HashMap<Integer, ArrayList<SubjectScore>> subjectScores;

    private SubjectScoreStore() {
    }

    public static synchronized SubjectScoreStore getInstance() {
        if(instance == null) {
            instance = new SubjectScoreStore();
            subjectScores = new HashMap<Integer, ArrayList<SubjectScore>>();
        }
        return instance;
    }

    /**
     * Puts an empty list in place on first use of a key, so callers can add to the result
     * directly.
     */
    public ArrayList<SubjectScore> getScores(int key) {
        if(subjectScores.get(key) == null) {
            subjectScores.put(key, new ArrayList<SubjectScore>());
        }
        return subjectScores.get(key);
    }

    /**
     * Removes every list from the map, so later getScores calls return new empty lists.
     */
    public void clear() {
        if(subjectScores != null) {
            subjectScores.clear();
        }
    }
}
