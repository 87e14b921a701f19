/*
 * Logs the removal, clears the stored flag and hides the experience-video row. The row is looked
 * up inside addCameraFooter, so that footer must already exist.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * Dismisses the experience-video footer entry and persists that choice so it stays hidden.
 */
class MainPhonePage$ExperienceVideoCloseClickListener
  implements View.OnClickListener
{
  final MainPhonePage page;
  /**
   * Store the flag is written to, supplied at construction.
   */
  final PreferenceStore prefs;

  MainPhonePage$ExperienceVideoCloseClickListener(MainPhonePage page, PreferenceStore prefs)
  {
    this.page = page;
    this.prefs = prefs;
  }
  
  @Override
  public void onClick(View view)
  {
    IPCamApplication.getTracker().logEvent("1_Main_List_RemoveExperienceVideo");
    // commit() writes synchronously, so the flag is stored before the footer is hidden.
    prefs.putBoolean("com.talmera.aws.ExperienceHemuRecordedVideo", false).commit();
    // Only this row inside the footer is hidden; the rest of the footer stays visible.
    page.addCameraFooter.findViewById(R.id.iv_footer_experience_hemu_recorded_video_rl).setVisibility(View.GONE);
  }
}
