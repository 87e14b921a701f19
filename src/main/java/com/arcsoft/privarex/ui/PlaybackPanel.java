/*
 * Runs the favorite PTZ preset popup over a camera view. show swaps the PTZ controls for the popup
 * and reloads the camera's favorites from the database in the background. Adding a favorite takes
 * a video snapshot, scales it and writes it as a thumbnail, then opens favoriteLoader. On success
 * it asks the camera for its current position over XMPP and stores the result in the database and
 * the adapter. Long-pressing a row offers deletion, and an apply button sends the preset's pan and
 * tilt to the camera. One shared progress dialog marks busy work, and most paths show it only when
 * showLoading is set.
 */
package com.arcsoft.privarex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.VideoRenderer;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.PtzFavoriteInfo;
import com.arcsoft.privarex.database.PtzFavoriteHelper;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.CacheFileUtils;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.PopUpRelativeLayout;
import com.arcsoft.privarex.xmpp.PtzResponse;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.arcsoft.digest.Md5Util;
import com.arcsoft.homelink.AppPaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PlaybackPanel {
	/**
	 * Source of the inflater, resources, content resolver and dialogs for the panel and its
	 * adapter.
	 */
	protected final Activity activity;
	protected final View rootView;
	/**
	 * Its source id selects favorites in the database, names the XMPP target and seeds thumbnail
	 * file names.
	 */
	CameraInfo cameraInfo;

	private View ptzControlLayout;
	private PopUpRelativeLayout popupLayout;

	private ListView favoriteList;

	FavoritePtzAdapter adapter;
	View addFavoriteView;

	NightModeAdapter favoriteLoader;
	private ProgressDialog progressDialog;

	private WindowManager windowManager;
	private DisplayMetrics displayMetrics;
	/**
	 * Snapshot source; stays null until setVideoPlayer, and saveSnapshot then writes nothing.
	 */
	private VideoRenderer videoPlayer;
	/**
	 * Off by default, so database and apply operations run without a progress dialog unless this
	 * is set; requestPtzPosition ignores it.
	 */
	boolean showLoading = false;
	/**
	 * Created without an explicit Looper, so messages run on the thread that built the panel;
	 * message 0 redraws the favorites list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				adapter.notifyDataSetChanged();
				break;
			}
			}
		}
	};

	public PlaybackPanel(Activity activity, View rootView, CameraInfo camera) {
		this.activity = activity;
		this.rootView = rootView;
		this.cameraInfo = camera;

		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		initViews();
	}

	public void setVideoPlayer(VideoRenderer videoPlayer) {
		this.videoPlayer = videoPlayer;
	}

	private View findView(int id) {
		return rootView.findViewById(id);
	}

	@SuppressLint("NewApi")
	private void initViews() {

		ptzControlLayout = findView(R.id.ll_ptz_controlor);
		popupLayout = (PopUpRelativeLayout) findView(R.id.prl_favorite_list);

		// Phones show the popup without its background; other devices show it.
		if (DeviceUtils.isPhone(activity)) {
			popupLayout.setPopUpBgVisible(false);
		} else {
			popupLayout.setPopUpBgVisible(true);
		}

		favoriteList = (ListView) findView(R.id.favorite_list);
		favoriteList.setDivider(null);
		favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// Returning true consumes the long press. A press on the footer row gets null from the
		// adapter, and showDeleteDialog then does nothing.
		favoriteList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final PtzFavoriteInfo ptz = (PtzFavoriteInfo) adapter.getItem(position);
				showDeleteDialog(ptz);

				return true;
			}
		});

		addFavoriteView = activity.getLayoutInflater().inflate(R.layout.add_new_favorite_ptz, null);
		favoriteList.addFooterView(addFavoriteView);

		// In HemuPro mode only the plus icon in the footer starts an add; in other modes the whole
		// footer row does.
		if (AppMode.HemuPro.equals(AppConfig.appMode)) {
			ImageView addIcon = (ImageView) addFavoriteView.findViewById(R.id.iv_add_favorite_ptz);
			addIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveSnapshotAsFavorite();

				}
			});
		} else {
			addFavoriteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveSnapshotAsFavorite();

				}
			});
		}

		favoriteList.setTextFilterEnabled(true);
		// The adapter needs handler and activity, which are set before initViews runs.
		adapter = new FavoritePtzAdapter(this);
		favoriteList.setOnScrollListener(adapter);
		favoriteList.setAdapter(adapter);

		favoriteLoader = new NightModeAdapter(activity);
	}

	public void cancelThumbs() {
		if (adapter != null) {
			adapter.cancelThumbLoading();
		}
	}

	/**
	 * Reloads from the database each time the popup is opened, so the list reflects the stored
	 * favorites.
	 */
	public void show() {
		popupLayout.setVisibility(View.VISIBLE);
		ptzControlLayout.setVisibility(View.GONE);
		loadFavoritesFromDb();
	}

	public void hide() {
		popupLayout.setVisibility(View.GONE);
		ptzControlLayout.setVisibility(View.VISIBLE);
	}

	public boolean isShown() {
		return popupLayout.getVisibility() == View.VISIBLE;
	}

	private void loadFavoritesFromDb() {
		new BackgroundTask<Void, Void, List<PtzFavoriteInfo>>() {
			@Override
			protected void onPreExecute() {
				if (showLoading) {
					showLoading(null, activity.getString(R.string.loading_message));
				}
			}

			@Override
			protected List<PtzFavoriteInfo> doInBackground(Void... params) {
				Logger.info("FavoritePtzView",
					String.format("get ptz list from db start!!!!!"));
				return PtzFavoriteHelper.loadFavoritesBySrc(activity.getContentResolver(),
					cameraInfo.getSrcId());
			}

			@Override
			protected void onPostExecute(List<PtzFavoriteInfo> result) {
				if (showLoading) {
					hideLoading();
				}
				// A null result leaves the list as it was.
				if (result != null) {
					adapter.setItems(result);
					adapter.notifyDataSetChanged();
				} else {
					Logger.debug("FavoritePtzView", "result is null");
				}

				Logger.info("FavoritePtzView", "get ptz list end");
			}
		}.execute(null, null, null);
	}

	/**
	 * Request ptz position.
	 */
	final void requestPtzPosition(final PtzFavoriteInfo ptz) {
		// Shows the progress dialog whatever showLoading is, and hides it for every response.
		showLoading(null, activity.getString(R.string.loading_message));
		XmppSender.send(cameraInfo.getSrcId(), new XmppValueMessage(1792, 81), new XmppResultListener() {
			@Override
			public void onResult(String msgId, XmppMessage message, XmppResponse response) {
				hideLoading();

				// Only a zero result code with a position in the response leads to a save. Any
				// other response drops the new favorite.
				if (response.getResultCode() == 0) {
					final PtzResponse resp = (PtzResponse) response;
					final PtzFavoriteInfo pos = resp.getPtzInfo();
					if (pos != null) {
						ptz.setSrcId(cameraInfo.getSrcId());
						ptz.setPtzId(pos.getPtzId());
						ptz.setPresetIndex(pos.getPresetIndex());
						ptz.setPan(pos.getPan());
						ptz.setTilt(pos.getTilt());

						addFavorite(ptz);
					}
				}
			}
		});
	}

	final void saveSnapshotAsFavorite() {
		new BackgroundTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				// Disabling the footer while the snapshot is written blocks a second add from
				// starting in parallel.
				addFavoriteView.setEnabled(false);
			}

			@Override
			protected void onPostExecute(String result) {
				addFavoriteView.setEnabled(true);

				final PtzFavoriteInfo ptz = new PtzFavoriteInfo();
				// The result is null when no snapshot could be written, and the favorite then has
				// no thumbnail path. favoriteLoader is opened in both cases.
				ptz.setThumbPath(result);

				favoriteLoader.show(ptz, new ThumbCallback() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onSuccess(PtzFavoriteInfo param) {
						// Only a confirmed favorite goes on to the position request, which also
						// stores it.
						requestPtzPosition(param);
					}

				});

			}

			@Override
			protected String doInBackground(Void... params) {
				return saveSnapshot();
			}
		}.execute(null, null, null);
	}

	/**
	 * Runs on the background thread. It returns the written file's path, or null when there is no
	 * player or snapshot or the write throws.
	 */
	final String saveSnapshot() {
		String fileName = null;
		final String fullPath = buildThumbPath(cameraInfo.getSrcId());

		if (videoPlayer != null) {
            Bitmap bmSnapshot = scaleBitmap(videoPlayer.snapshot());

			if (bmSnapshot == null) {
				if (bmSnapshot != null) {
					bmSnapshot.recycle();
				}
				return fileName;
			}

			BufferedOutputStream bos = null;
			try {
				File file = new File(fullPath);

				bos = new BufferedOutputStream(new FileOutputStream(file));
				// PNG is lossless, so the quality value 30 has no effect on the output.
				bmSnapshot.compress(Bitmap.CompressFormat.PNG, 30, bos);

				try {
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
				return fileName;
			} finally {
				if (bmSnapshot != null) {
					bmSnapshot.recycle();
				}
			}
			// Set only after the write block completes, so the exception path above returns null.
			fileName = fullPath;
			CacheFileUtils.touch(fileName);
		}

		return fileName;
	}

	/**
	 * Scales to a width of 320 pixels while keeping the aspect ratio. For example, 1280x720 gives
	 * ratio 0.25 and 320x180, and 160x90 gives ratio 2.0 and the same size. A width of 0 keeps
	 * ratio 1.0, and the source bitmap is recycled afterwards.
	 */
	private Bitmap scaleBitmap(Bitmap source) {
		if (source == null) {
			return null;
		}

		float scaleRatio = 1.0f;
		int reqWidth = 320;
		if (source.getWidth() > 0) {
			scaleRatio = (float) reqWidth / source.getWidth();
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scaleRatio, scaleRatio);
		Bitmap bmResult = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		source.recycle();
		return bmResult;
	}

	/**
	 * The database write runs before the adapter update, so the row appears only after the save
	 * has returned.
	 */
	public void addFavorite(final PtzFavoriteInfo info) {
		new BackgroundTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				if (showLoading) {
					showLoading(null, activity.getString(R.string.loading_message));
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				PtzFavoriteHelper.saveFavorite(activity.getContentResolver(), info);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (showLoading) {
					hideLoading();
				}
				adapter.addItem(info);
				adapter.notifyDataSetChanged();
			}
		}.execute(null, null, null);
	}

	/**
	 * The database row is deleted by PTZ id, while the adapter drops the entry that equals info.
	 */
	public void removeFavorite(final PtzFavoriteInfo info) {
		new BackgroundTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				if (showLoading) {
					showLoading(null, activity.getString(R.string.loading_message));
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				PtzFavoriteHelper.deleteFavorite(activity.getContentResolver(), info.getPtzId());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (showLoading) {
					hideLoading();
				}
				adapter.removeItem(info);
				adapter.notifyDataSetChanged();
			}
		}.execute(null, null, null);
	}

	/**
	 * Hashing the source id together with the current time gives a new name for each snapshot of
	 * the same camera. Directory, hash and suffix are joined with no separator added.
	 */
	private String buildThumbPath(String srcId) {
		String path = AppPaths.getThumbDirectory();
		String fileName = Md5Util.md5(srcId + String.valueOf(System.currentTimeMillis()));
		String type = ".thumb";
		return path + fileName + type;
	}

	/**
	 * Apply ptz preset
	 */
	final void applyPtzPreset(final PtzFavoriteInfo info) {
		if (showLoading) {
			showLoading(null, activity.getString(R.string.loading_message));
		}

		// Sends the stored pan and tilt. A response only hides the dialog; its result code changes
		// nothing.
		XmppSender.send(cameraInfo.getSrcId(), new XmppValueMessage(1793, 81, info.getPan(),
			info.getTilt()), new XmppResultListener() {
			@Override
			public void onResult(String msgId, XmppMessage message, XmppResponse response) {

				if (showLoading) {
					hideLoading();
				}
				if (response.getResultCode() == 0) {

				}
			}
		});
	}

	final void showLoading(String title, String msg) {
		// Replaces any earlier dialog reference in the shared field.
		progressDialog = ProgressDialog.show(activity, title, msg, true, true);
		Resources res = activity.getResources();
		progressDialog.setIndeterminateDrawable(res.getDrawable(R.drawable.loading_anim_large));
		// Overrides the cancelable flag passed to show just above, so touches outside the dialog
		// cannot close it.
		progressDialog.setCancelable(false);

		progressDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The first back press is consumed, so back cannot close the dialog while work is
				// running.
				boolean bKeyBackDown = (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0);
				if (bKeyBackDown) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Clearing the field makes a second call do nothing.
	 */
	final void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	final void showDeleteDialog(final PtzFavoriteInfo info) {
		if (info == null) {
			return;
		}

		AlertDialog dialog = null;
		// The themed builder constructor exists only from API 11, so older devices fall back to
		// the default theme.
		if (DeviceUtils.getSdkVersion() < 11) {
			dialog = new AlertDialog.Builder(activity).create();
		} else {
			dialog = new AlertDialog.Builder(activity,
				AlertDialog.THEME_HOLO_LIGHT).create();
		}

		dialog.setMessage(info.getName());
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
			activity.getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeFavorite(info);
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
