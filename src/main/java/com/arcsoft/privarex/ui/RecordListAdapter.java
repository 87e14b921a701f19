/*
 * Feeds an expandable list with a recorded-videos page's clips. load and reload query the clip
 * store in a background task. setClips groups the clips into days, hands them to the page's
 * downloadTracker, redraws and expands every day. getGroupView and getChildView draw the rows;
 * bindClip fills a row from the clip and from the page's selection manager, favourite store and
 * download manager. Thumbnails are fetched over HTTP into an LRU cache, and the list is redrawn
 * when one arrives. closed, set through setClosed, stops loads and keeps late results off the
 * page. A data-set observer and onScroll keep the floating day header in step.
 */
package com.arcsoft.privarex.ui;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.download.DownloadService;
import com.arcsoft.privarex.download.DownloadTask;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DurationUtils;
import com.arcsoft.homelink.database.ClipPathUtil;
import com.arcsoft.homelink.db.ClipDbHelper;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.media.data.MediaItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The clips of a recorded-videos page from the clip store, grouped by day, newest first. Each row
 * shows the clip's thumbnail, title, time and length, its selection mark while the selection bar
 * is open, and its download: a button to start it, its progress, or a retry after a failure.
 */
class RecordListAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener {
    private static final String TAG = "RecordListAdapter";

    final RecordedVideosPage page;
    private final List<Day> days = new ArrayList<Day>();
    /**
     * Number of clips over all days; set by setClips and reset by clear.
     */
    private int itemCount = 0;
    private boolean closed = false;
    /**
     * With no sizeOf override, LruCache counts entries, so it holds up to 64 bitmaps keyed by
     * address.
     */
    private final LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(64);
    /**
     * Addresses whose fetch has started. An address stays here after a fetch that gives no bitmap,
     * so it is not fetched again.
     */
    private final Set<String> thumbnailRequests = new HashSet<String>();

    /** One day of clips. */
    private static final class Day {
        final Date date;
        final List<RecordVideoInfo> clips = new ArrayList<RecordVideoInfo>();

        Day(Date date) {
            this.date = date;
        }
    }

    /**
     * Shows the page's empty view while there is no clip, and keeps the day header above the list
     * in step with the list.
     */
    final DataSetObserver groupObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Runs on every notifyDataSetChanged, for example from setClips and clear.
            if (page.emptyView != null) {
                page.emptyView.setVisibility(days.isEmpty() ? View.VISIBLE : View.GONE);
            }
            // Without a list, the header is drawn for position 0.
            updateTopGroup(page.videoGrid == null ? 0 : page.videoGrid.getFirstVisiblePosition());
        }
    };

    RecordListAdapter(RecordedVideosPage page) {
        this.page = page;
        // Registered on the adapter itself, so the empty view and the header follow every change.
        registerDataSetObserver(groupObserver);
    }

    /**
     * Reads the page's clips of its own record mode.
     */
    void load() {
        // The adapter becomes the scroll listener, so onScroll can move the header.
        page.videoGrid.setOnScrollListener(this);
        reload(page.pageType);
    }

    /**
     * Reads the page's clips of a record mode again; -1 takes every mode.
     */
    void reload(final int type) {
        // A closed adapter starts no query, and an adapter closed while a query runs drops the
        // result.
        if (closed) {
            return;
        }
        new BackgroundTask<Void, Void, List<RecordVideoInfo>>() {
            @Override
            protected List<RecordVideoInfo> doInBackground(Void... params) {
                Cursor cursor;
                // filterByCamera narrows the query to page.cameraUid; type -1 picks the queries
                // that take no type.
                if (!page.filterByCamera) {
                    cursor = type == -1 ? ClipDbHelper.queryClips(page.activity, page.deviceId)
                            : ClipDbHelper.queryClipsByType(page.activity, page.deviceId, type);
                } else {
                    cursor = type == -1 ? ClipDbHelper.queryCameraClips(page.activity, page.deviceId, page.cameraUid)
                            : ClipDbHelper.queryCameraClipsByType(page.activity, page.deviceId, page.cameraUid, type);
                }
                List<RecordVideoInfo> clips = new ArrayList<RecordVideoInfo>();
                try {
                    while (cursor.moveToNext()) {
                        clips.add(ClipDbHelper.fromCursor(cursor));
                    }
                } finally {
                    // The cursor is closed even when reading a row throws.
                    cursor.close();
                }
                return clips;
            }

            @Override
            protected void onPostExecute(List<RecordVideoInfo> clips) {
                if (!closed) {
                    setClips(clips);
                }
            }
        }.execute();
    }

    /**
     * Relies on the cursor order keeping each day's clips together: a new group starts whenever a
     * clip's day differs from the previous clip's day, so a day that comes back after another day
     * gets a second group.
     */
    private void setClips(List<RecordVideoInfo> clips) {
        days.clear();
        Calendar calendar = Calendar.getInstance();
        Day day = null;
        for (RecordVideoInfo clip : clips) {
            // startTime is in seconds, so it is multiplied by 1000 for the Calendar's
            // milliseconds; the next four lines cut it to local midnight. For example, clips at
            // 23:50 and 00:10 land in different groups even though they are twenty minutes apart.
            calendar.setTimeInMillis(clip.getStartTime() * 1000L);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (day == null || day.date.getTime() != calendar.getTimeInMillis()) {
                day = new Day(calendar.getTime());
                days.add(day);
            }
            day.clips.add(clip);
        }
        itemCount = clips.size();
        page.downloadTracker.update(clips);
        // Notifying first puts the groups into the list before expandGroup is called; every day
        // starts expanded.
        notifyDataSetChanged();
        for (int i = 0; i < days.size(); i++) {
            page.videoGrid.expandGroup(i);
        }
    }

    int getItemCount() {
        return itemCount;
    }

    void clear() {
        days.clear();
        itemCount = 0;
        // Cached thumbnails are dropped as well, but the addresses in thumbnailRequests stay.
        thumbnails.evictAll();
        notifyDataSetChanged();
    }

    /**
     * A closed adapter loads nothing more.
     */
    void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * The thumbnail fetched from that address, or null while there is none.
     */
    Bitmap getThumbnail(String url) {
        return url == null ? null : thumbnails.get(url);
    }

    /**
     * The days of the list with how many clips each holds.
     */
    List<MediaItem> getSelectedItems() {
        // Each item holds the day's midnight in milliseconds and its clip count; for example,
        // three clips on one day give one item with count 3.
        List<MediaItem> items = new ArrayList<MediaItem>();
        for (Day day : days) {
            items.add(new MediaItem(day.date.getTime(), day.clips.size()));
        }
        return items;
    }

    @Override
    public int getGroupCount() {
        return days.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return days.get(groupPosition).clips.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return days.get(groupPosition).date;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return days.get(groupPosition).clips.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, so they shift when days are added ahead; hasStableIds returns
        // false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return days.get(groupPosition).clips.get(childPosition).getClipId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private String formatDay(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        // Year and day of year are both compared, so only the current calendar day reads as today;
        // a clip from a year ago today gets the page's date format.
        if (today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
            return page.activity.getString(R.string.today);
        }
        return page.dateFormat.format(date);
    }

    private int groupLayout() {
        return AppConfig.newDateGroupStyle ? R.layout.p_video_date_group : R.layout.p_video_date_group_privarex;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled group view is used as it is, and groupLayout picks the layout from AppConfig.
        View view = convertView != null ? convertView : page.inflater.inflate(groupLayout(), parent, false);
        Date date = days.get(groupPosition).date;
        ((TextView) view.findViewById(R.id.dateinfo)).setText(formatDay(date));
        view.setTag(date);
        return view;
    }

    /**
     * Shows the day of the first row on screen in the header above the list.
     */
    private void updateTopGroup(int firstVisiblePosition) {
        if (page.topGroup == null || page.videoGrid == null) {
            return;
        }
        TextView dateText = (TextView) page.topGroup.findViewById(R.id.dateinfo);
        if (days.isEmpty()) {
            page.topGroup.setVisibility(View.GONE);
            return;
        }
        // The flat position becomes a packed group-and-child position. A position that maps to no
        // group gives a group outside the list, which falls back to the first day.
        long packed = page.videoGrid.getExpandableListPosition(firstVisiblePosition);
        int group = ExpandableListView.getPackedPositionGroup(packed);
        if (group < 0 || group >= days.size()) {
            group = 0;
        }
        Date date = days.get(group).date;
        dateText.setText(formatDay(date));
        page.topGroup.setTag(date);
        page.topGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View view = convertView;
        DownloadViewHolder holder;
        // A recycled view whose tag is not a holder is not reused; a new row is inflated instead.
        if (view == null || !(view.getTag() instanceof DownloadViewHolder)) {
            view = page.inflater.inflate(R.layout.recorded_video_item, parent, false);
            holder = new DownloadViewHolder();
            holder.itemView = view;
            holder.thumbImage = (ImageView) view.findViewById(R.id.recorded_item_thumb);
            holder.statusImage = (ImageView) view.findViewById(R.id.recorded_item_status);
            holder.nameText = (TextView) view.findViewById(R.id.recorded_item_name);
            holder.dateText = (TextView) view.findViewById(R.id.recorded_item_date);
            holder.durationText = (TextView) view.findViewById(R.id.recorded_item_duration);
            holder.shareImage = (ImageView) view.findViewById(R.id.recorded_item_share);
            holder.favoriteImage = (ImageView) view.findViewById(R.id.recorded_item_favorite);
            holder.deleteImage = (ImageView) view.findViewById(R.id.recorded_item_unfavorite);
            holder.startLayout = view.findViewById(R.id.recorded_item_download);
            holder.pauseLayout = view.findViewById(R.id.recorded_item_pause);
            holder.errorLayout = view.findViewById(R.id.recorded_item_retry);
            holder.progressLayout = view.findViewById(R.id.recorded_item_progress_layout);
            holder.downloadProgress = (ProgressBar) view.findViewById(R.id.recorded_item_progress);
            holder.progressText = (TextView) view.findViewById(R.id.recorded_item_progress_text);
            holder.speedText = (TextView) view.findViewById(R.id.recorded_item_speed);
            view.setTag(holder);
        } else {
            holder = (DownloadViewHolder) view.getTag();
        }
        final RecordVideoInfo clip = days.get(groupPosition).clips.get(childPosition);
        bindClip(holder, clip);
        return view;
    }

    private void bindClip(DownloadViewHolder holder, final RecordVideoInfo clip) {
        // The true variant is the clip's download address, which serves as both the favourite key
        // and the download key; the false variant is the address fetched for the thumbnail.
        final String path = ClipPathUtil.getClipPath(UserSession.email, clip, true);
        String thumbUrl = ClipPathUtil.getClipPath(UserSession.email, clip, false);
        Bitmap thumbnail = getThumbnail(thumbUrl);
        if (thumbnail != null) {
            holder.thumbImage.setImageBitmap(thumbnail);
        } else {
            holder.thumbImage.setImageResource(R.drawable.default_video);
            fetchThumbnail(thumbUrl);
        }
        // Rows without a name show the clip's title.
        holder.nameText.setText(clip.getName() != null ? clip.getName() : clip.getTitle());
        holder.nameText.setTag(clip);
        holder.dateText.setText(page.timeFormat.format(new Date(clip.getStartTime() * 1000L)));
        // The duration is divided by 1000 before formatting; for example, 65000 becomes 65.
        holder.durationText.setText(DurationUtils.format(page.activity, clip.getDuration() / 1000L));

        // While the selection menu shows, rows show their check mark and hide the share, favourite
        // and unfavourite buttons.
        boolean selecting = page.selectionManager.isMenuShowing();
        holder.statusImage.setVisibility(selecting ? View.VISIBLE : View.GONE);
        holder.statusImage.setImageResource(selecting && page.selectionManager.containsVideo(clip)
                ? R.drawable.btn_recorded_check : R.drawable.btn_recorded_uncheck);

        boolean favorite = page.favoriteStore.contains(path);
        holder.shareImage.setTag(clip);
        holder.shareImage.setOnClickListener(page.detailClickListen);
        holder.shareImage.setVisibility(selecting || !AppConfig.shareEnabled ? View.GONE : View.VISIBLE);
        holder.deleteImage.setTag(clip);
        holder.deleteImage.setOnClickListener(page.deleteClickListener);
        // Outside selection, exactly one of the favourite and unfavourite buttons shows, depending
        // on whether the path is stored.
        holder.deleteImage.setVisibility(!selecting && favorite ? View.VISIBLE : View.GONE);
        holder.favoriteImage.setVisibility(!selecting && !favorite ? View.VISIBLE : View.GONE);
        // The listener captures this row's path; refreshViews then redraws the list, so the row
        // swaps to the unfavourite button.
        holder.favoriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.favoriteStore.add(path);
                page.videoGrid.refreshViews();
            }
        });

        bindDownload(holder, clip, path);
    }

    /**
     * A downloaded clip shows no download control; a clip being downloaded shows its progress and
     * a button to stop; a failed download a retry; any other clip a download button.
     */
    private void bindDownload(DownloadViewHolder holder, RecordVideoInfo clip, String path) {
        final DownloadTask task = page.downloadManager.getRunningTask(path);
        // Hidden first, so a recycled row does not keep another clip's retry button.
        holder.errorLayout.setVisibility(View.GONE);
        // A finished download takes priority over any task state.
        if (page.downloadManager.isDownloaded(path)) {
            holder.startLayout.setVisibility(View.GONE);
            holder.pauseLayout.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
        } else if (task != null && task.state == DownloadTask.STATE_FAILED) {
            holder.startLayout.setVisibility(View.GONE);
            holder.pauseLayout.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.VISIBLE);
            holder.errorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadService.restartDownload(page.activity, task.id);
                }
            });
        } else if (task != null) {
            // This branch sets no visibility itself: it wires the pause, progress and start
            // controls and hands the task to updateStatus.
            holder.pauseLayout.setTag(task);
            holder.pauseLayout.setOnClickListener(page.pauseClickListener);
            holder.progressLayout.setTag(task);
            holder.progressLayout.setOnClickListener(page.confirmDeleteListener);
            holder.startLayout.setTag(clip);
            holder.startLayout.setOnClickListener(page.downloadClickListener);
            holder.updateStatus(page.activity, task);
        } else {
            holder.startLayout.setTag(clip);
            holder.startLayout.setOnClickListener(page.downloadClickListener);
            holder.startLayout.setVisibility(View.VISIBLE);
            holder.pauseLayout.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches a thumbnail that is not cached, one request at a time, off the main thread; the list
     * is drawn again when it arrives.
     */
    private void fetchThumbnail(final String url) {
        // startsWith("http") also accepts https. add returns false for an address already
        // requested, so each address gets at most one fetch.
        if (url == null || !url.startsWith("http") || !thumbnailRequests.add(url)) {
            return;
        }
        new BackgroundTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each give up after 15 seconds.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Any status other than 200 gives no bitmap, and nothing is logged.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    InputStream in = connection.getInputStream();
                    try {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    Logger.warn(TAG, "thumbnail " + url + " failed: " + e.getMessage());
                    return null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Only a fetch that produced a bitmap frees the address for later requests.
                if (bitmap != null) {
                    thumbnailRequests.remove(url);
                }
                // A closed adapter caches nothing and redraws nothing.
                if (bitmap != null && !closed) {
                    thumbnails.put(url, bitmap);
                    page.videoGrid.refreshViews();
                }
            }
        }.execute();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Keeps the header on the day of the first visible row while scrolling.
        updateTopGroup(firstVisibleItem);
    }
}
