/*
 * Shows the faces known for one camera, either people not yet recorded or recognized people, and
 * saves each face's per-camera status and record choice. Background tasks fill faceList by merging
 * FaceManager's cache by person id, and the adapter reads that same list. Thumbnails come first
 * from files already on disk, then from one download thread per face after a server sync, and
 * results reach the UI through uiHandler. AppConfig.showSaveProgress chooses between an optimistic
 * save with rollback and a save behind a blocking progress dialog.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.FaceGroup;
import com.arcsoft.privarex.data.FaceThumbnail;
import com.arcsoft.privarex.database.FrPersonOperations;
import com.arcsoft.privarex.face.FaceManager;
import com.arcsoft.privarex.face.FaceRecognitionManagerActivity;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.support.NewIssueActivity;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.DownloadListener;
import com.arcsoft.privarex.utils.FileDownloader;
import com.arcsoft.common.BitmapLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * initViews and every save path read cameraInfo without a null check, so the arguments must name a
 * camera that CameraManager can find, either among the user's own cameras or, in HemuPro mode,
 * among shared ones.
 */
public class CameraFaceManagerFragment extends BaseSettingFragment {	
	
	/**
	 * Set in onCreateView. Every view lookup in the handlers and task callbacks goes through it,
	 * so they only work after that point.
	 */
	View contentView;
	/**
	 * Only the most recent dialog from showProgress is kept here; dismissProgress2 dismisses that
	 * one and clears the field.
	 */
	private ProgressDialog loadingDialog;
	
	/**
	 * Resolved in onCreate from the src argument. Its src id keys every server call and every
	 * per-camera status and record flag on a face.
	 */
	CameraInfo cameraInfo;
	/**
	 * Created in initViews before any load starts, so the task callbacks can always call setItems
	 * on it. Redraws come through uiHandler message 2.
	 */
	FaceListAdapter adapter;
	/**
	 * Used in the edit panel for faces whose thumbnail is not loaded yet.
	 */
	Bitmap defaultFace;
	
	/**
	 * These values double as uiHandler message codes; modeRefresh equals the handler's case 2,
	 * which redraws the list.
	 */
	private final int modeNormal = 0;
	private final int modeSaving = 1;
	private final int modeRefresh = 2;
	
	/**
	 * Shared by the background merges, the download threads and the adapter. Entries are updated
	 * in place across merges, so a face's bitmap and retryCount persist.
	 */
	ArrayList<FaceThumbnail> faceList = new ArrayList<>();
	
	/**
	 * Set once in onCreate. It chooses the title, the header tip text and whether the notification
	 * tips panel stays visible.
	 */
	boolean showNotRecordedFaces = true;
	/**
	 * Checked first by handleBack. While it is true, a message 2 carrying a person id can also
	 * refresh the edit panel's image.
	 */
	boolean isEditing = false;
	
	private boolean isDeleteMode = false;
	
	/**
	 * The framework needs a public no-argument constructor to recreate a fragment; the camera id
	 * then has to come from the arguments bundle.
	 */
	public CameraFaceManagerFragment() {
		
	}

	public CameraFaceManagerFragment(SettingHost activity,
			android.support.v4.app.FragmentActivity fm) {
		super(activity, fm);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			// The camera id arrives under the src key; a null result falls through to the
			// shared-camera lookup below.
			cameraInfo = CameraManager.getInstance().findCameraById(args.getString("com.talmera.aws.src"));
			// Only in HemuPro mode is a camera shared with this account looked up when it is not
			// among the user's own cameras.
			if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
				cameraInfo = CameraManager.getInstance().findSharedCameraById(args.getString("com.talmera.aws.src"));
			}
			// A FaceRecognitionType of 0, or none given, selects the list of people not yet
			// recorded. Any other value selects recognized people.
			showNotRecordedFaces = (args.getInt("com.talmera.aws.FaceRecognitionType") == 0);
			
			// Decoded only when arguments are present, so without arguments defaultFace stays null
			// and the edit panel would get a null bitmap.
			defaultFace = BitmapFactory.decodeResource(getResources(), R.drawable.default_person_face);
		}
	}
	
	/**
	 * Back is always consumed here and reports true, even when handleBack ends by closing the
	 * screen; other keys go to the base class.
	 */
	@Override
	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			break;
			
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so no container layout parameters are applied to the root
		// view.
		contentView = inflater.inflate(R.layout.camera_setting_face_manager, null);
		// Must run before any load, because both load paths touch the adapter and views that
		// initViews creates.
		initViews();
		
		// With cached faces, the list is shown at once from the cache and synced quietly. With
		// none, the sync runs behind a progress dialog.
		if (FaceManager.getInstance().hasFaces()) {
			loadFaceList(true);
			refreshFaceList(false);
		} else {
			refreshFaceList(true);
		}
		
		return contentView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the face recognition manager started by openFaceRecognitionManager.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				// The list is reloaded only when the manager activity reports this action; other
				// OK results are ignored.
				if (data != null && "com.talmera.aws.ResultActionFaceManager".equals(data.getAction())) {
					loadFaceList(false);
					refreshFaceList(false);
				}
				break;
				
			default:
				break;
			}
		} else {
			// Only non-OK results reach the base class; OK results with other request codes stop
			// here.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onDestroy() {
		// The default face bitmap is recycled here, and the handler ignores messages once the view
		// is destroyed.
		if (defaultFace != null) {
			defaultFace.recycle();
			defaultFace = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Wires the click handlers, header text and adapter. The header tip includes cameraInfo's
	 * display name, so cameraInfo must already be set.
	 */
	private void initViews() {
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on empty space hides the keyboard for whichever view currently has focus.
				DeviceUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
			}
		});
		
		contentView.findViewById(R.id.face_manager_tv_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		
		// Recognized mode retitles the screen and keeps the notification tips, while not-recorded
		// mode keeps the layout's title and hides the tips.
		if (!showNotRecordedFaces) {
			((TextView) contentView.findViewById(R.id.face_manager_tv_title)).setText(R.string.setting_face_recognized_people);
		} else {
			contentView.findViewById(R.id.face_manager_ll_notification_tips).setVisibility(View.GONE);
		}
		
		ListView lv = (ListView) contentView.findViewById(R.id.face_manager_lv_person);
		
		String tips = getString(showNotRecordedFaces ? R.string.setting_face_not_record_tips : R.string.setting_face_recognized_tips, 
				cameraInfo.getDisplayName());
		View headView = getActivity().getLayoutInflater().inflate(R.layout.facelist_header_tips, null);
		((TextView)headView.findViewById(R.id.iv_header_tips)).setText(tips);
		// In ChangXing mode no header is added, so the list starts directly with the first face.
		// The header goes in before setAdapter below.
		if (AppConfig.appMode != AppMode.ChangXing)
			lv.addHeaderView(headView);
		
		
		// Opens the issue form tagged with this camera's id, with a fixed feedback subject the
		// user cannot change.
		contentView.findViewById(R.id.tv_submin_issue).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewIssueActivity.class);
				intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
				intent.putExtra("com.talmera.aws.EmailSubject", getString(R.string.setting_face_feedback_subject));
				intent.putExtra("com.talmera.aws.AllowChangeSubject", false);
				startActivity(intent);
			}
		});
		
		
		adapter = new FaceListAdapter(this);
		lv.setAdapter(adapter);
		
		TextView faceRecognitionTips = ((TextView) contentView.findViewById(R.id.face_manager_tv_take_me_there));
		// The two %s slots wrap the localized text in u tags, so Html.fromHtml renders it
		// underlined like a link.
		faceRecognitionTips.setText(Html.fromHtml(String.format("%s" + getString(R.string.face_recognition_take_me_there) + "%s", "<u>", "</u>")));
		faceRecognitionTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFaceRecognitionManager();
			}
		});
	}
	
	/**
	 * Back leaves the editing state first, then delete mode, and only then closes the fragment
	 * through the callback.
	 */
	final void handleBack() {
		// Leaving edit mode shows the list again, hides the edit panel, delete icon and save
		// button, and restores the title for the current mode.
		if (isEditing) {
			isEditing = false;
			contentView.findViewById(R.id.face_manager_lv_person).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.face_manager_ll_edit).setVisibility(View.GONE);
			contentView.findViewById(R.id.face_manager_iv_delete).setVisibility(View.GONE);
			contentView.findViewById(R.id.face_manager_tv_save).setVisibility(View.GONE);
			
			if (showNotRecordedFaces) {
				((TextView) contentView.findViewById(R.id.face_manager_tv_title)).setText(R.string.setting_face_not_record_person);
			} else {
				((TextView) contentView.findViewById(R.id.face_manager_tv_title)).setText(R.string.setting_face_recognized_people);
			}
		} else if (isDeleteMode) {
			isDeleteMode = false;
			contentView.findViewById(R.id.face_manager_iv_delete).setVisibility(View.GONE);
			// Clears any per-row loading flag left over from delete mode before the redraw.
			for (FaceThumbnail faceThumbnail : faceList) {
				if (faceThumbnail.loading)
					faceThumbnail.loading = false;
			}
			// 2 is modeRefresh, which redraws the list so the cleared loading flags show.
			uiHandler.sendEmptyMessage(2);
		} else if (callback != null) {
			// With no callback set, back does nothing further on this screen.
			callback.onResult(null);
		}
	}
	
	/**
	 * Request code 0 is matched in onActivityResult, which reloads the list when the manager
	 * reports a face change.
	 */
	final void openFaceRecognitionManager() {
		Intent intent = new Intent(getActivity(), FaceRecognitionManagerActivity.class);
		intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
		startActivityForResult(intent, 0);
	}
	
	/**
	 * With showSaveProgress off, the change is applied at once and rolled back on failure. With it
	 * on, a blocking progress dialog is shown and the local copy is changed only after the server
	 * returns 0.
	 */
	final void updateFaceSetting(final FaceThumbnail thumbnail, final boolean check) {		
		// Both paths end by sending a redraw, so the row's toggle always shows whichever state was
		// kept.
		if (!AppConfig.showSaveProgress) {
			saveFaceSetting(thumbnail, check);
		} else {
			showProgress(null);
			
			new BackgroundTask<Void, Void, Integer>() {
				@Override
				protected Integer doInBackground(Void... params) {
					return PurchaseManager.updateFace(thumbnail.face.getPersonId(), 
							cameraInfo.getSrcId(), null, null, thumbnail.face.getStatusFlag(cameraInfo.getSrcId()));
				}
				
				@Override
				protected void onPostExecute(Integer res) {
					dismissProgress2();
					// The local status and database row change only on success, so a failure
					// leaves the face unchanged and just shows a toast.
					if (res == 0) {
						thumbnail.face.setDeviceStatus(cameraInfo.getSrcId(), check);
						FrPersonOperations.saveFace(activity.getContentResolver(), thumbnail.face);
					} else {
						DeviceUtils.showToast(activity, R.string.setting_failed);
					}
					// The redraw runs on both outcomes, so a failed save redraws the row with its
					// unchanged status.
					uiHandler.sendEmptyMessage(modeRefresh);
				}
			}.execute();
		}
	}
	
	/**
	 * Optimistic save: the new status is written locally before the server call. If the server
	 * returns nonzero, the local value is flipped back and a failed SaveSettingCompleted broadcast
	 * is sent.
	 */
	private void saveFaceSetting(final FaceThumbnail thumbnail, final boolean check) {
		// onPreExecute writes the new status locally before doInBackground calls the server, and
		// the row shows the change before the server answers.
		new BackgroundTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
				// Because this runs first, getStatusFlag in doInBackground already reflects the
				// new value.
				thumbnail.face.setDeviceStatus(cameraInfo.getSrcId(), check);
				FrPersonOperations.saveFace(activity.getContentResolver(), thumbnail.face);
			}
			
			@Override
			protected Integer doInBackground(Void... params) {
				return PurchaseManager.updateFace(	
						thumbnail.face.getPersonId(), 
						cameraInfo.getSrcId(), null, null, 
						thumbnail.face.getStatusFlag(cameraInfo.getSrcId()));
			}
			
			@Override
			protected void onPostExecute(Integer res) {
				// error
				if (res != 0) {
					// Reverts the optimistic change made in onPreExecute, since the server
					// rejected it.
					thumbnail.face.setDeviceStatus(cameraInfo.getSrcId(), !check);
					FrPersonOperations.saveFace(IPCamApplication.getAppContext().getContentResolver(), thumbnail.face);					
					// -1 is the failure code in the SaveSettingCompleted broadcast; a successful
					// save sends no broadcast from this path.
					sendSaveResult(-1);
				} 
				
				uiHandler.sendEmptyMessage(modeRefresh);
			}
		}.execute();
	}
	
	/**
	 * Uses the application context, so the broadcast does not depend on this fragment still being
	 * attached to an activity.
	 */
	private void sendSaveResult(int res) {
		Context context = IPCamApplication.getAppContext();
		Intent intent = new Intent("com.talmera.aws.SaveSettingCompleted");
		intent.putExtra("com.talmera.aws.OperationResult", res);
		context.sendBroadcast(intent); 		
	}
	
	/**
	 * Same two paths as updateFaceSetting, but this one changes the record option. The server gets
	 * "0" when check is true and "1" when it is false.
	 */
	final void updateFaceSettingOption(final FaceThumbnail thumbnail, final boolean check) {			
		if (!AppConfig.showSaveProgress) {
			saveFaceSettingOption(thumbnail, check);
		} else {
			showProgress(null);
					
			new BackgroundTask<Void, Void, Integer>() {
				@Override
				protected Integer doInBackground(Void... params) {
					// Only the fourth argument, the record value, is set here; updateFaceSetting
					// instead fills only the fifth, the status flag.
					return PurchaseManager.updateFace(thumbnail.face.getPersonId(), 
							cameraInfo.getSrcId(), null, check? "0" : "1", null);
				}
				
				@Override
				protected void onPostExecute(Integer res) {
					dismissProgress2();
					if (res == 0) {					
						// The local record flag stores check itself, while the server gets its
						// inverse as text: check true stores true and sends "0".
						thumbnail.face.setDeviceRecord(cameraInfo.getSrcId(), check);
						FrPersonOperations.saveFace(activity.getContentResolver(), thumbnail.face);
					} else {
						DeviceUtils.showToast(activity, R.string.setting_failed);
					}
					uiHandler.sendEmptyMessage(modeRefresh);
				}
			}.execute();
		}
	}
	
	/**
	 * Optimistic variant for the record option, rolled back in onPostExecute if the server returns
	 * nonzero.
	 */
	private void saveFaceSettingOption(final FaceThumbnail thumbnail, final boolean check) {
		new BackgroundTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
				// The record choice is saved to the local database before the server call, so the
				// row shows it at once.
				thumbnail.face.setDeviceRecord(cameraInfo.getSrcId(), check);
				FrPersonOperations.saveFace(activity.getContentResolver(), thumbnail.face);
				
			}
			
			@Override
			protected Integer doInBackground(Void... params) {
				return PurchaseManager.updateFace(thumbnail.face.getPersonId(), 
							cameraInfo.getSrcId(), null, check? "0" : "1", null);
			}
			
			@Override
			protected void onPostExecute(Integer res) {
				// The progress dialog may never have been shown on this path; dismissProgress2
				// does nothing when loadingDialog is null.
				dismissProgress2();
				
				if (res != 0) {
					// Writes back the opposite of check, undoing the onPreExecute change after the
					// server returns nonzero.
					thumbnail.face.setDeviceRecord(cameraInfo.getSrcId(), !check);
					FrPersonOperations.saveFace(activity.getContentResolver(), thumbnail.face);
					
					sendSaveResult(-1);
				}
				
				uiHandler.sendEmptyMessage(modeRefresh);
			}
		}.execute();
	}
	
	/**
	 * Merges FaceManager's cached faces into faceList without a network sync. Existing entries are
	 * matched by person id, ignoring case, so their bitmaps and retry state survive. Entries whose
	 * id is gone are removed.
	 */
	private void loadFaceList(final boolean downloadThumbnails) {
		new BackgroundTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Reads only FaceManager's cache; nothing is fetched from the server on this path.
				ArrayList<FaceGroup> faces = FaceManager.getInstance().getFaces();
				for (FaceGroup face : faces) {
					boolean added = false;
					for (FaceThumbnail thumbnail : faceList) {
						// The null check skips entries without a face. A match by id gets the
						// newer FaceGroup swapped in, keeping its bitmap and retryCount.
						if (thumbnail.face != null && thumbnail.face.getPersonId().equalsIgnoreCase(face.getPersonId())) {
							thumbnail.face = face;
							added = true;
							break;
						}
					}
					if (!added) {
						// New faces are appended, so existing rows keep their order and new ones
						// go to the end.
						faceList.add(new FaceThumbnail(face));
					} 
				}
				
				// Removal is a second pass, because removing from faceList while iterating it
				// would throw ConcurrentModificationException.
				ArrayList<FaceThumbnail> removeList = new ArrayList<>(faceList.size());
				for (FaceThumbnail thumbnail : faceList) {
					boolean remove = true;
					for (FaceGroup face : faces) {
						if (thumbnail.face.getPersonId().equalsIgnoreCase(face.getPersonId())) {
							remove = false;
							break;
						}
					}
					if (remove) {
						removeList.add(thumbnail);
					}
				}
				// For example, cached ids A and B with faceList [a, c] become [a, c, b] after the
				// first pass and [a, b] after this removal.
				faceList.removeAll(removeList);
				
				// The result is always true, so onPostExecute always takes the display branch.
				return true;
			}
			
			@Override
			protected void onPostExecute(Boolean res) {
				if (!isViewDestroyed()) {
					if (res) {
						// An empty list hides the ListView and shows the no-registered panel
						// instead.
						if (faceList.size() > 0) {
							contentView.findViewById(R.id.face_manager_lv_person).setVisibility(View.VISIBLE);
							contentView.findViewById(R.id.face_manager_rl_no_registered).setVisibility(View.GONE);
							
							adapter.setItems(faceList);
							adapter.notifyDataSetChanged();
													
							// loadThumbnails reads only files that already exist on disk. Network
							// downloads happen only after refreshFaceList syncs.
							if (downloadThumbnails) {
								loadThumbnails();
							}
						} else {
							contentView.findViewById(R.id.face_manager_lv_person).setVisibility(View.GONE);
							contentView.findViewById(R.id.face_manager_rl_no_registered).setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}.execute();
	}
	
	/**
	 * Syncs faces from the server for this camera, then merges the result into faceList the same
	 * way loadFaceList does. When the sync fails, faceList is left untouched and an alert is
	 * shown.
	 */
	private void refreshFaceList(final boolean showLoading) {
		if (showLoading) showProgress(null);
		
		new BackgroundTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// The merge below runs only when syncFaces returns true, and it then reads
				// whatever getFaces holds.
				boolean res = FaceManager.getInstance().syncFaces(getActivity(), cameraInfo.getSrcId());
				if (res) {					
					ArrayList<FaceGroup> faces = FaceManager.getInstance().getFaces();
					for (FaceGroup face : faces) {
						boolean added = false;
						for (FaceThumbnail thumbnail : faceList) {
							if (thumbnail.face != null && thumbnail.face.getPersonId().equalsIgnoreCase(face.getPersonId())) {
								thumbnail.face = face;
								added = true;
								break;
							}
						}
						if (!added) {
							faceList.add(new FaceThumbnail(face));
						}
					}
					
					ArrayList<FaceThumbnail> removeList = new ArrayList<>(faceList.size());
					for (FaceThumbnail thumbnail : faceList) {
						boolean remove = true;
						for (FaceGroup face : faces) {
							if (thumbnail.face.getPersonId().equalsIgnoreCase(face.getPersonId())) {
								remove = false;
								break;
							}
						}
						if (remove) {
							removeList.add(thumbnail);
						}
					}
					faceList.removeAll(removeList);
				}
				
				return res;
			}
			
			@Override
			protected void onPostExecute(Boolean res) {
				// Results that arrive after the view is destroyed are dropped, so no view, adapter
				// or dialog is touched.
				if (!isViewDestroyed()) {	
					if (showLoading) 
						dismissProgress2();
					
					if (res) {
						if (faceList.size() > 0) {
							contentView.findViewById(R.id.face_manager_lv_person).setVisibility(View.VISIBLE);
							contentView.findViewById(R.id.face_manager_rl_no_registered).setVisibility(View.GONE);
							
							adapter.setItems(faceList);
							adapter.notifyDataSetChanged();
													
							// A null id asks for every thumbnail that still lacks a bitmap or
							// whose last download failed.
							downloadThumbnails(null);
							showMessage(null);
						} else {
							contentView.findViewById(R.id.face_manager_lv_person).setVisibility(View.GONE);
							contentView.findViewById(R.id.face_manager_rl_no_registered).setVisibility(View.VISIBLE);
						}
					} else {
						// A failed sync leaves the list already on screen in place and only adds
						// the alert.
						showAlert(getString(R.string.hmm), getString(R.string.setting_face_loading_face_list_failed));
					}
				}
			}
		}.execute();
	}
	
	/**
	 * The alert can be dismissed with OK, with back, or by tapping outside it.
	 */
	private void showAlert(String title, String message) {
		AlertDialog dialog = DialogBuilder.newBuilder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.btn_ok, 
						new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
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
	 * Loads bitmaps only for faces whose local file already exists; other faces keep their current
	 * bitmap.
	 */
	final void loadThumbnails() {
		new BackgroundTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				for (final FaceThumbnail thumbnail : faceList) {
					File file = new File(thumbnail.face.getLocalPath());
					if (file.exists()) {
						// Every face in faceList is visited, so a face that already has a bitmap
						// gets it replaced by a fresh decode of the same file.
						Bitmap bitmap = BitmapLoader.loadBitmap(activity, file.getAbsolutePath());
						thumbnail.setBitmap(bitmap);
					}
				}
				
				// This posts from the background thread, so the adapter is redrawn on the UI
				// thread by the handler.
				uiHandler.sendEmptyMessage(modeRefresh);

				return null;
			}
		}.execute();
	}
	
	final void downloadThumbnails(final String personId) {
		// an empty id means every thumbnail
		boolean downloadAll = TextUtils.isEmpty(personId);
		// One new thread starts for each qualifying face, so a null id on a list of 20 faces
		// without bitmaps starts 20 threads.
		for (final FaceThumbnail thumbnail : faceList) {
			// Ids compare ignoring case, matching the merge in loadFaceList.
			if (downloadAll || personId.equalsIgnoreCase(thumbnail.face.getPersonId())) {
				// A thumbnail is fetched only when it has no bitmap and no download is in flight
				// (retryCount 2), or when the last attempt failed (retryCount 0). Setting it to 2
				// before the thread starts keeps a second call from starting a duplicate download
				// for the same face.
				if ((thumbnail.bitmap == null && thumbnail.retryCount != 2) || thumbnail.retryCount == 0) {
					thumbnail.retryCount = 2;
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Saves to the face's local path, the same file loadThumbnails reads
							// when the screen is opened again.
							File file = new File(thumbnail.face.getLocalPath());
							// shouldContinue always returns true, so nothing here ever cancels the
							// download.
							FileDownloader downloader = new FileDownloader(thumbnail.face.getPicUrl(), 0, file, null, new DownloadListener() {
								@Override
								public boolean shouldContinue(FileDownloader fileDownloader) {
									return true;
								}
							});	
							if (downloader.download()) {
								Bitmap bitmap = BitmapLoader.loadBitmap(activity, file.getAbsolutePath());
								thumbnail.setBitmap(bitmap);
								// retryCount 1 marks a finished download; with a bitmap set, later
								// calls skip this thumbnail.
								thumbnail.retryCount = 1;
								
								// Message 2 carries the person id so the handler can refresh the
								// edit view's image when that person is being edited.
								Message m = uiHandler.obtainMessage();
								m.what = 2;
								m.obj = thumbnail.face.getPersonId();
								m.sendToTarget();
							} else {
								// A failed download resets retryCount to 0 and posts message 0
								// with the person id, so the handler calls downloadThumbnails for
								// that id again. This repeats with no limit or delay while the
								// download keeps failing.
								thumbnail.retryCount = 0;
								Message m = uiHandler.obtainMessage();
								m.what = 0;
								m.obj = thumbnail.face.getPersonId();
								m.sendToTarget();
							}
						}
					}).start();
				}
			}
		}
	}
	
	/**
	 * Message codes: 1 shows text, 0 retries the download for the person id in obj, and 2
	 * (modeRefresh) redraws the list. Messages are dropped once the view is destroyed.
	 */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isViewDestroyed())
				return;
			
			switch (msg.what) {
			case 1:
				// String.valueOf turns a null obj into the text "null" rather than throwing.
				String text = String.valueOf(msg.obj);
				showMessage(text);
				break;
				
			case 0:
				// Calls downloadThumbnails for that one id; the retryCount of 0 left by the failed
				// thread makes the face qualify again.
				downloadThumbnails(String.valueOf(msg.obj));
				break;
				
			case 2:
				// Every message 2 redraws the list, whether or not a person id is attached.
				adapter.notifyDataSetChanged();
				if (isEditing) {
					// For sendEmptyMessage(2), obj is null and personId becomes "null", so only
					// download messages carrying a real id change the edit image.
					String personId = String.valueOf(msg.obj);
					// The edit panel's tag holds the thumbnail being edited. Its image is replaced
					// only when the message's person id matches it.
					FaceThumbnail thumbnail = (FaceThumbnail) contentView.findViewById(R.id.face_manager_ll_edit).getTag();
					if (thumbnail != null && thumbnail.face.getPersonId().equalsIgnoreCase(personId)) {
						for (FaceThumbnail ft : faceList) {
							if (ft.face.getPersonId().equalsIgnoreCase(personId)) {
								ImageView iv = (ImageView) contentView.findViewById(R.id.face_edit_iv_thumbnail);
								if (ft.bitmap != null) {
									iv.setImageBitmap(ft.bitmap);
								} else {
									// The shared default bitmap is used while a face has no
									// thumbnail. onDestroy recycles it, so it must not be handed
									// out after that.
									iv.setImageBitmap(defaultFace);
								}
								break;
							}
						}
					}
				}

				break;
			}
		}
	};
	
	private void showMessage(final String text) {
	}
	
	/**
	 * A null or empty message falls back to the connecting text.
	 */
	private void showProgress(String message) {
		if (TextUtils.isEmpty(message)) {
			message = getString(R.string.connecting_message);
		}
		
		// The dialog is made cancelable and then set not cancelable, so back cannot dismiss it
		// while a save or sync runs.
		loadingDialog = ProgressDialog.show(getActivity(), null, message, true, true);
		loadingDialog.setCancelable(false);
		// Swaps the default spinner for the large loading animation.
		loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
	}
	
	/**
	 * Dismiss exceptions are caught, because the dialog's window may already be gone when a
	 * background result arrives.
	 */
	final void dismissProgress2() {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
