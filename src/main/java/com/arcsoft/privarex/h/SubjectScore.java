/*
 * One subject-score entry; parseCourseAnalysisData keeps it only when its score is positive.
 */
package com.arcsoft.privarex.h;

public class SubjectScore {
	public String subjectName;
	public int score;
}
