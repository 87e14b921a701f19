/*
 * Singleton cache whose root LevelNode is created on the first getInstance call with name
 * "root_level" and id "-1"; reset empties the camera list and blanks the selected date and time.
 */
package com.arcsoft.privarex.h;

import com.arcsoft.privarex.data.CameraInfo;

import java.util.ArrayList;

public class CourseTreeCache {
	private static CourseTreeCache instance = new CourseTreeCache();
	private static LevelNode rootLevel;
	private ArrayList<CameraInfo> cameras;
	private String selectedDate;
	private String selectedTime;

	public static CourseTreeCache getInstance() {
		if (rootLevel == null) {
			rootLevel = new LevelNode();
			rootLevel.levelName = "root_level";
			rootLevel.levelId = "-1";
		}
		return instance;
	}
	
	private CourseTreeCache() {

	}
	
	public void reset() {
		if(cameras != null) cameras.clear();
		selectedDate = "";
		selectedTime = "";
	}
}
