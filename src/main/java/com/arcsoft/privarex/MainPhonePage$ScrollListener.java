/*
 * Tracks the visible row range of the camera list. Each time scrolling comes to rest, it loads
 * previews for that range plus one screen on each side, then swaps the page's open channels for
 * the newly cached ones.
 */
package com.arcsoft.privarex;

import android.widget.AbsListView;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.player.TcpBuffer;

import java.util.ArrayList;
import java.util.List;

class MainPhonePage$ScrollListener implements AbsListView.OnScrollListener {
    private int firstVisible;
    private int lastVisible;
    final MainPhonePage page;
    private int scrollState;

    MainPhonePage$ScrollListener(MainPhonePage page) {
        this.page = page;
        // Starting at -1 lets the first change to state 0 (idle) count as a change.
        this.scrollState = -1;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Runs on every state change, using the range recorded by the last onScroll.
        page.updateDevicePreviewTask(this.firstVisible, this.lastVisible);
        if (scrollState == 0 && this.scrollState != scrollState) {
            updatePreviewTasks();
        }
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisible;
        // Example: firstVisible 3 with 4 visible rows gives lastVisible 6.
        this.lastVisible = (firstVisible + visibleItemCount) - 1;
    }

    private void updatePreviewTasks() {
        // Cover one screen of items before and after the visible range
        int firstVisibleCached = Math.max(0, this.firstVisible - ((this.lastVisible - this.firstVisible) + 1));
        int lastVisibleCached = Math.min(page.cameraItems.size() - 1, this.lastVisible + ((this.lastVisible - this.firstVisible) + 1));
        // The cache is emptied before loadPreviews, and whatever it holds afterwards becomes
        // cameraChannels; every channel held before is asked to release first, even when the list
        // is empty.
        page.tcpBufferCache.clear();
        if (page.cameraItems.size() > 0) {
            List<CameraInfo> cameras = new ArrayList(lastVisibleCached - firstVisibleCached + 1);
            for (int index = firstVisibleCached; index <= lastVisibleCached; index++) {
                cameras.add(((CameraViewHolder) page.cameraItems.get(index)).camera);
            }
            page.loadPreviews(cameras);
        }
        for (TcpBuffer tcpClient : page.cameraChannels.values()) {
            tcpClient.requestRelease(false);
        }
        page.cameraChannels.clear();
        page.cameraChannels.putAll(page.tcpBufferCache);
    }
}
