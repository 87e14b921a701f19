/*
 * Loads the shared cameras in the background and merges them into a lasting list of CameraItem
 * entries. It then cuts that list into pages of four and shows the pages in a ViewPager through
 * CameraPagerAdapter. onCreateView builds the views and starts the first load. The load's result
 * merges the cameras, rebuilds the pages and starts a thumbnail reload and a download for every
 * camera still present. The cameras, pages and runningTasks lists are shared by the pager
 * callbacks and the tasks, and onDestroy cancels whatever tasks remain.
 */
package com.arcsoft.privarex.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.PublicCamera;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.FileDownloader;
import com.arcsoft.common.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows shared cameras four to a page in a ViewPager, with prev and next buttons that hide at the
 * first and last page.
 */
public class PublicCameraGridFragment extends BaseSettingFragment {
	/**
	 * The blocking dialog of the first load; null when none is showing.
	 */
	private ProgressDialog loadingDialog = null;

	View prevButton;
	ViewPager pager;
	View nextButton;

	@Override
	public String getPageName() {
		return "publiccamera";
	}

	/**
	 * One CameraPage per group of four cameras, in pager order.
	 */
	ArrayList<CameraPage> pages = new ArrayList<CameraPage>();
	/**
	 * Existing items keep their place across loads and new ones are appended; pages hold views
	 * into this list.
	 */
	ArrayList<CameraItem> cameras = new ArrayList<CameraItem>();
	/**
	 * Thumbnail tasks that have started and not yet ended; each one removes itself when it
	 * finishes or is cancelled.
	 */
	ArrayList<BackgroundTask<?, ?, ?>> runningTasks = new ArrayList<BackgroundTask<?, ?, ?>>();

	protected void onOpened() {
		super.onOpened();
	}

	protected void onClosed() {
		super.onClosed();
	}

	@Override
	public Object getTitle() {
		return R.string.home_public_camera;
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent keyevent) {
		// Any key event closes the fragment and is reported as handled.
		close((FragmentListener) getActivity(), true);
		return true;
	}

	@Override
	public void onDestroy() {
		// Cancels every thumbnail task so none reaches back into views after the fragment is gone.
		for (BackgroundTask<?, ?, ?> task : runningTasks) {
			task.cancel(true);
		}
		runningTasks.clear();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.public_camera_fragment,
				null);
		// Views are set up before the load starts, because the load's result writes to the pager,
		// its adapter and both buttons.
		initViews(contentView);

		loadCameras();

		return contentView;
	}

	CameraPagerAdapter pagerAdapter;
	/**
	 * The button listeners read pager only when clicked, so pager may be assigned after them.
	 */
	private void initViews(View contentView) {
		prevButton = contentView.findViewById(R.id.public_camera_iv_pre);
		prevButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click handler only moves within range; at the edge it hides the button
				// instead.
				if (pager.getCurrentItem() > 0) {
					pager.setCurrentItem(pager.getCurrentItem() - 1, true);
				} else {
					prevButton.setVisibility(View.GONE);
				}
			}
		});

		nextButton = contentView.findViewById(R.id.public_camera_iv_next);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Next moves only while a later page exists; for example, with 3 pages it moves
				// from page 0 or 1 and hides at page 2.
				if (pager.getCurrentItem() < pages.size() - 1) {
					pager.setCurrentItem(pager.getCurrentItem() + 1, true);
				} else {
					nextButton.setVisibility(View.GONE);
				}
			}
		});

		pager = (ViewPager) contentView.findViewById(R.id.public_camera_vp_list);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override public void onPageScrollStateChanged(int state) {}
			@Override public void onPageScrolled(int pos, float posOffset, int posPixelsOffset) { }

			@Override
			public void onPageSelected(int pos) {
				prevButton.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
				// Next hides when there is a single page or the last page is selected; for
				// example, with 3 pages it shows at 0 and 1.
				nextButton.setVisibility(pages.size() <= 1 || pos >= pages.size() - 1 ? View.GONE : View.VISIBLE);
				CameraPage page = pages.get(pos);
				// Each newly selected page is asked to refresh its items.
				page.refresh();
			}
		});

		// The adapter is told of changes through notifyDataSetChanged after each load.
		pagerAdapter = new CameraPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
	}

	private void loadCameras() {
		// Only the first load, with no cameras yet, shows the blocking progress dialog.
		final boolean isFirstLoad = cameras.size() == 0;
		if (isFirstLoad) {
			showProgress(getString(R.string.loading_message));
		}

		// The anonymous task needs this reference to build new CameraItem and CameraPage objects.
		final PublicCameraGridFragment fragment = this;
		new BackgroundTask<Void, Void, ArrayList<PublicCamera>>() {
			// Captured so the task closes only the dialog that its own load opened.
			final boolean showLoading = isFirstLoad;

			@Override
			protected ArrayList<PublicCamera> doInBackground(Void... params) {
				CameraManager manager = CameraManager.getInstance();
				manager.syncShareDevices();

				ArrayList<PublicCamera> cameras = manager.getShareDevices();
				return cameras;
			}

			@Override
			protected void onPostExecute(ArrayList<PublicCamera> cs) {
				this.updateCameraList(cs);
			}

			protected void updateCameraList(ArrayList<PublicCamera> cs) {
				if (showLoading) {
					dismissProgress();
				}

				// Merges by source id, ignoring case: a known camera keeps its CameraItem and only
				// gets the new PublicCamera object, so its holder survives a refresh.
				for (PublicCamera c : cs) {
					boolean exist = false;
					for (CameraItem item : cameras) {
						if (item.camera.getSrcId().equalsIgnoreCase(c.getSrcId())) {
							item.camera = c;
							exist = true;
							break;
						}
					}

					if (!exist) {
						// New cameras are appended, so the items already known keep their
						// positions.
						cameras.add(new CameraItem(fragment, c));
					}
				}

				// Removal is collected first because cameras cannot be changed while it is being
				// iterated.
				ArrayList<CameraItem> remove = new ArrayList<CameraItem>();
				// Second pass drops the items whose source id no longer appears in cs.
				for (CameraItem item : cameras) {
					boolean exist = false;
					for (PublicCamera c : cs) {
						if (item.camera.getSrcId().equalsIgnoreCase(c.getSrcId())) {
							exist = true;
							break;
						}
					}
					if (!exist) {
						remove.add(item);
					} else {
						// The reload shows any thumbnail already on disk at once; the load then
						// fetches a new one unless one is already loading.
						startThumbnailReload(item);
						startThumbnailLoad(item);
					}
				}
				// Two entries of cs that share an id, ignoring case, map to one item.
				cameras.removeAll(remove);

				// four cameras per page, at least one page
				int pageCount = 0;
				// For example 9 cameras give 9 / 4 + 1 = 3 pages; an empty list still gets one
				// page.
				if (cs.size() == 0) {
					pageCount = 1;
				} else if (cs.size() % 4 == 0) {
					pageCount = cs.size() / 4;
				} else {
					pageCount = cs.size() / 4 + 1;
				}

				// Extra pages are dropped from the end before the rest are refilled.
				while (pageCount < pages.size()) {
					// For example, going from 3 pages to 2 drops the third page object.
					pages.remove(pages.size() - 1);
				}

				for (int i = 0; i < pageCount; ++i) {
					int start = i * 4;
					int end = (i + 1) * 4;
					// The last page is cut at the list's end; for example, 6 cameras give page 2
					// the range 4 to 6.
					if (end > cs.size()) {
						end = cs.size();
					}

					// Pages hold views into cameras, not copies, so they depend on cameras
					// matching cs in size after the merge; 9 cameras put items 8 to 9 on page 3.
					List<CameraItem> subList = cameras.subList(start, end);
					if (i < pages.size()) {
						// An existing page is reused and given its new slice.
						pages.get(i).setCameras(subList);
					} else {
						// appContext is inherited from BaseSettingFragment.
						pages.add(new CameraPage(fragment, appContext, subList));
					}
				}

				// The adapter is told only after the pages change, so the pager sees the new page
				// count.
				pagerAdapter.notifyDataSetChanged();
				// Both buttons are reset here as well, because a load can change the page count
				// without any page selection.
				prevButton.setVisibility(pager.getCurrentItem() == 0 ? View.GONE : View.VISIBLE);
				nextButton.setVisibility(pages.size() <= 1 || pager.getCurrentItem() >= pages.size() - 1 ? View.GONE : View.VISIBLE);
			}
		}.execute();
	}

	/**
	 * Downloads a camera's thumbnail to its file path and decodes it from there; the task stays in
	 * runningTasks until it ends or is cancelled.
	 */
	private void startThumbnailLoad(final CameraItem item) {
		// The loading flag keeps two downloads for one camera from running at once.
		if (item == null || item.camera.isThumbnailLoading()) return;

		BackgroundTask<Void, Void, Boolean> task = new BackgroundTask<Void, Void, Boolean>() {
			final PublicCameraGridFragment fragment = PublicCameraGridFragment.this;
			final CameraItem cameraItem = item;
			@Override
			protected void onPreExecute() {
				// Set in onPreExecute on the UI thread, so the flag is up before the task is
				// started.
				cameraItem.camera.setThumbnailLoading(true);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				return loadThumbnail();
			}

			protected Boolean loadThumbnail() {
				// The download writes to the same path that startThumbnailReload decodes from, so
				// a file fetched here is what a later reload shows.
				FileDownloader fd = new FileDownloader(cameraItem.camera.getThumbnailUrl(), 0L, new File(cameraItem.camera.getThumbnailPath(fragment.activity)), null, null);
				if (fd.download())
				{
					// A download that succeeds but yields no decodable bitmap counts as a failure.
					Bitmap bm = BitmapLoader.decodeFile(cameraItem.camera.getThumbnailPath(fragment.activity));
					if (bm != null) {
						cameraItem.camera.setThumbnail(bm);
						return true;
					}
				}

				return false;
			}

			@Override
			protected void onPostExecute(Boolean succeed) {
				onThumbnailLoaded(succeed);
			}

			protected void onThumbnailLoaded(Boolean succeed) {
				cameraItem.camera.setThumbnailLoading(false);

				// The holder is only touched when the item is ready for display; otherwise the
				// bitmap stays on the camera for the next bind.
				if (succeed && cameraItem.isDisplayReady()) {
					cameraItem.holder.setThumbnail(cameraItem.camera.getThumbnail());
				}

				// Removing itself keeps runningTasks limited to tasks that onDestroy still has to
				// cancel.
				runningTasks.remove(this);
			}

			// Clears the loading flag on cancel too, or later loads for this camera would never
			// start again.
			@Override
			protected void onCancelled() {
				cameraItem.camera.setThumbnailLoading(false);
				runningTasks.remove(this);
			}
		};

		task.execute();
		// Kept in the list so that onDestroy can cancel it.
		runningTasks.add(task);
	}

	/**
	 * Decodes the thumbnail file already on disk, with no download, and shows it if the item is
	 * ready.
	 */
	private void startThumbnailReload(final CameraItem item) {
		if (item == null) return;

		BackgroundTask<Void, Void, Boolean> task = new BackgroundTask<Void, Void, Boolean>() {
			final PublicCameraGridFragment fragment = PublicCameraGridFragment.this;
			final CameraItem cameraItem = item;
			@Override
			protected Boolean doInBackground(Void... params) {
				return reloadThumbnail();
			}

			protected Boolean reloadThumbnail() {
				Bitmap bm = BitmapLoader.decodeFile(cameraItem.camera
						.getThumbnailPath(fragment.activity));
				// A missing file sets the thumbnail to null, which clears an earlier bitmap.
				cameraItem.camera.setThumbnail(bm);
				return bm != null;
			}

			@Override
			protected void onPostExecute(Boolean loaded) {
				onThumbnailReloaded(loaded);
			}

			protected void onThumbnailReloaded(boolean reloaded) {
				// A failed decode leaves the holder as it is, even though the camera's thumbnail
				// was set to null.
				if (reloaded && cameraItem.isDisplayReady()) {
					cameraItem.holder.setThumbnail(cameraItem.camera
							.getThumbnail());
				}

				runningTasks.remove(this);
			}

			@Override
			protected void onCancelled() {
				runningTasks.remove(this);
			}
		};

		task.execute();
		runningTasks.add(task);
	}

	private void showProgress(String message) {
		// No dialog is shown once the activity is gone or finishing.
		if (activity == null || activity.isFinishing())
			return;

		dismissProgress();
		// Any earlier dialog is dismissed first so only one is ever shown.
		loadingDialog = ProgressDialog.show(activity, null, message, true, true);
		// This overrides the cancelable value passed to show, so the user cannot dismiss the
		// dialog; it closes only through dismissProgress.
		loadingDialog.setCancelable(false);
		loadingDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.loading_anim_large));
	}

	final void dismissProgress() {
		// When the activity is gone or finishing, nothing is done and loadingDialog keeps its
		// value.
		if (activity == null || activity.isFinishing())
			return;

		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Shared by all pages: the grid item size is measured once and reused.
	 */
	static int gridItemWidth = -1;
	static int gridItemHeight = -1;
}
