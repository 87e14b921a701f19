/*
 * Backs the two-tab download screen. Tab 0 lists the tasks of the running DownloadService, and tab
 * 1 lists the files in the service's download folder. Each tab is a ListFragment of plain text
 * rows built once when its data arrives. The tasks tab binds to the service while it is started
 * and reads a single snapshot of the task list on connect.
 */
package com.arcsoft.privarex.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.talmera.aws.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The two pages of the download screen: the downloads of the {@link DownloadService} with their
 * progress, and the clips already in the download folder.
 */
public class DownloadPagerAdapter extends FragmentPagerAdapter {
    private final Activity activity;

    public DownloadPagerAdapter(Activity activity, FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A fixed count: positions are always 0 or 1.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 gets the downloading title; any other position gets the downloaded title.
        return activity.getString(position == 0 ? R.string.download_tab_downloading : R.string.download_tab_downloaded);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, so a
        // new instance here is expected.
        return position == 0 ? new TasksFragment() : new FilesFragment();
    }

    /**
     * The downloads in the service, each with its progress.
     */
    public static class TasksFragment extends ListFragment implements ServiceConnection {
        @Override
        public void onStart() {
            super.onStart();
            // BIND_AUTO_CREATE starts the service if it is not running. This bind is paired with
            // the unbind in onStop.
            getActivity().bindService(new Intent(getActivity(), DownloadService.class), this, Context.BIND_AUTO_CREATE);
        }

        @Override
        public void onStop() {
            getActivity().unbindService(this);
            super.onStop();
        }

        /**
         * The service's binder must be a DownloadBinder, or the cast throws. The rows are a
         * snapshot: progress does not change on screen until the fragment is started again and
         * rebinds.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            List<String> rows = new ArrayList<String>();
            for (DownloadTask task : ((DownloadBinder) binder).getService().getDownloadManager().getTasks()) {
                // Shows name and percent, for example "clip.mp4  42%". A task whose size is
                // unknown shows 0% until it finishes.
                rows.add(task.name + "  " + task.progress + "%");
            }
            setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        }

        /**
         * Nothing to do on disconnect: the last snapshot stays on screen.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * The clips in the download folder.
     */
    public static class FilesFragment extends ListFragment {
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            List<String> rows = new ArrayList<String>();
            // listFiles returns null when the folder is missing or unreadable; that case gives an
            // empty list instead of a crash.
            File[] files = DownloadService.getDownloadDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    // Only the names are shown, in whatever order listFiles returns them.
                    rows.add(file.getName());
                }
            }
            setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        }
    }
}
