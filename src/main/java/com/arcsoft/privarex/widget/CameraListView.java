/*
 * Each move resizes the PullHeaderView by the finger's travel, and the release settles it at 0, at
 * one header height, or in the refreshing state. headerHeight, measured once after the header's
 * first layout, is the unit for every threshold. The refreshing flag blocks pulls and is cleared
 * only by hideRefreshing, which the owner must call when the refresh is done. The list type is
 * written through PreferenceStore on every change and read back in the constructor.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.mobeta.android.dslv.DragSortListView;

/**
 * The camera list whose rows can be dragged into a new order, with a pull-down header: pulled to
 * its height it shows the large/small list-type icons (the choice is kept as "CameraListType"),
 * pulled to twice its height it starts a refresh (see showRefreshing), shown until hideRefreshing.
 */
public class CameraListView extends DragSortListView {
    private final PullHeaderView headerView;
    private final ImageView largeIcon;
    private final ImageView smallIcon;
    private final PreferenceStore prefs;
    private CameraListListener listListener;
    /**
     * Stays 0 until the first layout. While it is 0 a release never starts a refresh and always
     * closes the header.
     */
    private int headerHeight;
    /**
     * Starts at -1 so the constructor's first setListType always differs, and therefore sets the
     * icons and stores the value.
     */
    private int listType = -1;
    /**
     * -1 means no reference point yet for measuring the finger's travel.
     */
    private float lastRawY = -1;
    private boolean refreshing;

    public CameraListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new PullHeaderView(context);
        final View container = headerView.findViewById(R.id.camera_list_header_rl_container);
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The container's height, not the whole header's. The listener is removed so later
                // layouts do not change it.
                headerHeight = container.getHeight();
                headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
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
        // Defaults to 1, the large list. No listener is set yet at this point, so the restored
        // type is not reported.
        setListType(prefs.getInt("CameraListType", 1));
    }

    public void setCameraListListener(CameraListListener listener) {
        listListener = listener;
    }

    /**
     * 1 for the large list, 0 for the small one.
     */
    public int getCameraListType() {
        return listType;
    }

    /**
     * Shows the header in its refreshing state and, unless a refresh is already running, asks the
     * listener for a refresh, as a pull does.
     */
    public void showRefreshing() {
        // Taken before refreshing is set, so repeated calls ask for only one refresh.
        boolean started = !refreshing;
        refreshing = true;
        headerView.setState(2);
        // Keeps the header open at twice its height for as long as the refresh lasts.
        headerView.setVisibleHeight(2 * headerHeight);
        if (started && listListener != null) {
            listListener.onRefresh();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void hideRefreshing() {
        refreshing = false;
        headerView.setState(0);
        headerView.setVisibleHeight(0);
    }

    private void setListType(int type) {
        if (type != listType) {
            listType = type;
            largeIcon.setImageResource(type == 0 ? R.drawable.btn_camera_large_unchecked_style : R.drawable.btn_camera_large_checked_style);
            smallIcon.setImageResource(type == 0 ? R.drawable.btn_camera_small_checked_style : R.drawable.btn_camera_small_unchecked_style);
            prefs.putInt("CameraListType", type).commit();
            if (listListener != null) {
                listListener.onListTypeChanged(type);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A move arriving with no reference point takes the current point as the reference, so its
        // travel counts as 0.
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
                // The header grows only with the list at its top and either the header already
                // open or the finger moving down. For example, a 60 px downward move makes the
                // header 50 px taller.
                if (!refreshing && getFirstVisiblePosition() == 0 && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // The header follows the finger at 1/1.2 of its distance.
                    headerView.setVisibleHeight(headerView.getVisibleHeight() + (int) (deltaY / 1.2f));
                    // State 1 is shown once the header is pulled beyond twice headerHeight, the
                    // height at which a release starts a refresh.
                    headerView.setState(headerView.getVisibleHeight() > 2 * headerHeight ? 1 : 0);
                    // Keeps the list at its first row while the header grows above it.
                    setSelection(0);
                }
                break;
            // Covers up, cancel and every other action. With headerHeight 100, a release at 230
            // starts a refresh, at 150 settles at 100, and at 80 closes.
            default:
                lastRawY = -1;
                if (!refreshing) {
                    int height = headerView.getVisibleHeight();
                    if (height >= 2 * headerHeight && headerHeight > 0) {
                        showRefreshing();
                    } else {
                        // Pulled to the icons: they stay shown; less than that: the header closes.
                        headerView.setVisibleHeight(height >= headerHeight ? headerHeight : 0);
                    }
                }
                break;
        }
        // Every event still goes to DragSortListView, so dragging rows and scrolling keep working.
        return super.onTouchEvent(event);
    }
}
