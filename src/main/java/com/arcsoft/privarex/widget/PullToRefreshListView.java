/*
 * Adds a collapsible header and a footer to a ListView and resizes them from raw touch movement in
 * onTouchEvent. On release, a header pulled past its content height starts a refresh and a footer
 * pulled past a third of its height starts a load-more, each through the listener. The refreshing
 * and loadingMore flags block new pulls of the same kind until stopRefresh or stopLoadMore resets
 * them. The footer state values used here are 0 below the threshold, 1 past it, and 2 while
 * loading.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;

/**
 * A list that refreshes when pulled down past its header's height and asks for more items when
 * its end is pulled up past a third of the footer's height. The header shows the refresh state and
 * the time of the last refresh; stopRefresh and stopLoadMore end the two.
 */
public class PullToRefreshListView extends ListView {
    private final LinearLayout header;
    private final View headerContent;
    private final TextView stateText;
    private final TextView timeText;
    private final XListViewFooter footer;
    private PullToRefreshListener listener;
    /**
     * -1 means no gesture is being tracked; any other value is the raw Y of the last event
     * handled.
     */
    private float lastY = -1;
    private boolean refreshing;
    private boolean loadingMore;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, header, true);
        headerContent = header.findViewById(R.id.pull_header_ll_content);
        stateText = (TextView) header.findViewById(R.id.pull_header_tv_state);
        timeText = (TextView) header.findViewById(R.id.pull_header_tv_time);
        // Height 0 hides the header until the user pulls it down.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header);
        footer = new XListViewFooter(context);
        addFooterView(footer);
        stateText.setText(R.string.camera_list_pull_to_refresh);
    }

    public void setXListViewListener(PullToRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        timeText.setText(time);
    }

    public void stopRefresh() {
        // Collapsing the header makes it pullable again; while refreshing is true, pulls at the
        // top are ignored.
        refreshing = false;
        setHeaderHeight(0);
        stateText.setText(R.string.camera_list_pull_to_refresh);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footer.setState(0);
        // Resetting the margin to 0 also makes the next upward pull start from zero.
        footer.setBottomMargin(0);
    }

    private int getHeaderHeight() {
        return header.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // Clamped so that upward moves on an open header collapse it to 0 and no further.
        params.height = Math.max(height, 0);
        header.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when no ACTION_DOWN was seen for this gesture, so the first move does not
        // jump by the distance from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The header and the footer follow the finger at half its distance.
                float deltaY = (ev.getRawY() - lastY) / 2;
                lastY = ev.getRawY();
                // The header resizes only with the first item visible and no refresh running; once
                // it is open, moves in either direction resize it. A 40 px drag down gives deltaY
                // 20 and adds 20 to the height.
                if (!refreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) deltaY);
                    // The header's content height is the threshold: any taller pull shows the
                    // release-to-refresh text.
                    stateText.setText(getHeaderHeight() > headerContent.getHeight()
                            ? R.string.camera_list_release_to_refresh : R.string.camera_list_pull_to_refresh);
                    // Keeps the list scrolled to its top while the header grows, so the header
                    // stays in view.
                    setSelection(0);
                } else if (!loadingMore && getLastVisiblePosition() == getCount() - 1 && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    // Subtracting deltaY grows the margin on upward moves: a 60 px drag up gives
                    // deltaY -30 and adds 30.
                    footer.setBottomMargin(footer.getBottomMargin() - (int) deltaY);
                    footer.setState(footer.getBottomMargin() > footer.getHeight() / 3 ? 1 : 0);
                }
                break;
            // Handles ACTION_UP, ACTION_CANCEL and every other action, ending the gesture.
            default:
                lastY = -1;
                if (getHeaderHeight() > 0 && !refreshing) {
                    if (getHeaderHeight() > headerContent.getHeight()) {
                        refreshing = true;
                        // While refreshing, the header snaps to exactly its content height and
                        // stays there until stopRefresh.
                        setHeaderHeight(headerContent.getHeight());
                        stateText.setText(R.string.camera_list_refreshing);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        // Pulled too short: the header collapses without a refresh.
                        setHeaderHeight(0);
                    }
                }
                if (footer.getBottomMargin() > 0 && !loadingMore) {
                    // Compares against a third of the footer's height: with a 90 px footer, a
                    // margin over 30 starts loading.
                    if (footer.getBottomMargin() > footer.getHeight() / 3) {
                        loadingMore = true;
                        footer.setState(2);
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                    }
                    // The margin always returns to 0 on release, whether loading started or not.
                    footer.setBottomMargin(0);
                }
                break;
        }
        // The base ListView still receives every event, so normal scrolling and item clicks keep
        // working.
        return super.onTouchEvent(ev);
    }
}
