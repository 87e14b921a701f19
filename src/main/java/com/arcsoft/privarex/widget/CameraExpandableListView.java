/*
 * Expandable list with a pull-down header. Icons in the header switch between the small (0) and
 * large list types, which are saved under CameraListType in the GeneralInfo preferences. Pulling
 * the header supports refresh: onTouchEvent grows the header's visible height as the finger moves
 * and classifies the pull on release, settleHeader starts a Scroller animation, and computeScroll
 * copies the scroller position into the header each frame. The list registers itself as its own
 * scroll listener and forwards events to the one set by callers.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.Scroller;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.PreferenceStore;

public class CameraExpandableListView extends PinnedHeaderExpandaleListView implements OnScrollListener {

	/**
	 * header view
	 */
	private PullHeaderView headerView;
	private Context context;
	/**
	 * Measured for headerHeight; its visibility follows the pull-refresh setting.
	 */
	View headerContainer;
	/**
	 * header view height
	 */
	int headerHeight;

	/**
	 * −1 means no gesture is being tracked, so the next event restarts tracking from its own
	 * position.
	 */
	private float lastRawY = -1;

	Scroller scroller;

	private OnScrollListener scrollListener;

	private CameraListListener listListener;
	private boolean isLoading;
	private boolean readyToRefresh;
	private int cameraListType = -1;
	private ImageView smallIcon, largeIcon;
	private PreferenceStore prefs;

	private boolean pullRefreshEnabled = true;

	public CameraExpandableListView(Context context, AttributeSet attr) {
		super(context, attr);
		// Must be set before initViews, which builds the scroller and header from it.
		this.context = context;
		initViews();

	}

	private void initViews() {
		// Registered through super because this class's setOnScrollListener only stores the
		// caller's listener.
		super.setOnScrollListener(this);
		scroller = new Scroller(context, new DecelerateInterpolator());

		headerView = new PullHeaderView(context);
		headerContainer = headerView.findViewById(R.id.camera_list_header_rl_container);

		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				headerHeight = headerContainer.getHeight();

				// Removed after the first layout so headerHeight is measured only once.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		addHeaderView(headerView);

		largeIcon = (ImageView) headerView.findViewById(R.id.camera_list_header_iv_large);
		largeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setListType(1);
			}
		});
		smallIcon = (ImageView) headerView.findViewById(R.id.camera_list_header_iv_small);
		smallIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setListType(0);
			}
		});

		prefs = PreferenceStore.open(context, "GeneralInfo");
		// Defaults to 1 (large); since cameraListType starts at −1, this first call always applies
		// the icons and saves the value.
		setListType(prefs.getInt("CameraListType", 1));
	}

	final void setListType(int type) {
		// Selecting the current type does nothing: no save and no listener callback.
		if (type != cameraListType) {
			cameraListType = type;

			// 0: small list, otherwise large list
			if (cameraListType == 0) {
				largeIcon.setImageResource(R.drawable.btn_camera_large_unchecked_style);
				smallIcon.setImageResource(R.drawable.btn_camera_small_checked_style);
			} else {
				largeIcon.setImageResource(R.drawable.btn_camera_large_checked_style);
				smallIcon.setImageResource(R.drawable.btn_camera_small_unchecked_style);
			}

			prefs.putInt("CameraListType", cameraListType).commit();

			if (listListener != null) {
				listListener.onListTypeChanged(cameraListType);
			}
		}
	}

	/**
	 * Enables or disables pull-to-refresh; the header container is hidden when disabled
	 *
	 * @param pullRefreshEnabled enabled
	 */
	public void setPullRefreshEnable(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;

		// INVISIBLE keeps the header's space; pulls still move it, but header states and refresh
		// are skipped while disabled.
		if (!this.pullRefreshEnabled) {
			headerContainer.setVisibility(View.INVISIBLE);
		} else {
			headerContainer.setVisibility(View.VISIBLE);
		}
	}


	public int getCameraListType() {
		return cameraListType;
	}

	private void settleHeader() {
		int curHeight = headerView.getVisibleHeight();
		if (curHeight == 0) {
			// nothing need to do
			return;
		}
		// While loading, a header at or below its rest height stays where it is.
		if (isLoading && curHeight <= headerHeight) {
			return;
		}

		if (readyToRefresh) {
			// Example with headerHeight 100: from 150 it scrolls by −50 to rest at 100 over 400
			// ms.
			scroller.startScroll(0, curHeight, 0, headerHeight - curHeight, 400);
			invalidate();
		} else {
			int finalHeight = 0;
			// A header pulled past rest during loading returns to the rest height; in every other
			// case it collapses to 0.
			if (isLoading && curHeight > headerHeight) {
				finalHeight = headerHeight;
			}

			scroller.startScroll(0, curHeight, 0, finalHeight - curHeight, 400);
			if (!isLoading) {
				new BackgroundTask() {
					@Override
					protected Object doInBackground(Object[] params) {
						return waitForReset((Void[]) params);
					}

					protected Void waitForReset(Void... voids) {
						Logger.info("testvisible", "start waiting reset enforce");
						int count = 0;
						// Polls every 50 ms, at most 8 times, matching the 400 ms scroll.
						int maxCount = 400 / 50;
						while (count < maxCount) {
							Logger.info("testvisible", String.format("count=[%s], max=[%s]", new Object[]{Integer.valueOf(count), Integer.valueOf(maxCount)}));
							count++;

							SystemClock.sleep(50L);

							if (scroller.isFinished()) {
								setEnforceHideHeader(false);
								break;
							}
						}
						Logger.info("testvisible", "reset enforce");
						// Runs even after an early break and after a timeout, so the forced hide
						// is always cleared once polling ends.
						setEnforceHideHeader(false);
						return null;
					}
				}.execute(new Void[0]);
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (lastRawY == -1) {
			lastRawY = event.getRawY();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getRawY() - lastRawY;
			lastRawY = event.getRawY();
			// The header is dragged only at the top of the list, either when it is already visible
			// or when the finger moves down.
			if (getFirstVisiblePosition() == 0
					&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
				// Finger travel is damped: a 60 px move adds 50 px of header.
				moveHeader(deltaY / 1.2f);
				setEnforceHideHeader(true);
			} else {
				setEnforceHideHeader(false);
				Logger.info("testvisible", "move, not first");
			}
			break;
		default:
			// Every action other than down and move ends tracking and is classified. With
			// headerHeight 100, a visible height of 230 starts a refresh, 150 marks ready (unless
			// already loading), and 60 clears ready before settling.
			lastRawY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (headerView.getVisibleHeight() >= 2 * headerHeight) {
					readyToRefresh = false;
					if (pullRefreshEnabled && !isLoading) {
						isLoading = true;
						headerView.setState(2);
						if (listListener != null) {
							listListener.onRefresh();
						}
					}
				} else if (headerView.getVisibleHeight() >= headerHeight) {
					if (!isLoading) {
						readyToRefresh = true;
					}
				} else {
					readyToRefresh = false;
				}

				settleHeader();

			}
			break;
		}
		// The event always reaches the base list as well, so normal scrolling continues.
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		// Runs each frame while the scroller is active; postInvalidate keeps further frames coming
		// until it finishes.
		if (scroller.computeScrollOffset()) {
			headerView.setVisibleHeight(scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	private void moveHeader(float delta) {
		headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
		if (pullRefreshEnabled && !isLoading) {
			// Uses a strict comparison here, while the release in onTouchEvent starts a refresh at
			// exactly twice the height.
			if (headerView.getVisibleHeight() > 2 * headerHeight) {
				headerView.setState(1);
			} else {
				headerView.setState(0);
			}
		}
		// Keeps the list pinned at its first row while the header grows.
		setSelection(0); // scroll to top each time
	}

	public void setCameraListListener(CameraListListener listener) {
		listListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the listener without registering it; the list stays its own registered listener
		// and relays both callbacks.
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
