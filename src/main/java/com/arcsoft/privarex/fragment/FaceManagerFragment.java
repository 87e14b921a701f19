/*
 * Lists the people whose faces are registered for a camera, keeps that list in step with
 * FaceManager, and lets the user open, add or pay for face recognition. onCreateView builds the
 * list and calls loadFaces, which runs FaceManager.syncFaces on a BackgroundTask and then calls
 * updateFaceList to merge the result into faces. updateFaceList then starts worker threads:
 * syncFaceImages reads cached pictures, loadFace downloads missing ones, and refreshFace fetches
 * each person's FaceFeature state. Those threads report back through handler, which retries or
 * redraws on the main thread and does nothing once isDestroyed is set. The faces list and its
 * thumbnails are shared between the main thread and these workers.
 */
package com.arcsoft.privarex.fragment;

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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.account.FaceCloudManager;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.FaceFeature;
import com.arcsoft.privarex.data.FaceGroup;
import com.arcsoft.privarex.data.FaceThumbnail;
import com.arcsoft.privarex.face.FaceManager;
import com.arcsoft.privarex.face.FaceRecognitionActivity;
import com.arcsoft.privarex.face.FaceRegistrationActivity;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.support.NewIssueActivity;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.DownloadListener;
import com.arcsoft.privarex.utils.FileDownloader;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.common.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FaceManagerFragment extends BaseSettingFragment {
	/**
	 * Message codes for handler: MSG_LOAD_FACE retries one person's picture download,
	 * MSG_REFRESH_FACE retries one person's state fetch, and MSG_NOTIFY_CHANGED redraws the list.
	 */
	private final int MSG_LOAD_FACE = 0;
	private final int MSG_REFRESH_FACE = 1;
	private final int MSG_NOTIFY_CHANGED = 2;
	/**
	 * Delay before handler retries refreshFace for a person whose state came back null.
	 */
	private final int RETRY_DELAY_MS = 60000; // one minute

	private View rootView;
	Context context;
	FaceListAdapter adapter;
	/**
	 * Rows shown by adapter; updateFaceList changes it on the main thread while download and state
	 * threads read its thumbnails.
	 */
	ArrayList<FaceThumbnail> faces = new ArrayList<FaceThumbnail>();
	Bitmap defaultFace;
	String cameraId = null;
	/**
	 * True when the argument is 0 or there are no arguments; it enables row clicks and the header
	 * tips, otherwise only the title text changes.
	 */
	private boolean isRecognizeType = true;
	private ProgressDialog progressDialog;
	/**
	 * Read only by the row click listener, where true makes a click close the page through
	 * reloadFaces instead of opening the person.
	 */
	boolean isRefreshing = false;
	/**
	 * Set false in onCreateView and true in onDestroy; handler and the loadFaces callback check it
	 * so late results do not touch views.
	 */
	boolean isDestroyed = false;

	@Override
	public void onAttach(Activity activity) {
		// The application context is used for intents, bitmap loading and cloud calls, including
		// calls made from worker threads.
		context = activity.getApplicationContext();

		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Removed again in onDestroy; every callback method of this listener is empty.
		PeerManager.addListener(cameraEventListener);

		Bundle args = getArguments();
		if (args != null) {
			// getInt returns 0 for a missing key, so a bundle without it still gives the
			// recognition type.
			isRecognizeType = (args.getInt(
					"com.talmera.aws.FaceRecognitionType") == 0);
		}

		// Recycled and cleared in onDestroy.
		defaultFace = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_person_face);

		// When this is empty, the add button chooses among all cameras instead of using a fixed
		// one.
		cameraId = getActivity().getIntent().getStringExtra("com.talmera.aws.src");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// Every key closes the page and reports the key as handled.
		close((FragmentListener) getActivity(), true);
		return true;
	}

	@Override
	public Object getTitle() {
		return R.string.face_recognition_manager;
	}

	@Override
	public String getPageName() {
		return "facerecognitionmanager";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.face_recognition_manager, null);

		// Reset so results from the load started below are applied to the new view.
		isDestroyed = false;
		initListView();
		setupViews();

		// True means a progress dialog is shown and a failure is reported in a dialog.
		loadFaces(true);

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Recognition, registration and purchase screens are all started with request code 0, so
		// only results whose action matches are handled here.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK
				&& data != null
				&& "com.talmera.aws.ResultActionFaceManager".equals(data.getAction())) {
			String personId = data
					.getStringExtra("com.talmera.aws.personid");
			// Clearing the bitmap and retry count lets loadFace fetch this person's picture again,
			// because loadFace skips thumbnails that have a bitmap or whose retryCount is 2.
			if (!TextUtils.isEmpty(personId)) {
				for (FaceThumbnail thumbnail : faces) {
					if (thumbnail.face.getPersonId()
							.equalsIgnoreCase(personId)) {
						thumbnail.bitmap = null;
						thumbnail.retryCount = 0;
						break;
					}
				}
			}

			// A full resync with progress runs after every matching result, even when no person id
			// came back.
			loadFaces(true);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		if (defaultFace != null) {
			defaultFace.recycle();
			defaultFace = null;
		}

		// Closes any progress dialog still open from a user refresh.
		dismissProgress();
		isDestroyed = true;
		PeerManager.removeListener(cameraEventListener);
		super.onDestroy();
	}

	/**
	 * Builds the person list, its click handlers, the feedback link and the add-person button; the
	 * header row is added before setAdapter.
	 */
	private void initListView() {
		adapter = new FaceListAdapter(this);

		final ListView lv = (ListView) rootView
				.findViewById(R.id.face_manager_lv_person);
		if (isRecognizeType) {
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
					if (isRefreshing) {
						reloadFaces();
						return;
					}

					// Positions count the header row, so only rows inside the adapter range are
					// handled. Outside ChangXing one header is added, so position 1 maps to face
					// 0; ChangXing has no header and uses the position unchanged.
					if ((position >= lv.getHeaderViewsCount())
							&& (position < lv.getHeaderViewsCount()
									+ FaceManagerFragment.this.adapter
											.getCount())) {
						FaceThumbnail face = null;
						if (AppConfig.appMode == AppMode.ChangXing)
							face = FaceManagerFragment.this.adapter
									.getFaceInfo(position);
						else
							face = FaceManagerFragment.this.adapter
									.getFaceInfo(position - 1);
						if (face != null) {
							Intent intent = new Intent(context,
									FaceRecognitionActivity.class);
							intent.putExtra(
									"com.talmera.aws.personid",
									face.face.getPersonId());
							intent.putExtra("com.talmera.aws.src", cameraId);
							startActivityForResult(intent, 0);
						}
					}
				}
			});
			// Long clicks are consumed and do nothing.
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(final AdapterView<?> adapter,
						final View view, int position, long id) {
					return true;
				}
			});

			View headerTipsView = LayoutInflater.from(context).inflate(
					R.layout.facelist_header_tips, null);
			// The header is added only outside ChangXing, which is what the position offset above
			// depends on.
			if (AppConfig.appMode != AppMode.ChangXing)
				lv.addHeaderView(headerTipsView);
		} else {
			((TextView) rootView.findViewById(R.id.face_manager_tv_title))
					.setText(R.string.setting_face_recognized_people);
		}

		lv.setAdapter(adapter);

		// The feedback link is hidden in ChangXing and PrivarexAli; elsewhere it opens a feedback
		// form with a fixed subject.
		if (AppConfig.appMode == AppMode.ChangXing
				|| AppConfig.appMode == AppMode.PrivarexAli) {
			rootView.findViewById(R.id.tv_submin_issue).setVisibility(
					View.GONE);
		} else {
			rootView.findViewById(R.id.tv_submin_issue).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent _intent = new Intent(context,
									NewIssueActivity.class);
							_intent.putExtra(
									"com.talmera.aws.EmailSubject",
									getString(R.string.setting_face_feedback_subject));
							_intent.putExtra(
									"com.talmera.aws.AllowChangeSubject",
									false);
							_intent.putExtra("com.talmera.aws.src", cameraId);
							startActivity(_intent);
						}
					});
		}

		rootView.findViewById(R.id.rl_footer_add).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FaceManager faceManager = FaceManager.getInstance();
						ArrayList<FaceGroup> keeps = faceManager.getFaces();
						// Outside ChangXing at most 10 people can be registered: with 10 groups
						// the error dialog shows, with 9 registration goes on.
						if ((AppConfig.appMode != AppMode.ChangXing)
								&& ((keeps != null) && (keeps.size() >= 10))) {
							showErrorDialog(getString(R.string.face_registration_reach_max_num));
						} else {
							if (!TextUtils.isEmpty(cameraId)) {
								CameraInfo camera = CameraManager.getInstance()
										.findCameraById(cameraId);
								// HemuPro also searches shared cameras; if neither search finds
								// the camera, the click does nothing.
								if (camera == null
										&& (AppConfig.appMode == AppMode.HemuPro))
									camera = CameraManager.getInstance()
											.findSharedCameraById(cameraId);
								if (camera != null) {
									registerFace(camera);
								}

							} else {
								CameraManager cameraManager = CameraManager
										.getInstance();
								ArrayList<CameraInfo> cameras = cameraManager
										.getCameras();
								// More than one camera opens a picker, exactly one is used
								// directly, and none shows a toast.
								if (cameras.size() > 1) {
									showCameraPicker();
								} else if (cameras.size() == 1) {
									registerFace(cameras.get(0));
								} else {
									DeviceUtils.showToast(getActivity(),
											R.string.face_registration_no_camera);
								}
							}
						}
					}
				});
	}

	/**
	 * Reloading is done by closing the page, the same as a key press.
	 */
	final void reloadFaces() {
		close((FragmentListener) getActivity(), true);
	}

	/**
	 * Merges the synced list into faces by person id, ignoring case. A matching entry gets the new
	 * FaceGroup but keeps its old state, so a state already fetched survives a resync; unknown ids
	 * are appended. Entries whose id no longer appears are then dropped.
	 */
	private void updateFaceList(boolean hasNew) {
		ArrayList<FaceGroup> newFaces = FaceManager.getInstance().getFaces();
		for (FaceGroup newFace : newFaces) {
			boolean isReplaced = false;
			for (FaceThumbnail currentFace : faces) {
				if (!currentFace.face.getPersonId().equalsIgnoreCase(
						newFace.getPersonId()))
					continue;
				FaceFeature oldState = currentFace.face.getState();
				currentFace.face = newFace;
				currentFace.face.setState(oldState);
				isReplaced = true;
				break;
			}

			if (!isReplaced) {
				faces.add(new FaceThumbnail(newFace));
			}
		}

		ArrayList<FaceThumbnail> outdated = new ArrayList<FaceThumbnail>(
				faces.size());
		for (FaceThumbnail currentFace : faces) {
			boolean isRemoved = false;
			// isRemoved becomes true when a match exists, so only entries without any match go
			// into outdated.
			for (FaceGroup newFace : newFaces) {
				if (!currentFace.face.getPersonId().equalsIgnoreCase(
						newFace.getPersonId()))
					continue;
				isRemoved = true;
			}

			if (!isRemoved) {
				outdated.add(currentFace);
			}
		}
		faces.removeAll(outdated);

		// An empty result shows the "no registered" panel instead of the list and starts no image
		// or state work.
		if (faces.size() > 0) {
			rootView.findViewById(R.id.face_manager_rl_no_registered)
					.setVisibility(View.GONE);
			rootView.findViewById(R.id.face_manager_lv_person).setVisibility(
					View.VISIBLE);

			adapter.notifyDataSetChanged();

			// Cached pictures are read first, then downloads start for thumbnails still without a
			// bitmap, then state fetches for those whose state is null.
			syncFaceImages();

			// Called with false after a sync, which clears any pending refresh.
			markPending(hasNew);
			loadFace(null);
			refreshFace(null);
		} else {
			rootView.findViewById(R.id.face_manager_rl_no_registered)
					.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.face_manager_lv_person).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Checks run in order and the first match decides: updating, update needed, unreachable,
	 * offline, then isStatusOk leads to the purchase dialog; only a camera passing all of these
	 * opens registration.
	 */
	private void registerFace(CameraInfo camera) {
		if (camera.isStatusPaused() || camera.isDownloadingUpdate()
				|| camera.isInstallingUpdate()) {
			showErrorDialog(getString(R.string.camera_updating));
		} else if (camera.isWaitingUpdate() && camera.hasPendingUpdate()) {
			showErrorDialog(getString(R.string.update_needed));
		} else if (!camera.isOnlineOrReachable()) {
			showErrorDialog(getString(R.string.camera_list_tips_disconnect));
		} else if (!camera.isStatusOnline()) {
			showErrorDialog(getString(R.string.camera_list_tips_off));
		} else if (camera.isStatusOk()) {
			showPurchaseDialog(camera);
		} else {
			Intent intent = new Intent(context, FaceRegistrationActivity.class);
			intent.putExtra("com.talmera.aws.src", camera.getSrcId());
			startActivityForResult(intent, 0);
		}
	}

	final void showCameraPicker() {
		// Shows a dialog listing cameras; picking one closes it and runs the same checks through
		// registerFace.
		final AlertDialog dialog = DialogBuilder.newBuilder(getActivity()).create();
		final ListView list = new ListView(context);
		list.setAdapter(new FaceCameraListAdapter(this));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				dialog.dismiss();

				FaceCameraListAdapter adapter2 = (FaceCameraListAdapter) (list
						.getAdapter());
				FaceCameraItemHolder item = adapter2.getCameraItem(position);
				CameraInfo camera = item.getCameraInfo();
				registerFace(camera);
			}
		});
		dialog.setView(list);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void showErrorDialog(String message) {
		AlertDialog dialog = DialogBuilder.newBuilder(getActivity())
				.setTitle(R.string.uh_oh).setMessage(message)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void showMessageDialog(String title, String message) {
		AlertDialog dialog = DialogBuilder.newBuilder(getActivity()).setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Offers an upgrade; the target starts as DVRPlanActivity, becomes PrivarexServiceActivity in
	 * Privarex mode, and otherwise HemuDVRPlanPurchaseActivity on the Hemu platform.
	 */
	private void showPurchaseDialog(final CameraInfo camera) {
		AlertDialog dialog = DialogBuilder
				.newBuilder(getActivity())
				.setTitle(getString(R.string.uh_oh))
				.setMessage(
						getString(R.string.notification_need_service,
								DeviceUtils.getAppName(context)))
				.setNegativeButton(getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(getResources().getString(R.string.upgrade),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								Intent intent = new Intent(context,
										DVRPlanActivity.class);

								if (AppConfig.appMode == AppMode.Privarex) {
									intent.setClass(context,
											PrivarexServiceActivity.class);
								} else if (AppConfig.isHemuPlatform) {
									intent.setClass(context,
											HemuDVRPlanPurchaseActivity.class);
								}

								// The camera's source and device ids go to the plan screen; its
								// result also uses request code 0.
								intent.putExtra("com.talmera.aws.src",
										camera.getSrcId());
								intent.putExtra("com.talmera.aws.did",
										camera.getDid());

								startActivityForResult(intent, 0);
							}
						}).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Without a network this returns at once, with no progress or message even for a user refresh.
	 */
	private void loadFaces(final boolean isUserRefresh) {
		if (!NetworkChecker.isNetworkAvailable()) {
			return;
		}

		if (true == isUserRefresh) {
			showProgress(null);
		}

		(new BackgroundTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... parameters) {
				FaceManager faceManager = FaceManager.getInstance();
				// syncFaces runs off the main thread; updateFaceList then reads its result through
				// getFaces.
				return faceManager.syncFaces(context, cameraId);
			}

			@Override
			protected void onPostExecute(Boolean isSuccess) {
				// The view may be gone by the time the sync finishes, so nothing is touched after
				// onDestroy.
				if (!isDestroyed) {
					if (isUserRefresh) {
						dismissProgress();
					}

					if (isSuccess) {
						updateFaceList(false);
					} else {
						// Failures of a background refresh are silent; only a user refresh shows a
						// message.
						if (isUserRefresh) {
							showMessageDialog(
									getString(R.string.hmm),
									getString(R.string.setting_face_loading_face_list_failed));
						}
					}
				}
			}
		}).execute();
	}

	private void setupViews() {

	}

	/**
	 * Loads any picture already saved at each person's local path, then posts a single redraw once
	 * all are read.
	 */
	private void syncFaceImages() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				for (FaceThumbnail thumbnail : faces) {
					File face = new File(thumbnail.face.getLocalPath());
					// The parent folder is created here so a later download into that path has a
					// directory.
					if (!face.getParentFile().exists()) {
						face.getParentFile().mkdirs();
					}

					if (face.exists()) {
						thumbnail.setBitmap(BitmapLoader.loadBitmap(context,
								face.getAbsolutePath()));
					}
				}

				handler.sendEmptyMessage(MSG_NOTIFY_CHANGED);
			}
		})).start();
	}

	/**
	 * Bound to the looper of the thread that builds the fragment; workers post here so adapter and
	 * retry calls run on that thread.
	 */
	final private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isDestroyed) {
				return;
			}

			if (msg.what == MSG_REFRESH_FACE) {
				// Retry messages always carry one person id in obj, so only that person is tried
				// again.
				refreshFace(String.valueOf(msg.obj));
			} else if (msg.what == MSG_LOAD_FACE) {
				loadFace(String.valueOf(msg.obj));
			} else if (msg.what == MSG_NOTIFY_CHANGED) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	// be sure to call this function only from the main thread
	void loadFace(String base) {
		boolean isReloadAll = TextUtils.isEmpty(base);

		for (final FaceThumbnail thumbnail : faces) {
			if ((isReloadAll || base.equalsIgnoreCase(thumbnail.face
					.getPersonId())) && thumbnail.bitmap == null) {
				if (thumbnail.retryCount != 2) {
					thumbnail.retryCount = 2;

					(new Thread(new Runnable() {
						@Override
						public void run() {
							File face = new File(thumbnail.face.getLocalPath());
							if (!face.getParentFile().exists()) {
								face.getParentFile().mkdirs();
							}

							// The listener answers true on every check.
							FileDownloader downloader = new FileDownloader(
									thumbnail.face.getPicUrl(), 0L, face, null,
									new DownloadListener() {
										@Override
										public boolean shouldContinue(
												FileDownloader downloader) {
											return true;
										}
									});

							boolean isSuccess = downloader
									.download();
							if (isSuccess) {
								thumbnail.setBitmap(BitmapLoader.loadBitmap(context,
										face.getAbsolutePath()));
								// Marks success so later calls do not start another download once
								// the bitmap is set.
								thumbnail.retryCount = 1;

								// redraw the list once the image is downloaded
								Message message = handler
										.obtainMessage(MSG_NOTIFY_CHANGED);
								message.obj = thumbnail.face.getPersonId();
								message.sendToTarget();
							} else {
								// A failure resets the count and asks handler for an immediate
								// retry: fail, count 0, MSG_LOAD_FACE, loadFace(id), bitmap still
								// null and count not 2, new thread.
								thumbnail.retryCount = 0;

								// try downloading this face again
								Message message = handler
										.obtainMessage(MSG_LOAD_FACE);
								message.obj = thumbnail.face.getPersonId();
								message.sendToTarget();
							}
						}
					})).start();
				}
			}
		}
	}

	/**
	 * Fetches FaceFeature state for thumbnails whose state is null, one thread per person, using
	 * the unified id stored in preferences or an empty string when none is stored. A null base
	 * selects all such people; a person id selects only that person.
	 */
	final void refreshFace(String base) {
		final String unifiedID = PreferenceStore.open(getActivity(),
				"GeneralInfo").getString(
				"com.talmera.aws.unifiedID", "");

		boolean isRefreshAll = TextUtils.isEmpty(base);

		for (final FaceThumbnail thumbnail : faces) {
			if ((isRefreshAll || base.equalsIgnoreCase(thumbnail.face
					.getPersonId())) && thumbnail.face.getState() == null) {
				(new Thread(new Runnable() {
					@Override
					public void run() {
						FaceFeature state = FaceCloudManager.getFaceInfo(
								context, unifiedID, thumbnail.face.getPersonId());
						// Called on the worker thread for success and failure alike, before the
						// result is checked.
						onFaceLoaded(thumbnail.face.getPersonId());
						// A null state schedules a retry for this person after RETRY_DELAY_MS, for
						// example one minute after a failed fetch.
						if (state != null) {
							thumbnail.setFaceState(state);

							Message message = handler
									.obtainMessage(MSG_NOTIFY_CHANGED);
							message.obj = thumbnail.face.getPersonId();
							message.sendToTarget();
						} else {
							Message message = Message.obtain();
							message.what = MSG_REFRESH_FACE;
							message.obj = thumbnail.face.getPersonId();
							handler.sendMessageDelayed(message,
									RETRY_DELAY_MS);
						}
					}
				})).start();
			}
		}
	}

	/**
	 * A null or empty hint shows the default connecting text; the dialog is made non-cancelable so
	 * back cannot hide it during a sync.
	 */
	private void showProgress(String hint) {
		String message = TextUtils.isEmpty(hint) ? getString(R.string.connecting_message)
				: hint;

		progressDialog = ProgressDialog.show(getActivity(), null, message,
				true, true);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.loading_anim_large));
	}

	/**
	 * Exceptions from dismiss are caught and printed so that teardown goes on.
	 */
	final void dismissProgress() {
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
	 * Set by markPending; the first onFaceLoaded that sees it true starts a background loadFaces
	 * and clears it.
	 */
	private boolean isRefreshPending = false;
	/**
	 * Per-person loaded flag; markPending and onFaceLoaded update only ids that are already keys.
	 */
	private Map<String, Boolean> loadingStatus = new HashMap<String, Boolean>();

	/**
	 * Resets the loaded flag of every listed person who already has an entry.
	 */
	public void markPending(boolean hasPending) {
		isRefreshPending = hasPending;

		for (FaceThumbnail thumbnail : faces) {
			if (loadingStatus.containsKey(thumbnail.face.getPersonId())) {
				loadingStatus.put(thumbnail.face.getPersonId(), false);
			}
		}
	}

	/**
	 * Runs on state threads; a pending refresh is started at most once, since the flag is cleared
	 * after loadFaces is called.
	 */
	public void onFaceLoaded(String personId) {
		if (isAllLoaded()) {
			return;
		}

		if (loadingStatus.containsKey(personId)) {
			loadingStatus.put(personId, true);
		}

		if (isRefreshPending) {
			loadFaces(false);
			isRefreshPending = false;
		}
	}

	/**
	 * True only when every stored flag is true; an empty map gives true.
	 */
	public boolean isAllLoaded() {
		boolean isAllLoaded = true;
		for (String key : loadingStatus.keySet()) {
			isAllLoaded = (loadingStatus.get(key)) ? isAllLoaded : false;
		}
		return isAllLoaded;
	}

	/**
	 * Every callback is empty, so camera events have no effect on this page.
	 */
	private final EventCallback cameraEventListener = new EventCallback() {

		@Override
		public void onResult(EventType event, Object result) {
		}

		@Override
		public void onNotify(String srcId, int flags, Object data) {
		}

		@Override
		public void onComplete(String srcId) {
		}

		@Override
		public void onError(String srcId) {
		}
	};
}
