/*
 * Shows clip images for the device source named in the launching intent, in an expandable list
 * with a pinned header whose adapter also receives the list's scroll events. onCreate fixes the
 * orientation, records the screen density, wires the views and listeners, and then reads the
 * intent and asks the loader to reload. The loader reloads again when an activity started with
 * request code 0 returns OK with the rename result action. The two progress helpers share one
 * dialog field, so a dialog shown by one can be dismissed by the other.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.PinnedHeaderExpandaleListView;

public class CameraSettingClipImagesActivity extends Activity{
    private TextView titleView;
    PinnedHeaderExpandaleListView photoList;
    String deviceSrc;
    ClipImageAdapter adapter;
    View emptyView;
    /**
     * Stays 1.0 until onCreate replaces it with the display's density.
     */
    float density = 1.0f;
    ImageButton puzzleButton;
    /**
     * Built during field initialization, before onCreate runs; here only reload() is called on it.
     */
    ClipImageLoader clipLoader = new ClipImageLoader(this);
    
     BackgroundTask imageHelper = null;
     private ProgressDialog progressDialog;
     

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Phones are locked to portrait; any other device follows the sensor in landscape.
         setRequestedOrientation(DeviceUtils.isPhone(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
         setContentView(R.layout.activity_clip_images);
         WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
         DisplayMetrics dm = new DisplayMetrics();
         wm.getDefaultDisplay().getMetrics(dm);
         density = dm.density;
         // Views and the adapter are set up before the load starts, so the list already exists
         // when reload is called.
         initViews();
         readIntentAndLoad();
     }
     
     private void readIntentAndLoad() {
         Intent intent = getIntent();
         // Null when the extra is absent; it is assigned before reload is called.
         deviceSrc = intent.getStringExtra("com.talmera.aws.src");
         clipLoader.reload();
         
    }
     
     private void initViews() {
         titleView = (TextView)findViewById(R.id.activity_clip_images_tv_title);
         titleView.setOnClickListener(new CameraSettingClipImagesActivity$BackTitleClickListener(this));
         photoList = (PinnedHeaderExpandaleListView) findViewById(R.id.activity_clip_images_lv_list);
         adapter = new ClipImageAdapter(this);
         photoList.setAdapter(adapter); 
         // Passing null removes the default expand and collapse arrow from group rows.
         photoList.setGroupIndicator(null);   
         // The list is passed only for layout parameters; attachToRoot is false, so the header
         // goes to the list as its pinned header rather than as a child.
         View headerView = LayoutInflater.from(this).inflate( R.layout.events_list_header , (ViewGroup)findViewById( R.id.activity_clip_images_lv_list ), false ); 
         photoList.setPinnedHeaderView( headerView );
         photoList.setOnScrollListener(adapter); 
         photoList.setOnGroupClickListener(new CameraSettingClipImagesActivity$DayHeaderClickListener(this));
         photoList.setOnChildClickListener(new CameraSettingClipImagesActivity$DayRowClickListener(this));
         
         emptyView = findViewById(R.id.activity_clip_images_list_without_item);   
         puzzleButton = (ImageButton)findViewById(R.id.activity_clip_images_btn_puzzle);
         puzzleButton.setOnClickListener(new CameraSettingClipImagesActivity$PuzzleButtonClickListener(this));
    }
     
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Any other request code or result is passed only to super.
         if (requestCode==0 && resultCode==Activity.RESULT_OK) {
             // Calling equalsIgnoreCase on the constant means a null action yields false.
             if ("com.talmera.aws.ResultActionSetClipImageRename".equalsIgnoreCase(data.getAction())) {
                 clipLoader.reload();
             }
         }
     }
     
     protected void showProgress(){
         progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
         // show() was given cancelable true, and this call overrides it, so the back key cannot
         // close the dialog.
         progressDialog.setCancelable(false);
         progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
     }
    
     protected void dismissProgress() {
         try {
             if (progressDialog!=null) {
                 progressDialog.dismiss();
                 // Clearing the field makes a second dismiss call do nothing.
                 progressDialog = null;
             }
         } catch (Exception e) {
             // Any exception from dismissing is printed and swallowed.
             e.printStackTrace();
         }
     }
}
