/*
 * Shows one enrolled person's profile (name, photo, per-device settings) and a grid of candidate
 * face images used to improve recognition, switching between these sections through viewState.
 * Setup builds the FaceThumbnail from intent extras, then starts background loads of the cached
 * thumbnail, the cloud face state and the per-device properties before wiring the views. Worker
 * threads and BackgroundTasks report to eventHandler on the main thread: msgRefresh redraws
 * whichever section is showing, while msgFetchImage and msgFetchFaceInfo re-run a failed download
 * or lookup. A photo change runs as a chain of activity results: capture or pick, then crop, then
 * a hex-encoded upload, keyed by request codes 1001 to 1004. Rename, delete, per-device toggles
 * and improved-face saving each run a task behind one shared progress dialog and set a result
 * intent for the caller.
 */
package com.arcsoft.privarex.face;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.account.FaceCloudManager;
import com.arcsoft.privarex.data.FaceFeature;
import com.arcsoft.privarex.data.FacePropertyHolder;
import com.arcsoft.privarex.data.FaceThumbnail;
import com.arcsoft.privarex.data.NamedFlags;
import com.arcsoft.privarex.database.FrPersonOperations;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.DownloadListener;
import com.arcsoft.privarex.utils.FileDownloader;
import com.arcsoft.privarex.utils.MediaUtils;
import com.arcsoft.privarex.utils.PermissionUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.CircularImage;
import com.arcsoft.privarex.widget.EditTextWithBottomLine;
import com.arcsoft.privarex.widget.HeaderGridView;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.common.BitmapLoader;
import com.arcsoft.esd.Ret_GetFaceProperty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceRecognitionActivity extends ForegroundAwareActivity {
	/**
	 * Handler message codes. msgFetchImage re-runs the thumbnail download, msgFetchFaceInfo
	 * re-runs the cloud face-state lookup, and msgRefresh redraws the current section; obj carries
	 * the person id where the handler needs it.
	 */
	private final int msgFetchImage = 0; 	 
	private final int msgFetchFaceInfo = 1;  
	private final int msgRefresh = 2; 
	
	
	/**
	 * Placeholder for the round thumbnail while the person's photo is missing; decoded in
	 * initFromIntent and recycled in onDestroy.
	 */
	Bitmap defaultFaceBitmap; 
	/**
	 * Optional device id from the intent. When it is non-empty, loadFaceProperties adds new rows
	 * only for properties whose deviceId matches it, ignoring case.
	 */
	String sourceDeviceId = null;
	float screenDensity;
	int screenWidth;
	/**
	 * The single person this screen edits. Worker threads set its bitmap, retryCount and face
	 * state, then post msgRefresh so the handler redraws on the main thread.
	 */
	FaceThumbnail person;      							    	        
	/**
	 * Per-device property rows. loadFaceProperties merges server results into it by deviceId, so a
	 * repeated load replaces a row's property instead of adding a duplicate.
	 */
	ArrayList<FacePropertyHolder> faceList = new ArrayList<FacePropertyHolder>();  
	
	/**
	 * From the intent; true opens straight on the improve-face list, false opens the profile.
	 */
	private boolean personImprove = true;
	private HeaderGridView improveFaceGrid;
	ImproveFaceAdapter improveFaceAdapter;
	/**
	 * Replaced in initFromIntent: 4 columns on phones, 6 otherwise.
	 */
	int gridColumns = 3;

	private View editMiddleView;
	/**
	 * Read by deletePerson: when true it calls handleBack after a delete whatever section is
	 * showing.
	 */
	boolean finishAfterSave = false;

	FaceRecordAdapter simplecamAdapter;
	String unifiedId;
	/**
	 * Source image of a photo change. It is set to a new MediaStore row before a system camera
	 * capture, and cleared before an album pick so that the pick result's data Uri is used.
	 */
	Uri photoUri;
	/**
	 * Crop output returned by MediaUtils.startCropImage; the crop result (request 1003) uploads
	 * it.
	 */
	private Uri pendingImageUri;
	
	
	/**
	 * The section on screen. The handler, handleBack and deletePerson all branch on it.
	 */
	FaceSection viewState = FaceSection.FaceInfo; 

	/**
	 * One shared dialog. showProgress reuses it while it exists; dismissProgress sets it to null,
	 * so the next show creates a fresh one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Built while the activity is constructed on the main thread, so messages sent from worker
	 * threads are handled on the main thread.
	 */
	final Handler eventHandler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
			// Drops messages once isClosed reports true, so late posts from worker threads don't
			// touch views.
			if (isClosed()) {
				return;
			}
			
			if (msg.what == msgFetchFaceInfo) {
				// Retry path: fetchFaceInfo posts this message each time the cloud lookup returns
				// null, so the lookup repeats until it succeeds or the screen closes.
				fetchFaceInfo(person);
            
            } else if (msg.what == msgFetchImage) {
            	// Retry path: a failed download resets retryCount to 0 and posts this message, so
            	// the download is attempted again.
            	downloadThumbnail(person);
            	
            } else if (msg.what == msgRefresh) {
            	// Profile section: refresh the device list, and redraw the title and photo only if
            	// the person tagged on the edit panel matches msg.obj, ignoring case.
            	if (viewState == FaceSection.FaceInfo) { 
            		simplecamAdapter.notifyDataSetChanged();
					
	            	String personId = String.valueOf(msg.obj);
	            	// showFaceInfo and showViewState store the current person as this view's tag.
	            	FaceThumbnail s = (FaceThumbnail) findViewById(R.id.face_manager_ll_edit).getTag();
	            	if (s != null 
	            			&& s.face.getPersonId().equalsIgnoreCase(personId)) {
	            		((TextView) findViewById(R.id.face_manager_tv_title)).setText(R.string.setting_face_person_profile);
	            		CircularImage roundedFaceImageView = (CircularImage) findViewById(R.id.face_edit_iv_thumbnail);
	                	if (s.bitmap != null) {
	                		roundedFaceImageView.setImageBitmap(s.bitmap);
	                	} else {
	                		roundedFaceImageView.setImageBitmap(defaultFaceBitmap);
	                		// Still no bitmap, so start a download. downloadThumbnail does nothing
	                		// while retryCount is 2, so repeated refreshes don't start parallel
	                		// downloads.
	                		downloadThumbnail(person);
	                	}
	                }
	            	
	            	
				} else if (viewState == FaceSection.ImproveFaceList || viewState == FaceSection.ImproveFaceInfo) {
					// Improve sections: reload the grid from the face state, which may have been
					// replaced by fetchFaceInfo or saveImprovedFaces.
					if (person.face.getState() != null) {
						improveFaceAdapter.setItems(person.face.getState().getFaces());
					}
					
					findViewById(R.id.camera_item_iv_improve).setVisibility(person.face.isImproveSuggested() ? View.VISIBLE : View.GONE);
					improveFaceAdapter.reset();
					improveFaceAdapter.notifyDataSetChanged();
					// Only the refresh posted by saveImprovedFaces sets arg1 to 1. Entered from
					// the profile, the screen returns to the profile without reloading device
					// properties; entered straight on the list, the screen closes.
					if (msg.arg1 > 0) {
						if (viewState == FaceSection.ImproveFaceInfo) {
							showFaceInfo(person, false);
						} else {
							finish();
						}
					}
            	}
            	
            }
            
    	}       	
    };


	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		// Phones are held in portrait, other devices in sensor landscape.
		if(DeviceUtils.isPhone(this)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}	
		
		
		setContentView(R.layout.face_recognition_edit);
						
		// initFromIntent must run first: it creates person, which initViews reads throughout.
		initFromIntent();
		initViews();
		
	}
	
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only RESULT_OK is handled here; every other result goes to the superclass.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				if (data != null) {
					if ("com.talmera.aws.ResultActionFaceManager".equals(data.getAction())) {
						
					}
				}
			} else if (requestCode == 1002 || requestCode == 1001) {
				
				// 1001: camera capture, 1002: album pick
				if (requestCode == 1001 && photoUri != null) {
					// Capture result: photoUri is the MediaStore row handed to the camera in
					// takePhoto, and its path is passed to MediaUtils before the image is resolved
					// below.
					MediaUtils.notifyMediaMounted(this, photoUri.getPath());
				}
				
				// After an album pick, photoUri was cleared in advance, so the picked image comes
				// from the result's data Uri.
				if (photoUri == null && data != null) {
					photoUri = data.getData();
				}
				
				if (photoUri != null) {
				
					String realPath = MediaUtils.getPathFromUri(getApplicationContext(), photoUri);
					if (!TextUtils.isEmpty(realPath)) {
						// Starts cropping. The crop returns as request 1003 and pendingImageUri
						// keeps its output; the return skips the failure toast below.
						pendingImageUri = MediaUtils.startCropImage(this, realPath); 
						return;
					} else {
						pendingImageUri = null;				
					}
				}	
				
				// Reached when no Uri is available or it cannot be resolved to a file path.
				DeviceUtils.showToast(this, R.string.face_registration_change_profile_failed);
				
			} else if (requestCode == 1003) {
				// Crop done: upload the cropped image for the person shown in the edit panel.
				FaceThumbnail s = (FaceThumbnail) findViewById(R.id.face_manager_ll_edit).getTag();
				if (pendingImageUri != null && s != null) {
					uploadPhoto(s, pendingImageUri);
				}
				
				if (photoUri != null) {
				}
			} else if (requestCode == 1004) {
				// Request 1004 comes from the in-app camera screen started by takePhoto when
				// AppConfig.useCustomCamera is set; it returns a file path in the imagepath extra
				// instead of a Uri.
				String filePath = data.getStringExtra("imagepath");
				if (!TextUtils.isEmpty(filePath)) {
					pendingImageUri = MediaUtils.startCropImage(this, filePath); 
				} else {
					pendingImageUri = null;	
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
   	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {		
	    	// The back key is handled on key up through the same handleBack path as onBackPressed
	    	// and the title tap.
	    	case KeyEvent.KEYCODE_BACK:
	    		handleBack();
	    		result = true;
	    		break;
	
			default:
				result = super.onKeyUp(keyCode, event);
				break;
		}
		
		return result;
	}
	
	@Override
	public void onBackPressed() {
		handleBack();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();		
	}
	
	@Override
	public void onDestroy() {			
		if (defaultFaceBitmap != null) {
			defaultFaceBitmap.recycle();
			defaultFaceBitmap = null;
		}
		
		dismissProgress();
		// Lets the improve-grid adapter release its state as the screen is torn down.
		improveFaceAdapter.reset();		
		
		super.onDestroy();
	}
	
	private void initFromIntent() {
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width and density are kept for layout sizing; the column count depends only on
        // device type.
        screenWidth = dm.widthPixels;
        screenDensity = dm.density;
        gridColumns = DeviceUtils.isPhone(this) ? 4 : 6;
	
		// Cloud user id read from preferences, empty when it was never stored.
		unifiedId = PreferenceStore.open(getApplicationContext(), "GeneralInfo").getString("com.talmera.aws.unifiedID", "");
		sourceDeviceId = getIntent().getStringExtra("com.talmera.aws.src");		
		defaultFaceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_person_face);
		personImprove = getIntent().getBooleanExtra("com.talmera.aws.personimprove", false);
		// Wraps the stored face record for the person id passed in the intent; every later step
		// works on this one object.
		person = new FaceThumbnail(FaceManager.getInstance().findFace(this, getIntent().getStringExtra("com.talmera.aws.personid"), false, false));		
		// Reads the cached photo off the main thread. It posts msgRefresh whether or not the file
		// exists, and the handler starts a download if the bitmap is still null.
		loadThumbnailFromFile(person);
		// Without cached face state, load it from the cloud in the background; otherwise only log
		// how many candidate faces are known.
		if (person.face.getState() == null) {
			fetchFaceInfo(person);
			
		} else {
			Logger.info("FaceRecognitionActivity", "improve face count : " + person.face.getState().getFaces().size());
		}	
		 
	}
	
	private void initViews(){
		// Tapping the title acts like the back key.
		findViewById(R.id.face_manager_tv_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		editMiddleView = findViewById(R.id.face_rocognition_edit_middle);
		((TextView) findViewById(R.id.face_edit_et_name)).setText(person.face.getFaceName());
		findViewById(R.id.camera_item_iv_improve).setVisibility(person.face.isImproveSuggested() ? View.VISIBLE : View.GONE);
		View improveStateVI = findViewById(R.id.camera_item_ll_camera_improve);
		improveStateVI.setVisibility(View.VISIBLE);
		improveStateVI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showViewState(person, FaceSection.ImproveFaceInfo);
			}
		});
		
		final EditTextWithBottomLine nameET = (EditTextWithBottomLine) findViewById(R.id.face_edit_et_name);
		// Focusing the name field turns on edit mode, which shows the Done button.
		// isSaveButtonVisible later reads that visibility to tell whether an edit is pending.
		nameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean focused) {
				if (focused) {
					setEditMode(true);
				}
			}
		});		

		
		simplecamAdapter = new FaceRecordAdapter(this);
		
		final ListView logListView = (ListView) findViewById(R.id.face_edit_lv_simplicam_list);	
		
		final View nameChangeV = findViewById(R.id.face_edit_iv_edit);
		nameChangeV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.showKeyboard(FaceRecognitionActivity.this, nameET);
				// Puts the cursor after the existing name.
				nameET.setSelection(nameET.getText().length());
			}
		});
		
		View viewImageThumbnail = findViewById(R.id.face_edit_iv_thumbnail);
		viewImageThumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoChooser();
			}
		});
		
		
		View viewChangeProfile = findViewById(R.id.face_edit_tv_change_profile);
		viewChangeProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoChooser();
			}
		});
		
		// The footer holding the remove-person row is added before setAdapter, the order ListView
		// needs on older platform versions.
		final View viewRemovePersonAndAlert = getLayoutInflater().inflate(R.layout.remove_person_footer, null);
		logListView.addFooterView(viewRemovePersonAndAlert);
		// In these two app modes the improve label is hidden and the per-device list gets no
		// adapter.
		if (AppConfig.appMode == AppMode.ChangXing || AppConfig.appMode == AppMode.PrivarexAli) {
			this.findViewById(R.id.camera_item_tv_improve).setVisibility(View.GONE); 
			logListView.setAdapter(null);
			
			
		} else {
			logListView.setAdapter(simplecamAdapter);
		}
		

		
		//改进识别功能
		improveFaceAdapter = new ImproveFaceAdapter(this);
		// The state may still be null if the cloud lookup is running; the msgRefresh handler fills
		// the grid once it arrives.
		if (person.face.getState() != null) {
			improveFaceAdapter.setItems(person.face.getState().getFaces());
		}
		improveFaceGrid = (HeaderGridView) findViewById(R.id.improve_face_list);
		((TextView) findViewById(R.id.tv_header_tips)).setText(String.format(getString(R.string.improve_recognition_tips), person.face.getDisplayName()));
		improveFaceGrid.setNumColumns(gridColumns);
		improveFaceGrid.setAdapter(improveFaceAdapter);
		// The adapter also listens to grid scrolling.
		improveFaceGrid.setOnScrollListener(improveFaceAdapter);
		improveFaceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap flips the candidate's selected flag in place; saveImprovedFaces later
				// splits the list by these flags.
				improveFaceAdapter.getItemAt(position).selected = !improveFaceAdapter.getItemAt(position).selected;
				improveFaceAdapter.notifyDataSetChanged();
			}
			
		});
		improveFaceGrid.setVisibility(person.face.hasImproveFaces() ? View.VISIBLE : View.GONE);
		
		
		View saveTV = findViewById(R.id.face_manager_tv_save);
		saveTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImprovedFaces();
			}
		});
		
		
		
		// Chooses the opening section. Only the profile path loads device properties
		// (syncCloudData true).
		if (personImprove) {
			showViewState(person, FaceSection.ImproveFaceList);
		} else {
			showFaceInfo(person, true);
		}
	}
	
	/**
	 * Switches to the profile section and binds its buttons to thumbnail. syncCloudData decides
	 * whether per-device properties are loaded from the server.
	 */
	private void showFaceInfo(final FaceThumbnail thumbnail, final boolean syncCloudData) {
		viewState = FaceSection.FaceInfo;
		editMiddleView.setVisibility(View.VISIBLE);
		findViewById(R.id.face_manager_ll_edit).setVisibility(View.VISIBLE);
		// The tag records which person the edit panel shows; the handler, the crop result and the
		// switch callbacks read it back.
		findViewById(R.id.face_manager_ll_edit).setTag(thumbnail);
		
		// Hides the Save bar of the improve section.
		findViewById(R.id.face_rocognition_rl_bottom).setVisibility(View.GONE);
		
		((TextView) findViewById(R.id.face_manager_tv_title)).setText(R.string.setting_face_person_profile);
		findViewById(R.id.rl_footer_remove_person).setVisibility(View.VISIBLE);
		
		
		// Both the text and its footer row open the same delete dialog, whose style depends on the
		// app mode.
		findViewById(R.id.face_edit_tv_remove_person).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if (AppConfig.appMode == AppMode.ChangXing || AppConfig.appMode == AppMode.PrivarexAli) {
					showDeleteDialogChangXing(thumbnail);
				} else {
					showDeleteDialog(thumbnail);
				}
			}
		});
		
		findViewById(R.id.face_edit_tv_rename_person).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				showRenameDialog(thumbnail);
			}
		});
		
		findViewById(R.id.rl_footer_remove_person).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				
				if (AppConfig.appMode == AppMode.ChangXing || AppConfig.appMode == AppMode.PrivarexAli) {
					showDeleteDialogChangXing(thumbnail);
				} else {
					showDeleteDialog(thumbnail);
				}
			}
		});


		// Done stays hidden until focusing the name field turns on edit mode.
		findViewById(R.id.face_manager_tv_done).setVisibility(View.GONE);
		findViewById(R.id.face_manager_tv_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveName();				
			}
			
		});
		
		CircularImage roundedFaceImageView = (CircularImage) findViewById(R.id.face_edit_iv_thumbnail);
    	if (thumbnail.bitmap != null) {
    		roundedFaceImageView.setImageBitmap(thumbnail.bitmap);
    	} else {
    		roundedFaceImageView.setImageBitmap(defaultFaceBitmap);
    	}
    	
    	
    	// Per-camera properties are not loaded in PrivarexAli mode. Elsewhere they are loaded only
    	// when the caller asks, so coming back from the improve screen does not refetch.
    	if (AppConfig.appMode != AppMode.PrivarexAli) {
    	
        	
        	if (syncCloudData) {
        		loadFaceProperties(thumbnail.face.getPersonId());
        	}
    	}
	}
	
	/**
	 * Switches to an improve section. state is ImproveFaceList (opened directly) or
	 * ImproveFaceInfo (opened from the profile), and it decides where back and a successful save
	 * lead.
	 */
	private void showViewState(final FaceThumbnail thumbnail, FaceSection state) {
		viewState = state;
		editMiddleView.setVisibility(View.GONE);
		findViewById(R.id.face_manager_ll_edit).setVisibility(View.GONE);
		findViewById(R.id.improve_face_list).setVisibility(View.VISIBLE);
		findViewById(R.id.face_manager_ll_edit).setTag(thumbnail);
		
		((TextView) findViewById(R.id.face_manager_tv_title)).setText(R.string.improve_recognition);
		findViewById(R.id.rl_footer_remove_person).setVisibility(View.GONE);
		
		findViewById(R.id.face_manager_tv_done).setVisibility(View.GONE);
		
		// Resets the adapter's state before showing the grid.
		improveFaceAdapter.reset();
		improveFaceAdapter.notifyDataSetChanged();
		// With candidate faces, show the grid and the Save bar; with none, show the no-face tip
		// instead.
		if (person.face.hasImproveFaces()) {
			improveFaceGrid.setVisibility(View.VISIBLE);
			findViewById(R.id.no_face_tips).setVisibility(View.GONE);
			findViewById(R.id.face_rocognition_rl_bottom).setVisibility(View.VISIBLE);
		} else {
			improveFaceGrid.setVisibility(View.GONE);
			findViewById(R.id.no_face_tips).setVisibility(View.VISIBLE);
		}
		
	}
	
	final void showPhotoChooser() {
		AlertDialog.Builder builder;
		// The Holo light theme constructor is used only from API 11 on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this);
		} else {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		}
		
		builder.setItems(new String[] {
				getString(R.string.face_registration_take_photo), 
				getString(R.string.face_registration_select_album)
			},
			new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (which == 0) {
						// When the permission check returns false, onRequestPermissionsResult
						// finishes the action: request 2 calls takePhoto and request 1 starts the
						// album pick.
						if (PermissionUtils.requestPermissionsIfNeeded(FaceRecognitionActivity.this, PermissionUtils.cameraPermissions, 2)) {
							takePhoto();
						}
					} else if (which == 1) {
						if(PermissionUtils.requestPermissionsIfNeeded(FaceRecognitionActivity.this, PermissionUtils.storagePermissions, 1)){
							photoUri = null;
							MediaUtils.startImagePick(FaceRecognitionActivity.this);
						}						
					}
				}
			}); 
		
		AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	final void takePhoto() {
		// The in-app camera returns a file path (request 1004). Otherwise an empty MediaStore
		// image row is inserted and passed to the system capture, and the capture result (1001)
		// reads it back from photoUri.
		if (AppConfig.useCustomCamera) {
			Intent intent = new Intent(FaceRecognitionActivity.this, FaceRecognitionTakePhotoActivity.class);
			startActivityForResult(intent, 1004);
		} else {
        	ContentValues values = new ContentValues();
        	photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        	MediaUtils.startCameraCapture(this, photoUri);
        }
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any denied permission goes to PermissionUtils.onPermissionDenied and the action is
		// dropped.
		if (PermissionUtils.allGranted(grantResults)){
			switch (requestCode) {        
	            case 1: {
	            	photoUri = null;
	            	MediaUtils.startImagePick(FaceRecognitionActivity.this);
	                break;
	            }
	            
	            case 2: {
	            	takePhoto();
	                break;
	            }
	            
	        }
		}else{
			PermissionUtils.onPermissionDenied(this, permissions, requestCode);					
		}
		
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * Decodes the cropped file, uploads it as hex text, and on success swaps in the new thumbnail
	 * and reloads device properties. A progress dialog covers the whole task.
	 */
	private void uploadPhoto(final FaceThumbnail thumbnail, final Uri uri) {
		new BackgroundTask<Void, Bitmap, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// Stays -1 when there is no Uri or the file can't be decoded, and onPostExecute
				// then shows the failure dialog.
				int result = -1;
				if (uri != null) {
			        
					Bitmap bitmap = null;
					File f = new File(MediaUtils.getPathFromUri(getApplicationContext(), uri));
					bitmap = BitmapLoader.decodeFile(f.getAbsolutePath(), 1);
					
					if (bitmap != null) {
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// PNG is lossless, so the quality value 100 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				        byte[] byteArray = stream.toByteArray();
				        
				        // hex-encode the PNG bytes for upload
				        StringBuffer str = new StringBuffer();
				        String temp = null;
				        for (int i = 0; i < byteArray.length; ++i){
				           // Each byte becomes two lowercase hex digits. Masking with 0xFF turns
				           // byte -1 into 255, which gives "ff", and byte 0x0A gives "a", padded
				           // to "0a". An n-byte PNG becomes a 2n-character string.
				           temp = Integer.toHexString((byteArray[i] & 0xFF));
				           if (temp.length() == 0) {
				        	   temp = "00";
				           } else if (temp.length() == 1) {
				        	   temp = "0" + temp;
				           }
				           
				           str.append(temp);
				        }
				        
				        // The server call returns 0 on success; only then is the bitmap handed to
				        // the main thread.
				        result  = PurchaseManager.updateFacePicture(thumbnail.face.getPersonId(), str.toString());
				        if (result == 0){
				        	publishProgress(bitmap);    	
				        }        
					}
			        
			        // The crop output is deleted whether the upload succeeded or not.
			        getContentResolver().delete(uri, null, null);        
				}
				
				
				return result;
			}
			
			@Override
			protected void onProgressUpdate(Bitmap... values) {
				if (values == null || values.length != 1 || values[0] == null) {
					return;
				}
				
				Bitmap bitmap = values[0];
				thumbnail.bitmap = bitmap;
				// retryCount 0 with a bitmap present makes a later downloadThumbnail call fetch
				// the server copy again.
				thumbnail.retryCount = 0;
				// Removes the cached file so the old photo isn't reloaded from disk.
				new File(thumbnail.face.getLocalPath()).delete();
				
				
				ImageView imageViewFaceThumbnail = (ImageView) findViewById(R.id.face_edit_iv_thumbnail);
				imageViewFaceThumbnail.setImageBitmap(bitmap);
				
				
				loadFaceProperties(person.face.getPersonId());
				// The result carries the person id so the caller can refresh that entry.
				Intent intent = new Intent("com.talmera.aws.ResultActionFaceManager");
				intent.putExtra("com.talmera.aws.personid", person.face.getPersonId());
				setResult(RESULT_OK, intent);
			}
			
			@Override
			protected void onPreExecute() {
				String message = getString(R.string.loading_message);
				showProgress(message);
			}
			
			@Override
			protected void onPostExecute(final Integer result) {
				dismissProgress();
				// Any non-zero code, including the -1 from a missing image, opens the retry
				// dialog.
				if (result != 0) {
					showChangeProfileFailed();
				}
			}
		}.execute();
	}
	
	/**
	 * Failure dialog after a photo upload; "try again" reopens the photo chooser.
	 */
	final void showChangeProfileFailed() {
		AlertDialog dialog = null;
		dialog = DialogBuilder.newBuilder(this)
	     	.setTitle(R.string.uh_oh)
	     	.setMessage(R.string.face_registration_change_profile_failed)     	
	     	.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showPhotoChooser();
					}
				}
	     	)
	     	.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}
	     	)
	     	.create(); 
	
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * The Done button's visibility doubles as the flag for whether a name edit is pending.
	 */
	final boolean isSaveButtonVisible() {
		return findViewById(R.id.face_manager_tv_done).getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Edit mode shows Done and the change-photo link and hides the edit icon, improve entry and
	 * remove footer. Leaving it restores them, clears focus and hides the keyboard.
	 */
	private void setEditMode(boolean enable) {
		if (enable) { 
			findViewById(R.id.face_edit_iv_edit).setVisibility(View.GONE);
			findViewById(R.id.camera_item_ll_camera_improve).setVisibility(View.GONE);
			findViewById(R.id.face_edit_tv_change_profile).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_footer_remove_person).setVisibility(View.GONE);
			findViewById(R.id.face_manager_tv_done).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.face_edit_iv_edit).setVisibility(View.VISIBLE);
			findViewById(R.id.face_edit_tv_change_profile).setVisibility(View.GONE);
			findViewById(R.id.camera_item_ll_camera_improve).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_footer_remove_person).setVisibility(View.VISIBLE);
			findViewById(R.id.face_manager_tv_done).setVisibility(View.GONE);
			EditText editTV = ((EditText) findViewById(R.id.face_edit_et_name));
			editTV.setSelection(0);
			findViewById(R.id.face_edit_et_name).clearFocus();
			DeviceUtils.hideKeyboard(getApplicationContext(), getCurrentFocus());
		}	
	}
	
	/**
	 * Back steps out one level: from the improve info section to the profile, from a pending name
	 * edit by restoring the saved name, and otherwise closes the screen. In the improve list
	 * section the edit panel is hidden, so back closes the screen.
	 */
	final void handleBack() {
		
		if (viewState == FaceSection.ImproveFaceInfo) {
			viewState = FaceSection.FaceInfo;
			showFaceInfo(person, false);
		} else if (isSaveButtonVisible()) {
			EditText name = (EditText) findViewById(R.id.face_edit_et_name);
			name.setText(person.face.getFaceName());			
			setEditMode(false);
		} else if (findViewById(R.id.face_edit_et_name).isFocused()) {
			EditText name = (EditText) findViewById(R.id.face_edit_et_name);
			name.setText(person.face.getFaceName());			
			setEditMode(false);
		} else {
			finish();
		}		
	}
	
	
	/**
	 * Deletes the person through FaceManager in the background. 0 means success, which sets the
	 * result and normally closes the screen through handleBack.
	 */
	private void deletePerson(final FaceThumbnail thumbnail) {
		showProgress(null);
		new BackgroundTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return FaceManager.getInstance().deleteFace(getApplicationContext(), thumbnail.face.getPersonId());
			}
			
			@Override
			protected void onPostExecute(final Integer result) {
				dismissProgress();
				if (result == 0) {
					Intent intent = new Intent("com.talmera.aws.ResultActionFaceManager");
					setResult(RESULT_OK, intent);
					
					// In the profile section both branches call handleBack, which closes the
					// screen when no edit is pending. In an improve section it only happens when
					// finishAfterSave is true.
					if (finishAfterSave) {
						handleBack();
						
					} else {				
						if (viewState == FaceSection.FaceInfo) {
							handleBack();
	            		}
					}
				} else {
					DeviceUtils.showToast(FaceRecognitionActivity.this, R.string.setting_failed);
				}
			}
		}.execute();
	}
	
	
	
	/**
	 * Renames on the server. Only after it returns 0 is the new name written to the in-memory face
	 * and the local database, and the profile redrawn through msgRefresh.
	 */
	private void renamePerson(final FaceThumbnail thumbnail, final String newName) {
		showProgress(null);
		new BackgroundTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
                return PurchaseManager.updateFace(thumbnail.face.getPersonId(), null, newName, "", "");
			}
			
			@Override
			protected void onPostExecute(final Integer result) {
				dismissProgress();
				if (result == 0) {
					Intent intent = new Intent("com.talmera.aws.ResultActionFaceManager");
					setResult(RESULT_OK, intent);
					
					thumbnail.face.setFaceName(newName);
					FrPersonOperations.saveFace(getContentResolver(), thumbnail.face);
					
					final Message finishMsg = eventHandler.obtainMessage();
    				finishMsg.what = msgRefresh;
    				finishMsg.obj = thumbnail.face.getPersonId();
					finishMsg.sendToTarget();
				} else {
					DeviceUtils.showToast(FaceRecognitionActivity.this, R.string.setting_failed);
				}
			}
		}.execute();
	}
	
	/**
	 * An empty name only shows a toast and stays in edit mode. An unchanged name just leaves edit
	 * mode. Any other name leaves edit mode, then starts renamePerson.
	 */
	final void saveName() {
		final EditText nameET = (EditText) findViewById(R.id.face_edit_et_name);
		String name = nameET.getText().toString();

		if (TextUtils.isEmpty(name)) {
			DeviceUtils.showToast(FaceRecognitionActivity.this, R.string.invalid_name);
			
		} else if (name.equals(person.face.getFaceName())) {
			Logger.debug("FaceRecognitionActivity", "Skip to save the same name: " + name);
			setEditMode(false);
			
		} else {
			setEditMode(false);
			renamePerson(person, name);
		}		
	}
	
	/**
	 * Splits the candidates by their selected flag. For example, A selected with B and C
	 * unselected gives addList [A] and deleteList [B, C], and A is queued for removal from the
	 * local list.
	 */
	final void saveImprovedFaces() {
		if (person.face.getState() != null) {
			final List<String> deleteList = new ArrayList<String>();
			final List<String> addList = new ArrayList<String>();
			final List<NamedFlags> waitingDeleteNamedFlags = new ArrayList<NamedFlags>();
			final List<NamedFlags> nameFlagsList  = person.face.getState().getFaces(); 
			for (NamedFlags s : nameFlagsList) {
				if (s.selected) {
					addList.add(s.getName());
					waitingDeleteNamedFlags.add(s);
				} else {
					deleteList.add(s.getName());
				}					
			}
			// Any candidate puts an entry in one of the lists, so an empty candidate list starts
			// no work.
			if (addList.size() != 0 || deleteList.size() != 0) {
				showProgress(null);
				// FaceTaskRunner runs the deletes and adds, and the callback reports success for
				// each part separately.
				new FaceTaskRunner(this, getApplicationContext(), unifiedId, person.face.getPersonId(), new FaceImproveCallback() {
					@Override
					public void onStateChanged(boolean addSuccess, boolean deleteSuccess) {
						if (addSuccess || deleteSuccess) {
							Intent intent = new Intent("com.talmera.aws.ResultActionFaceManager");
							setResult(RESULT_OK, intent);
							if (deleteSuccess) {
								// When deletes succeed, the selected entries are dropped from the
								// in-memory list and the grid is redrawn.
								nameFlagsList.removeAll(waitingDeleteNamedFlags);
								final Message improveMsg = eventHandler.obtainMessage();
								improveMsg.what = msgRefresh;
			    				improveMsg.sendToTarget();
							}
							
							String userId = PreferenceStore.open(getApplicationContext(), "GeneralInfo").getString("com.talmera.aws.unifiedID", "");
							// Reloads the face state from the cloud. The refresh posted with arg1
							// = 1 makes the handler leave the improve section.
							FaceFeature info = FaceCloudManager.getFaceInfo(FaceRecognitionActivity.this, userId, person.face.getPersonId());
		        			if (info != null) {
		        				person.setFaceState(info);
								final Message finishMsg = eventHandler.obtainMessage();
								finishMsg.what = msgRefresh;
								finishMsg.arg1 = 1;
		    					finishMsg.obj = person.face.getPersonId();
								finishMsg.sendToTarget();
		        			}
		        			
		        			dismissProgress();
		        			DeviceUtils.showToast(FaceRecognitionActivity.this, getString(R.string.setting_face_improve_success));
						} else {
							dismissProgress();
							DeviceUtils.showToast(FaceRecognitionActivity.this, R.string.setting_failed);
						}
					}
				}).submitTasks(deleteList, addList);
			}
		}
	}


	/**
	 * Rename dialog prefilled with the current name, with the keyboard raised on show; it can only
	 * be closed with its buttons.
	 */
	@SuppressLint("NewApi")
	protected void showRenameDialog(final FaceThumbnail person) {

		if (person == null)
			return;
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View renameDialogView = inflater.inflate(R.layout.rename_dialog, null);

		final EditText text = (EditText) renameDialogView.findViewById(R.id.rename_dlg_input_new_name);
		text.setTypeface(Typeface.DEFAULT);
		
		text.setText(person.face.getFaceName());			
		if (DeviceUtils.getSdkVersion() < 11) {
			renameDialogView.setBackgroundColor(getResources().getColor(R.color.clr_white));
		}
		AlertDialog dialog = DialogBuilder.newBuilder(this).setTitle(getResources().getString(R.string.rename))
		.setView(renameDialogView)
		.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Buttons are disabled during validation. An empty trimmed name shows a toast and
				// returns before any rename.
				DialogBuilder.setDialogEnabled(dialog, false);
				
				String newName = text.getText().toString().trim();
				if (newName == null || newName.trim().equals("")) {
					DeviceUtils.showToast(FaceRecognitionActivity.this, getResources().getString(R.string.clip_name_empty));
					return;
				}
				
				DialogBuilder.setDialogEnabled(dialog, true);
				// Only a changed name reaches the server.
				if(!newName.equals(person.face.getFaceName())) {
					renamePerson(person, newName);					
				}

				DeviceUtils.hideKeyboard(FaceRecognitionActivity.this, renameDialogView);
				dialog.dismiss();				
			}
		}).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				
				DialogBuilder.setDialogEnabled(dialog, true);
				DeviceUtils.hideKeyboard(FaceRecognitionActivity.this, renameDialogView);
				dialog.dismiss();			
			}	    		
		}).create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// simulate a tap so the input gets focus and the keyboard shows
				text.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, text.getLeft()+5, text.getTop()+5, 0));
		    	text.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, text.getLeft()+5, text.getTop()+5, 0));
		    	// Moves the cursor after the prefilled name.
		    	text.setSelection(text.getText().toString().length());
			}			
		});
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Reuses the camera-delete layout with its first tip and confirmation checkbox hidden, leaving
	 * one message and the delete and cancel buttons.
	 */
	final void showDeleteDialog(final FaceThumbnail thumbnail) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.delete_camera_dialog, null);

		TextView tipTV1 = (TextView) contentView.findViewById(R.id.delete_camera_tv_tip1);
		tipTV1.setVisibility(View.GONE);
		TextView tipTV2 = (TextView) contentView.findViewById(R.id.delete_camera_tv_tip2);
		tipTV2.setText(R.string.setting_face_delete_person_content);
		contentView.findViewById(R.id.delete_camera_cb_understand).setVisibility(View.GONE);
		AlertDialog dialog= DialogBuilder.newBuilder(this)
		.setTitle(R.string.heads_up)
		.setView(contentView)
		.setPositiveButton(getResources().getString(R.string.face_registration_delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deletePerson(thumbnail);
			}
		})				  		
		.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/**
	 * Message-only confirmation used in the two special app modes; OK runs the same deletePerson.
	 */
	final void showDeleteDialogChangXing(final FaceThumbnail thumbnail) {
		AlertDialog dialog= DialogBuilder.newBuilder(this)
		.setTitle(R.string.heads_up)
		.setMessage(R.string.changxing_setting_face_delete_person_content)
		.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deletePerson(thumbnail);
			}
		})				  		
		.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/**
	 * Sends the per-device enable flag ("0" when checked, "1" when not) and stores the same value
	 * as status on success. It posts msgRefresh even on failure so the list redraws from the
	 * stored property.
	 */
	private void updateFaceStatus(final FaceThumbnail person, final FacePropertyHolder s, final boolean checked) {
		showProgress(null);
		
		new BackgroundTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return PurchaseManager.updateFace(person.face.getPersonId(), s.getDeviceId(), person.face.getFaceName(), checked ? "0" : "1", null);
			}
			
			@Override
			protected void onPostExecute(final Integer result) {
				dismissProgress();
				if (result == 0) {
					s.property.status = checked ? 0 : 1;   					
				} else {
					DeviceUtils.showToast(FaceRecognitionActivity.this, R.string.setting_failed);
				}
				
				final Message finishMsg = eventHandler.obtainMessage();
				finishMsg.what = msgRefresh;
				finishMsg.obj = person.face.getPersonId();
				finishMsg.sendToTarget();  				
			}
		}.execute();
	}

	/**
	 * Sends the per-device record flag ("1" or "0") and stores needRecord on success. It always
	 * posts msgRefresh so the row redraws from the stored value.
	 */
	private void updateFaceRecord(final FaceThumbnail person, final FacePropertyHolder s, final boolean needRecord) {
		showProgress(null);
		
		new BackgroundTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return PurchaseManager.updateFace(person.face.getPersonId(), s.getDeviceId(), person.face.getFaceName(), null, needRecord ? "1" : "0");
			}
			
			@Override
			protected void onPostExecute(final Integer result) {
				dismissProgress();
				if (result == 0) {
					s.property.needRecord = needRecord;  
				} else {
					DeviceUtils.showToast(FaceRecognitionActivity.this, R.string.setting_failed);
				}
				
				
				final Message finishMsg = eventHandler.obtainMessage();
				finishMsg.what = msgRefresh;
				finishMsg.obj = person.face.getPersonId();
				finishMsg.sendToTarget();  				
			}
		}.execute();
	}

	/**
	 * Fetches every per-device property for the person and merges it into faceList; a null result
	 * shows a failure toast and leaves the list unchanged.
	 */
	private void loadFaceProperties(final String personId){
		showProgress(null);		
		new BackgroundTask<Void, Void, Ret_GetFaceProperty.FaceProperty[]>(){
			@Override
			protected Ret_GetFaceProperty.FaceProperty[] doInBackground(Void... params) {
				return PurchaseManager.getFacePropertyList(personId);		  
			}
			
			@Override
			protected void onPostExecute(final Ret_GetFaceProperty.FaceProperty[] result) {
				dismissProgress();
				if (result != null) {
					for (Ret_GetFaceProperty.FaceProperty p : result) {
						boolean found = false;
						for (FacePropertyHolder s : faceList) {
							// A row with the same deviceId (ignoring case) gets the new property
							// object in place; rows whose property is null are never matched.
							if (s.property != null && s.property.deviceId.equalsIgnoreCase(p.deviceId)) {
								s.property = p;
								found = true;
								break;
							}
						}
						
						if (!found) {
							// New rows are added only with no source filter or for the source
							// device. For example, with sourceDeviceId "abc" and results for "abc"
							// and "xyz", only the "abc" row is added.
							if (TextUtils.isEmpty(sourceDeviceId) || p.deviceId.equalsIgnoreCase(sourceDeviceId)) {
								FacePropertyHolder s = new FacePropertyHolder(p);
								faceList.add(s);
								
							}
						}
					}
					
					simplecamAdapter.notifyDataSetChanged();
					
				} else {
					DeviceUtils.showToast(FaceRecognitionActivity.this, R.string.setting_failed);
				}
			}
		}.execute();
	}
	
	/**
	 * Reads the cached photo on a plain thread. It creates the cache folder when missing, so a
	 * later download has somewhere to write.
	 */
	private void loadThumbnailFromFile(final FaceThumbnail thumbnail) {
    	Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(thumbnail.face.getLocalPath());
	    		if (!file.getParentFile().exists()) {
	    			file.getParentFile().mkdirs();
	    		}
	    		
	    		if (file.exists()) {
	        		thumbnail.setBitmap(BitmapLoader.loadBitmap(FaceRecognitionActivity.this, file.getAbsolutePath()));
	    		} 
	    		final Message message = eventHandler.obtainMessage();
				message.what = msgRefresh;
				message.obj = thumbnail.face.getPersonId();
				message.sendToTarget();
			}
    		
    	});
    	
    	thread.start();
	}
	
	/**
	 * Starts a download when there is no bitmap and none is running, or when retryCount is 0.
	 * Bitmap null with retryCount 2 skips; bitmap present with 1 skips; bitmap present with 0
	 * downloads again.
	 */
	final void downloadThumbnail(final FaceThumbnail thumbnail) {
		// retryCount: 0 = not loaded, 1 = loaded, 2 = download in progress
		if ((thumbnail.bitmap == null && thumbnail.retryCount != 2) 
				|| thumbnail.retryCount == 0 ) {
			// Set before the thread starts, so a second call on the main thread sees 2 and skips.
			thumbnail.retryCount = 2;
			Thread thread = new Thread(new Runnable() {
    			@Override
    			public void run() {
    				File file = new File(thumbnail.face.getLocalPath());
    	    		
    				// The listener never asks to stop, so the download runs until it finishes or
    				// fails.
    				FileDownloader downloader = new FileDownloader(thumbnail.face.getPicUrl(), 0L, file, null, new DownloadListener(){
					@Override
					public boolean shouldContinue(FileDownloader fd) {
						return true;
					}
    				});  	    			
    	    		
    	    		if (downloader.download()) {
    	    			thumbnail.setBitmap(BitmapLoader.loadBitmap(FaceRecognitionActivity.this, file.getAbsolutePath()));
        				thumbnail.retryCount = 1;
    	    			final Message finishMsg = eventHandler.obtainMessage();
    	    			
        				finishMsg.what = msgRefresh;
        				finishMsg.obj = thumbnail.face.getPersonId();
	    					finishMsg.sendToTarget();
    	    		} else {
    	    			
    	    			// Failure: reset to 0 and post msgFetchImage, whose handler calls this
    	    			// method again.
    	    			thumbnail.retryCount = 0;
    	    			final Message finishMsg = eventHandler.obtainMessage();
	    	    		finishMsg.what = msgFetchImage;
	    	    		finishMsg.obj = thumbnail.face.getPersonId();
	    				finishMsg.sendToTarget();
    	    		}
    			}
        		
        	});
        	
        	thread.start();
		}
	}
	
	/**
	 * Loads the face state from the cloud on a plain thread, but only while none is cached. A null
	 * answer posts msgFetchFaceInfo, which repeats the lookup.
	 */
	final void fetchFaceInfo(final FaceThumbnail thumbnail) {
    	final String userId = PreferenceStore.open(getApplicationContext(), "GeneralInfo").getString("com.talmera.aws.unifiedID", "");
    	if (thumbnail.face.getState() == null)  {
    		Thread thread = new Thread(new Runnable() {
    			@Override
    			public void run() {
    				FaceFeature info = FaceCloudManager.getFaceInfo(FaceRecognitionActivity.this, userId, thumbnail.face.getPersonId());
    				if (info != null) {
    					thumbnail.setFaceState(info);
            			final Message message = eventHandler.obtainMessage();
						message.what = msgRefresh;
	    				message.obj = thumbnail.face.getPersonId();
						message.sendToTarget();
    				} else {
    					final Message message = eventHandler.obtainMessage();
	            		message.what = msgFetchFaceInfo;
	    				message.obj = thumbnail.face.getPersonId();
						message.sendToTarget();
    				}
    			}
        		
        	});
        	
        	thread.start();
    	}
	}
	
	private void showProgress(String message) {
		// A null or empty message falls back to the connecting text.
		if (TextUtils.isEmpty(message)) {
			message = getString(R.string.connecting_message);
		}
		
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null,message, true, true);
			// Created indeterminate, then made non-cancelable so the user can't close it while a
			// task runs.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
		} else {
			progressDialog.show();
		}
	}
	
	final void dismissProgress() {
		// Any exception from dismiss is caught and printed, and the dialog reference is cleared
		// only after a dismiss that succeeds.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds a device-row holder from an item view and makes both switches clickable.
	 */
	FaceRecordViewHolder createItemHolder(View itemView) {
		FaceRecordViewHolder holder = new FaceRecordViewHolder(this);
		holder.nameText = (TextView) itemView.findViewById(R.id.simplecam_item_tv_title);
	
		holder.notRecordText = (TextView) itemView.findViewById(R.id.face_recognition_tv_dont_record);
		holder.notificationText = (TextView) itemView.findViewById(R.id.face_recognition_tv_notification);
		holder.alertSwitch = (SettingsSwitch) itemView.findViewById(R.id.face_recognition_ss_switcher);
		holder.recordSwitch = (SettingsSwitch) itemView.findViewById(R.id.fr_notification_ss_switcher);
		holder.alertSwitch.setClickable(true);
		holder.recordSwitch.setClickable(true);
		
		return holder;
	}

	/**
	 * Acts on the person tagged on the edit panel, not the person field.
	 */
	public void setFaceEnabled(FacePropertyHolder holder, boolean checked) {
		updateFaceStatus((FaceThumbnail) findViewById(R.id.face_manager_ll_edit).getTag(), holder, checked);
	}

	public void setFaceNeedRecord(FacePropertyHolder holder, boolean checked) {
		updateFaceRecord((FaceThumbnail) findViewById(R.id.face_manager_ll_edit).getTag(), holder, checked);
	}
	
	/**
	 * With fromCode true the state is set while any listener stays attached. Otherwise
	 * switchListener is detached, the state set and the listener reattached, so that change sends
	 * no update.
	 */
	void setSwitchChecked(SettingsSwitch button, boolean isChecked, boolean fromCode) { 
		if (button != null) {
			if (fromCode) {
				button.setChecked(isChecked);
			} else {
				button.setOnCheckedChangeListener(null);
				button.setChecked(isChecked);
				button.setOnCheckedChangeListener(switchListener);
			}
		}
	}
	
	
	/**
	 * Each handler detaches itself before starting a server update; setSwitchChecked reattaches
	 * it. face_recognition_ss_switcher is inverted (on means needRecord false), while
	 * fr_notification_ss_switcher maps directly to the enable flag.
	 */
	private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() { 
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			int id = button.getId();
			if (id == R.id.face_recognition_ss_switcher) {   			
				button.setOnCheckedChangeListener(null);
				FacePropertyHolder s = (FacePropertyHolder) button.getTag();
				setFaceNeedRecord(s, !isChecked);
			}  else if (id == R.id.fr_notification_ss_switcher){
				button.setOnCheckedChangeListener(null);
				FacePropertyHolder s = (FacePropertyHolder) button.getTag();
				setFaceEnabled(s, isChecked);
			}
		}
	};


	/**
	 * Builds the holder for one improve-grid cell: the face image and its selected badge.
	 */
	FaceImageHolder createFaceImageHolder(View convertView) {
		FaceImageHolder holder = new FaceImageHolder(this);
		holder.thumbView = (ImageView) convertView.findViewById(R.id.face_image);
		holder.badgeView = (ImageView) convertView.findViewById(R.id.face_selected_icon);
		return holder;
	}
}
