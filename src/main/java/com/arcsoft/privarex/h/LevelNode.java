/*
 * Plain pair of a level's name and id; CourseTreeCache builds its root from one.
 */
package com.arcsoft.privarex.h;

public class LevelNode {
	public String levelName;
	public String levelId;
}
