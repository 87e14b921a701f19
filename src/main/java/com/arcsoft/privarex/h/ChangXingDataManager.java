/*
 * Fetches timetable, subject-score and stage-score data for one device through LeCam and fills the
 * matching singleton stores with the parsed results. Each fetch method sets its own static busy
 * flag, cancels whatever task is current, empties its target store and starts a BackgroundTask
 * whose doInBackground calls the matching parse method. On completion the task broadcasts
 * "com.talmera.aws.ChangXingUpdateData" through the latest context and clears its flag, so
 * listeners can re-read the stores. The three kinds share deviceId, context and currentTask, so
 * starting one kind cancels a pending task of another kind.
 */
package com.arcsoft.privarex.h;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_CourseInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangXingDataManager {

	/**
	 * Set by every fetch call and used by onPostExecute for the broadcast, so it holds the context
	 * of the latest fetch.
	 */
	Context context;
    private static ChangXingDataManager instance = null;
    /**
     * One slot shared by all three fetch kinds.
     */
    private BackgroundTask currentTask;
    /**
     * Read by the parse methods on the background thread, so they use the id of the most recent
     * fetch call, not the id given when their task was created.
     */
    String deviceId;
    /**
     * One busy flag per fetch kind: set before the task starts and cleared in onPostExecute, so a
     * second call of the same kind while one is pending is logged and ignored.
     */
    static boolean isGettingCourses = false;
    static boolean isGettingCourseAnalysis = false;
    static boolean isGettingStageAnalysis = false;

    private ChangXingDataManager() {
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized ChangXingDataManager getInstance() {
        if (instance == null) {
            instance = new ChangXingDataManager();
        }
        return instance;
    }

    /**
     * The store is cleared on the calling thread before the task starts, so readers see an empty
     * timetable until the broadcast. An empty deviceId skips parsing, but the task still
     * broadcasts and resets the flag.
     */
    public void fetchCourseData(String deviceId, Context context) {
    	if(isGettingCourses) {
        	Logger.debug("ChangXingDataManager", "getCourseData mbIsGettingCoursesData is: " + isGettingCourses);
        	return;
        }
        isGettingCourses = true;
        this.deviceId = deviceId;
        this.context = context;
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        CoursePeriodStore.getInstance().clear();
        currentTask = new BackgroundTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                if(TextUtils.isEmpty(ChangXingDataManager.this.deviceId)) return null;
                int ret = parseCourseData();
                Logger.debug("ChangXingDataManager", "get course ret is :" + ret);
                return null;
            }

            @Override
            protected void onPostExecute(Object object) {
                // With a null context no broadcast is sent, but the busy flag is still cleared.
                if(ChangXingDataManager.this.context != null) {
                    ChangXingDataManager.this.context.sendBroadcast(new Intent("com.talmera.aws.ChangXingUpdateData"));
                }
                isGettingCourses = false;
            }
        };
        currentTask.execute();
    }

    /**
     * Same flow as fetchCourseData, guarded by its own flag and clearing SubjectScoreStore before
     * the task runs.
     */
    public void fetchCourseAnalysisData(String deviceId, Context context) {
    	if(isGettingCourseAnalysis) {
        	Logger.debug("ChangXingDataManager", "getCourseAnalysisData mbIsGettingCoursesData is: " + isGettingCourseAnalysis);
        	return;
        }
        isGettingCourseAnalysis = true;
        this.deviceId = deviceId;
        this.context = context;
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        SubjectScoreStore.getInstance().clear();
        currentTask = new BackgroundTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                if(TextUtils.isEmpty(ChangXingDataManager.this.deviceId)) return null;
                int ret = parseCourseAnalysisData();
                Logger.debug("ChangXingDataManager", "get_course_analysis_data ret is :" + ret);
                return null;
            }

            @Override
            protected void onPostExecute(Object object) {
                if(ChangXingDataManager.this.context != null) {
                    ChangXingDataManager.this.context.sendBroadcast(new Intent("com.talmera.aws.ChangXingUpdateData"));
                }
                isGettingCourseAnalysis = false;
            }
        };
        currentTask.execute();
    }

    /**
     * Same flow as fetchCourseData, guarded by its own flag and clearing StageScoreStore before
     * the task runs.
     */
    public void fetchStageAnalysisData(String deviceId, Context context) {
    	if(isGettingStageAnalysis) {
        	Logger.debug("ChangXingDataManager", "getStageAnalysisData mbIsGettingStageAnalysisData is: " + isGettingStageAnalysis);
        	return;
        }
        isGettingStageAnalysis = true;
        this.deviceId = deviceId;
        this.context = context;
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        StageScoreStore.getInstance().clear();
        currentTask = new BackgroundTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                if(TextUtils.isEmpty(ChangXingDataManager.this.deviceId)) return null;
                int ret = parseStageAnalysisData();
                Logger.debug("ChangXingDataManager", "get_stage_analysis_data ret is :" + ret);
                return null;
            }

            @Override
            protected void onPostExecute(Object object) {
                if(ChangXingDataManager.this.context != null) {
                    ChangXingDataManager.this.context.sendBroadcast(new Intent("com.talmera.aws.ChangXingUpdateData"));
                }
                isGettingStageAnalysis = false;
            }
        };
        currentTask.execute();
    }

    /**
     * Returns LeCam's ret code, or -1 when LeCam returns nothing. A non-zero ret or an empty
     * payload returns before any parsing. A JSONException stops parsing where it occurs, keeps the
     * periods already added and still returns ret.
     */
    final int parseCourseData() {
        Ret_CourseInfo retCourseInfo = LeCam.GetCourseByDeviceId(deviceId);
        if (retCourseInfo != null) {
            int ret = retCourseInfo.ret;
            String info = retCourseInfo.sData;
            Logger.debug("ChangXingDataManager", "Course info is: " + info);
            if(ret != 0 || TextUtils.isEmpty(info)) {
                return ret;
            }
            try {
            	JSONObject jObject = new JSONObject(info);
                if(jObject != null) {
                	JSONObject jObjData = jObject.getJSONObject("data");
                	if(jObjData == null) {
                		Logger.debug("ChangXingDataManager", "data is null");
                		return -1;
                	}
                	JSONObject object = jObjData.getJSONObject("courses");
                	// Days are the keys "1" to "7" under data.courses and go to store keys 0 to 6;
                	// getJSONArray throws for a missing day, which ends parsing of that day and
                	// all later days.
                	for(int i = 1; i <= 7; i++) {
                		JSONArray courseArray = object.getJSONArray(String.valueOf(i));
                		if(courseArray == null || courseArray.length() <= 0) {
                			continue;
                		}
                		for(int j = 0; j < courseArray.length(); j++) {
                			JSONObject periodObj = courseArray.getJSONObject(j);
                			int periodNum = periodObj.optInt("period");
                			// fill the missing periods before this one with empty entries
                			if(periodNum != j+1) {
                                // For a first entry (j 0) carrying period 3, k runs 0, 1, 2 and
                                // adds placeholders numbered 0, 1 and 2 with that entry's times
                                // and an empty subject and room; the real item numbered 3 follows.
                                for(int k = j; k < periodNum; k++) {
                                    String startTimeStr = periodObj.optString("startTime");
                                    String endTimeStr = periodObj.optString("endTime");
                                    CourseItem faceCourseItem = new CourseItem(k, startTimeStr, endTimeStr, "", "");
                                    CoursePeriodStore.getInstance().getPeriods(i-1).add(faceCourseItem);
                		        }
                			}
                			String subjectNameStr = periodObj.optString("subjectName");
                			String startTimeStr = periodObj.optString("startTime");
                			String endTimeStr = periodObj.optString("endTime");
                            // optString gives the text "null" for a JSON null value, which is
                            // shown as an empty subject instead.
                            if(subjectNameStr.equalsIgnoreCase("null")) {
                            	subjectNameStr = "";
                            }
                			CourseItem courseItem = new CourseItem(periodNum, startTimeStr, endTimeStr, subjectNameStr, periodObj.optString("room"));
                			CoursePeriodStore.getInstance().getPeriods(i-1).add(courseItem);
                		}
                	}
                }
            }
            catch (JSONException e) {
    	        Logger.debug("ChangXingDataManager", "course is wrong!");
            }
            return ret;
        }
        return -1;
    }

    /**
     * Requests statistic type "1" and fills SubjectScoreStore keys 0, 1 and 2 from the "week",
     * "month" and "term" arrays. Sections are read with optJSONArray, so a missing one is logged
     * and skipped. Return values follow parseCourseData.
     */
    final int parseCourseAnalysisData() {
        Ret_CourseInfo retCourseInfo = LeCam.GetCourseStatistic(deviceId, "1");
        if (retCourseInfo != null) {
            int ret = retCourseInfo.ret;
            String info = retCourseInfo.sData;
            Logger.debug("ChangXingDataManager", "getCourseAnalysisData info is: " + info);
            if(ret != 0 || TextUtils.isEmpty(info)) {
            	return ret;
            }
            try {
            	JSONObject jObject = new JSONObject(info);
                if(jObject == null) return -1;
            	JSONObject jObjData = jObject.getJSONObject("data");
            	if(jObjData == null) return -1;
            	
            	JSONArray weekData = jObjData.optJSONArray("week");
            	if(weekData == null) {
            		Logger.debug("ChangXingDataManager", "weekData is wrong!");
            	}
            	else {
            		for(int i = 0; i < weekData.length(); i++) {
            			JSONObject weekObj = weekData.getJSONObject(i);
            			SubjectScore subjectScore = new SubjectScore();
            			subjectScore.subjectName = weekObj.optString("subjectName");
            			// Only the first element of "scores" is used; an empty array throws, which
            			// stops all remaining parsing.
            			JSONArray score = weekObj.getJSONArray("scores");
            			JSONObject scoreObj = score.getJSONObject(0);
            			subjectScore.score = scoreObj.optInt("score");
            			// A missing score reads as 0 through optInt; entries with zero or negative
            			// scores are left out, so a list can be shorter than its section.
            			if(scoreObj.optInt("score") > 0) {
            				SubjectScoreStore.getInstance().getScores(0).add(subjectScore);
            			}
            		}
            	}
            	
            	JSONArray monthData = jObjData.optJSONArray("month");
            	if(monthData == null) {
            		Logger.debug("ChangXingDataManager", "monthData is wrong!");
            	}
            	else {
            		for(int i = 0; i < monthData.length(); i++) {
            			JSONObject monthObj = monthData.getJSONObject(i);
            			SubjectScore subjectScore = new SubjectScore();
            			subjectScore.subjectName = monthObj.optString("subjectName");
            			JSONArray score = monthObj.getJSONArray("scores");
            			JSONObject scoreObj = score.getJSONObject(0);
            			subjectScore.score = scoreObj.optInt("score");
            			if(scoreObj.optInt("score") > 0) {
            				SubjectScoreStore.getInstance().getScores(1).add(subjectScore);
            			}
            		}
            	}
            	
            	JSONArray termData = jObjData.optJSONArray("term");
            	if(termData == null) {
            		Logger.debug("ChangXingDataManager", "termData is wrong!");
            	}
            	else {
            		for(int i = 0; i < termData.length(); i++) {
            			JSONObject termObj = termData.getJSONObject(i);
            			SubjectScore subjectScore = new SubjectScore();
            			subjectScore.subjectName = termObj.optString("subjectName");
            			JSONArray score = termObj.getJSONArray("scores");
            			JSONObject scoreObj = score.getJSONObject(0);
            			subjectScore.score = scoreObj.optInt("score");
            			if(scoreObj.optInt("score") > 0) {
            				SubjectScoreStore.getInstance().getScores(2).add(subjectScore);
            			}
            		}
            	}
            }
            catch (JSONException e) {
    	        Logger.debug("ChangXingDataManager", "getCourseAnalysisData is wrong! + " + e.toString());
            }
            return ret;
        }
        return -1;
    }

    /**
     * Requests statistic type "2" and fills StageScoreStore keys 0, 1 and 2 from week, month and
     * term. Sections are read with getJSONArray, so a missing section throws and the sections
     * after it are not read. Every entry is kept, including zero scores.
     */
    final int parseStageAnalysisData() {
        Ret_CourseInfo retCourseInfo = LeCam.GetCourseStatistic(deviceId, "2");
        if (retCourseInfo != null) {
            int ret = retCourseInfo.ret;
            String info = retCourseInfo.sData;
            Logger.debug("ChangXingDataManager", "getStageAnalysisData info is: " + info);
            if(ret != 0 || TextUtils.isEmpty(info)) {
            	return ret;
            }
            try {
            	JSONObject jObject = new JSONObject(info);
                if(jObject == null) return -1;
            	JSONObject jObjData = jObject.getJSONObject("data");
            	if(jObjData == null) return -1;
            	
            	JSONArray weekData = jObjData.getJSONArray("week");
            	if(weekData == null) {
            		Logger.debug("ChangXingDataManager", "weekData is wrong!");
            	}
            	else {
        		    for(int i = 0; i < weekData.length(); i++) {
        			    JSONObject weekObj = weekData.getJSONObject(i);
            			StageScore stageScore = new StageScore();
            			stageScore.index = weekObj.optString("index");
            			// optInt yields 0 when the score is missing or not numeric.
            			stageScore.score = weekObj.optInt("score");
        				StageScoreStore.getInstance().getStages(0).add(stageScore);
        		    }
            	}
        		
            	JSONArray monthData = jObjData.getJSONArray("month");
            	if(monthData == null) {
            		Logger.debug("ChangXingDataManager", "monthData is wrong!");
            	}
            	else {
        		    for(int i = 0; i < monthData.length(); i++) {
        			    JSONObject monthObj = monthData.getJSONObject(i);
            			StageScore stageScore = new StageScore();
            			stageScore.index = monthObj.optString("index");
            			stageScore.score = monthObj.optInt("score");
        				StageScoreStore.getInstance().getStages(1).add(stageScore);
        		    }
            	}
        		
            	JSONArray termData = jObjData.getJSONArray("term");
            	if(termData == null) {
            		Logger.debug("ChangXingDataManager", "termData is wrong!");
            	}
            	else {
        		    for(int i = 0; i < termData.length(); i++) {
        			    JSONObject termObj = termData.getJSONObject(i);
            			StageScore stageScore = new StageScore();
            			stageScore.index = termObj.optString("index");
            			stageScore.score = termObj.optInt("score");
        				StageScoreStore.getInstance().getStages(2).add(stageScore);
        		    }
            	}
            }
            catch (JSONException e) {
    	        Logger.debug("ChangXingDataManager", "getStageAnalysisData is wrong! + " + e.toString());
            }
            return ret;
        }
        return -1;
    }

}
