/*
 * Keeps a scrollable, zoomable time ruler whose centre line marks centerTime, drawn in pixels from
 * a millisecond-per-pixel rate that depends on the view width, widthRatio and scaleFactor. Drags
 * go through a GestureDetector into moveTo, which clamps the time and sets live mode. The delegate
 * hears the final time only when the finger lifts, and taps report the time under the finger.
 * onDraw asks TimelineDataManager's shared instance each frame for the segments in the visible
 * window, then draws the selection, the hour ticks in the chosen time zone and the centre line.
 * Day boundaries come from startOfDay in that same zone.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.privarex.account.TimelineDataManager;
import com.arcsoft.privarex.data.CloudVideoEvent;
import com.arcsoft.privarex.data.EventTimeline;
import com.arcsoft.privarex.data.TimelineEntry;
import com.arcsoft.privarex.utils.CloudEventFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The player's timeline: a ruler of the last {@link #DAY_COUNT} days that the user drags, with
 * the camera's recordings (from {@link TimelineDataManager}) drawn on it and the time at its
 * centre line being the one played. At the right end is now: there it is in live mode. In manager
 * mode a range between a start and an end time is selected. The scale factor stretches the ruler:
 * at 1 the view shows one day, at the maximum a few minutes.
 */
public class Timeline extends View {

    public static final int DAY_COUNT = 7;

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final double MIN_SCALE = 1.0;
    /**
     * At 288 one day spans 288 ruler widths, so the ruler's width shows five minutes.
     */
    private static final double MAX_SCALE = 288.0;
    /** Longest range, in minutes, that the manager lets the user select for sharing. */
    private static final long MAX_SELECTION_MINUTES = 10;

    /**
     * Told when the user moved the timeline to a time or tapped a time on it.
     */
    public interface Delegate {
        void onTimeScrolled(long time);

        void onTimeTapped(long time);
    }

    private Delegate delegate;
    private TimeZone timeZone = TimeZone.getDefault();
    private boolean is24Hour = true;
    private int storageDays = DAY_COUNT;
    /**
     * Time under the centre line, in epoch milliseconds; it starts at now, in live mode.
     */
    private long centerTime = System.currentTimeMillis();
    private boolean liveMode = true;
    private boolean managerMode = false;
    private long selectedStart;
    private long selectedEnd;
    private double scaleFactor = MIN_SCALE;
    private boolean scaling = false;
    /**
     * Set by the first scroll of a drag and cleared on lift or cancel, when the delegate gets the
     * time; stopScrolling clears it without telling anyone.
     */
    private boolean scrolling = false;
    /**
     * Share of the view width the scale is based on; times are still laid out about the centre of
     * the whole view.
     */
    private float widthRatio = 1.0f;
    private final Paint rulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint recordPaint = new Paint();
    private final Paint eventPaint = new Paint();
    private final Paint selectionPaint = new Paint();
    private final Paint centerPaint = new Paint();
    private final GestureDetector gestures;

    public Timeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        rulerPaint.setColor(Color.GRAY);
        rulerPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
        recordPaint.setColor(0xFF4A90D9);
        eventPaint.setColor(0xFFE8A33D);
        selectionPaint.setColor(0x5533B5E5);
        centerPaint.setColor(0xFFE04343);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // While disabled the down is not claimed here, so the result is left to
                // View.onTouchEvent.
                return isEnabled();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrolling = true;
                // dx is the finger's travel since the last scroll event, positive when the finger
                // moves left, so dragging left goes to a later time; e.g. 10 px at 6000 ms per px
                // advances one minute.
                moveTo(centerTime + (long) (dx * millisPerPixel()));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (delegate != null) {
                    delegate.onTimeTapped(timeAt(e.getX()));
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        // The delegate hears one time per drag, after the finger leaves, not during the move.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            if (delegate != null) {
                delegate.onTimeScrolled(centerTime);
            }
        }
        return handled || super.onTouchEvent(event);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        invalidate();
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
        invalidate();
    }

    /**
     * How many days back recordings are kept; the older days are drawn as unavailable.
     */
    public void setStorageDays(int days) {
        storageDays = days;
        invalidate();
    }

    /**
     * Now, as the camera counts it.
     */
    public long getCameraTime() {
        return System.currentTimeMillis();
    }

    public long getCenterTime() {
        return centerTime;
    }

    public long getCurrentTimestamp() {
        return centerTime;
    }

    /**
     * The time being played: now while live, otherwise the time at the centre line.
     */
    public long getCurrentPlayTime() {
        return liveMode ? getCameraTime() : centerTime;
    }

    /**
     * Puts the time at the centre line, kept within the shown days and not beyond now; at now the
     * timeline is live.
     */
    public void moveTo(long time) {
        long now = getCameraTime();
        // The oldest allowed time is the midnight that starts the oldest of the DAY_COUNT days,
        // e.g. on a Sunday afternoon the Monday before at 00:00 in the time zone.
        long earliest = startOfDay(now) - (DAY_COUNT - 1) * DAY;
        centerTime = Math.max(earliest, Math.min(now, time));
        // Any time at or past now snaps to now and turns live mode on; anything earlier turns it
        // off.
        liveMode = centerTime >= now;
        invalidate();
    }

    /**
     * Moves to the time; animate only says the user asked for it, and the delegate is told.
     */
    public void scrollTo(long time, boolean animate) {
        moveTo(time);
        // Without animate the move is silent, so moves made by code are not reported back to the
        // delegate.
        if (animate && delegate != null) {
            delegate.onTimeScrolled(centerTime);
        }
    }

    public void resetToLive() {
        moveTo(getCameraTime());
    }

    public void setLiveMode(boolean live) {
        liveMode = live;
        if (live) {
            // Leaving live mode keeps the current centre time.
            centerTime = getCameraTime();
        }
        invalidate();
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void stopScrolling() {
        scrolling = false;
    }

    public void setManagerMode(boolean managerMode) {
        this.managerMode = managerMode;
        if (!managerMode) {
            // Leaving manager mode drops the selected range, so none is left when the mode is
            // entered again.
            clearSelection();
        }
        invalidate();
    }

    public boolean isManagerMode() {
        return managerMode;
    }

    public long getSelectedStartTime() {
        return selectedStart;
    }

    public long getSelectedEndTime() {
        return selectedEnd;
    }

    public void setSelectedStartTime(long time) {
        selectedStart = time;
        invalidate();
    }

    public void setSelectedEndTime(long time) {
        selectedEnd = time;
        invalidate();
    }

    public long getMaxSelectionDurationInMunite() {
        return MAX_SELECTION_MINUTES;
    }

    public void clearSelection() {
        // Zero for both means no selection; onDraw shades a range only when the end is after the
        // start.
        selectedStart = 0;
        selectedEnd = 0;
        invalidate();
    }

    public double getMinScaleFactor() {
        return MIN_SCALE;
    }

    public double getMaxScaleFactor() {
        return MAX_SCALE;
    }

    public double getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(double factor) {
        // Clamped to 1..288, so 0.5 gives 1 and 500 gives 288.
        scaleFactor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, factor));
        invalidate();
    }

    /**
     * Set while the user drags the zoom bar.
     */
    public void setIsScaling(boolean scaling) {
        this.scaling = scaling;
    }

    /**
     * The part of the view's width the ruler uses.
     */
    public void setWidthRatio(float ratio) {
        widthRatio = ratio;
        invalidate();
    }

    /**
     * Zoomed in beyond one day.
     */
    public boolean isExpanded() {
        return scaleFactor > MIN_SCALE;
    }

    /**
     * Which of the shown days the centre line is in: 0 the oldest, DAY_COUNT - 1 today.
     */
    public int getFocusDayIndex() {
        long today = startOfDay(getCameraTime());
        // Whole days between the centre's day and today, both taken at midnight; e.g. a centre
        // yesterday gives 1 and so index DAY_COUNT - 2.
        int back = (int) ((today - startOfDay(centerTime)) / DAY);
        // The clamp puts any day older than the window at index 0.
        return Math.max(0, DAY_COUNT - 1 - back);
    }

    public TimelineEntry entryAt(long time) {
        return TimelineDataManager.getInstance().getSegmentAt(time);
    }

    /**
     * The event with that id (as the events screen names it) recorded at the time, or null.
     */
    public TimelineEntry entryOfType(long time, String eventId) {
        EventTimeline records = TimelineDataManager.getInstance().getRecords();
        // Linear scan of all events; the first one covering the time with a matching id wins, and
        // a null record set gives null.
        for (int i = 0; records != null && i < records.getEventCount(); i++) {
            TimelineEntry event = records.getEventSegment(i);
            if (event.containsTime(time) && TextUtils.equals(CloudEventFormatter.getId(event.getEventInfo()), eventId)) {
                return event;
            }
        }
        return null;
    }

    public List<TimelineEntry> getRecordsInRange(long start, long end) {
        List<TimelineEntry> records = new ArrayList<TimelineEntry>();
        for (TimelineEntry entry : TimelineDataManager.getInstance().getSegmentsAfter(start)) {
            // Of the segments the manager returns for start, only those beginning before end are
            // kept.
            if (entry.getStartTime() < end) {
                records.add(entry);
            }
        }
        return records;
    }

    /**
     * The event of the camera at the time, or null when no event was recorded then.
     */
    public CloudVideoEvent findEvent(String srcId, long time) {
        TimelineEntry entry = TimelineDataManager.getInstance().getClippedRecordSegmentAt(time);
        // Plain recordings and segments without event data give null rather than an event.
        if (entry == null || !entry.isEvent() || entry.getEventInfo() == null) {
            return null;
        }
        return new CloudVideoEvent(srcId, entry.getEventInfo(), entry.getEventInfo().szDownloadServer);
    }

    public void release() {
        delegate = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float centerX = getWidth() / 2f;
        // Times at the view's two edges bound what is queried and ticked.
        long from = timeAt(0);
        long to = timeAt(getWidth());
        // Midnight of the oldest day still kept; recordings before it are not drawn, e.g. with
        // storageDays 3 only today and the two days before are.
        long oldestKept = startOfDay(getCameraTime()) - (storageDays - 1) * DAY;
        for (TimelineEntry entry : getRecordsInRange(Math.max(from, oldestKept), to)) {
            float left = xAt(entry.getStartTime());
            float right = xAt(entry.getStartTime() + entry.getDuration());
            // Segments fill the middle third of the height, with events in their own paint.
            canvas.drawRect(left, height / 3f, right, height * 2 / 3f, entry.isEvent() ? eventPaint : recordPaint);
        }
        if (managerMode && selectedEnd > selectedStart) {
            canvas.drawRect(xAt(selectedStart), 0, xAt(selectedEnd), height, selectionPaint);
        }
        long step = hourStep();
        SimpleDateFormat format = new SimpleDateFormat(is24Hour ? "HH:mm" : "h:mm a", Locale.getDefault());
        format.setTimeZone(timeZone);
        // The first tick is the left edge rounded down to a multiple of step counted from the
        // epoch, e.g. 10:07 UTC with a 15-minute step gives 10:00 UTC.
        for (long tick = from - from % step; tick <= to; tick += step) {
            float x = xAt(tick);
            canvas.drawLine(x, 0, x, height / 4f, rulerPaint);
            canvas.drawText(format.format(new Date(tick)), x + 2, height - 2, rulerPaint);
        }
        canvas.drawRect(centerX - 1, 0, centerX + 1, height, centerPaint);
    }

    private double millisPerPixel() {
        // The pixel width is at least 1, so there is no division by zero before layout; at scale 1
        // a 1080 px ruler gives 80000 ms per px.
        int width = Math.max(1, (int) (getWidth() * widthRatio));
        return DAY / scaleFactor / width;
    }

    private long timeAt(float x) {
        // Inverse of xAt: the view centre is centerTime, and each pixel away from it adds
        // millisPerPixel.
        return centerTime + (long) ((x - getWidth() / 2f) * millisPerPixel());
    }

    private float xAt(long time) {
        return getWidth() / 2f + (float) ((time - centerTime) / millisPerPixel());
    }

    /**
     * A ruler step that leaves about 80 px between labels.
     */
    private long hourStep() {
        long minute = 60 * 1000;
        long[] steps = { 5 * minute, 15 * minute, 30 * minute, 60 * minute, 3 * 60 * minute, 6 * 60 * minute };
        for (long step : steps) {
            // The first step whose spacing reaches 80 px wins; at 80000 ms per px, 5, 15 and 30
            // minutes give 3.75, 11.25 and 22.5 px, 1 hour 45 px and 3 hours 135 px, so 3 hours is
            // chosen.
            if (step / millisPerPixel() >= 80) {
                return step;
            }
        }
        // When even six hours is too close, six hours is used anyway.
        return steps[steps.length - 1];
    }

    private long startOfDay(long time) {
        long offset = timeZone.getOffset(time);
        // Shifts the time into the zone by its offset, drops the part past midnight, and returns
        // the epoch time of that local midnight; e.g. at UTC+2 a time of 01:00 UTC (03:00 local)
        // gives 22:00 UTC the day before.
        return time - (time + offset) % DAY;
    }
}
