/*
 * One stage-analysis entry, an index text and its score, filled by parseStageAnalysisData.
 */
package com.arcsoft.privarex.h;

public class StageScore {
	public String index;
	public int score;
}
