/*
 * Shows a grid calendar one month at a time and turns a tap on a recorded day into a list
 * position. onCreate reads the recorded days and the starting month from the intent and wires the
 * listeners; the arrows change month and redraw through showMonth. DayAdapter builds every cell
 * from month, and both it and the tap handler look up days through findGroupPosition.
 */
package com.arcsoft.privarex.calendar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.media.data.MediaItem;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The month calendar of the recorded-videos screen: one month at a time, starting with the month
 * of the day the screen showed ("com.talmera.aws.fromdate"), with the days that have recordings
 * marked ("com.talmera.aws.datelist", one day per date group of the list, in list order). Picking
 * a marked day broadcasts "com.talmera.aws.videodatechange" with that day's group position, which
 * the recorded-videos screen scrolls to, and closes the calendar.
 */
public class MonthActivity extends ForegroundAwareActivity {
    /**
     * An index in this list is the position of that day's date group in the recorded-videos list,
     * and the broadcast depends on this. The list is filled once, in onCreate.
     */
    private List<MediaItem> recordDays = new ArrayList<MediaItem>();
    /** The first day of the shown month. */
    private final Calendar month = Calendar.getInstance();
    private TextView monthView;
    private DayAdapter dayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.month_activity);

        // If the extra is missing or is not a list, no day is marked; elements of other types are
        // skipped.
        Object days = getIntent().getSerializableExtra("com.talmera.aws.datelist");
        if (days instanceof List) {
            for (Object day : (List<?>) days) {
                if (day instanceof MediaItem) {
                    recordDays.add((MediaItem) day);
                }
            }
        }
        month.setTimeInMillis(getIntent().getLongExtra("com.talmera.aws.fromdate", System.currentTimeMillis()));
        // Pinning day 1 keeps the month arithmetic exact. Adding a month to January 31 would give
        // the last day of February, but from January 1 it gives February 1, and getItem can then
        // set any day of the shown month.
        month.set(Calendar.DAY_OF_MONTH, 1);

        TextView titleView = (TextView) findViewById(R.id.month_tv_title);
        titleView.setText(getIntent().getStringExtra("com.talmera.aws.devicename"));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        monthView = (TextView) findViewById(R.id.month_tv_month);
        findViewById(R.id.month_tv_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries into the year, so one month back from January is December
                // of the year before.
                month.add(Calendar.MONTH, -1);
                showMonth();
            }
        });
        findViewById(R.id.month_tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                showMonth();
            }
        });

        GridView grid = (GridView) findViewById(R.id.month_gv_days);
        dayAdapter = new DayAdapter();
        grid.setAdapter(dayAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int groupPosition = dayAdapter.getGroupPosition(position);
                // Weekday names, blank cells and days without recordings give -1, so tapping them
                // neither broadcasts nor closes.
                if (groupPosition >= 0) {
                    Intent intent = new Intent("com.talmera.aws.videodatechange");
                    intent.putExtra("com.talmera.aws.grouppos", groupPosition);
                    sendBroadcast(intent);
                    finish();
                }
            }
        });
        showMonth();
    }

    private void showMonth() {
        monthView.setText(DateFormat.format("MMMM yyyy", month));
        dayAdapter.notifyDataSetChanged();
    }

    /**
     * The position in the list of the day that holds the time, or -1 when it has no recordings.
     */
    int findGroupPosition(Calendar day) {
        // One reused Calendar in the default time zone turns each stored millisecond date into a
        // year and a day of the year. A day matches when both are equal, whatever the time, and
        // the first match wins.
        Calendar recordDay = Calendar.getInstance();
        for (int i = 0; i < recordDays.size(); i++) {
            recordDay.setTimeInMillis(recordDays.get(i).date);
            if (recordDay.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && recordDay.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The cells of the shown month: a row of weekday names, empty cells up to the month's first
     * weekday, then one cell per day.
     */
    private class DayAdapter extends BaseAdapter {
        /**
         * getShortWeekdays is indexed by the Calendar weekday constants 1 to 7; index 0 holds no
         * name.
         */
        private final String[] weekdays = new DateFormatSymbols().getShortWeekdays();

        private int getLeadingCells() {
            // Seven weekday names plus the blanks before day 1. Example: with Sunday (1) first and
            // day 1 on a Wednesday (4), 7 + (4 - 1 + 7) % 7 = 10. The + 7 keeps the remainder
            // non-negative.
            return 7 + (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
        }

        @Override
        public int getCount() {
            // Example: 10 leading cells and a 31-day month give 41 cells.
            return getLeadingCells() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        /**
         * The day of the cell, or null for a weekday name or an empty cell.
         */
        @Override
        public Calendar getItem(int position) {
            // In that example position 10 gives 10 - 10 + 1 = day 1; lower positions give 0 or
            // less and return null.
            int dayOfMonth = position - getLeadingCells() + 1;
            if (dayOfMonth < 1) {
                return null;
            }
            Calendar day = (Calendar) month.clone();
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            return day;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        int getGroupPosition(int position) {
            Calendar day = getItem(position);
            return day == null ? -1 : findGroupPosition(day);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(MonthActivity.this);
                cell.setGravity(Gravity.CENTER);
                // 44 density-independent pixels in real pixels: at density 2 this is 88.
                cell.setMinHeight((int) (44 * getResources().getDisplayMetrics().density));
            }
            Calendar day = getItem(position);
            boolean recorded = getGroupPosition(position) >= 0;
            if (position < 7) {
                // Starts the names at the locale's first weekday. Example: with Monday (2) first,
                // position 0 gives (2 - 1 + 0) % 7 + 1 = 2, Monday, and position 6 gives 8 % 7 + 1
                // = 1, Sunday.
                cell.setText(weekdays[(month.getFirstDayOfWeek() - 1 + position) % 7 + 1]);
            } else {
                cell.setText(day == null ? "" : String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            }
            cell.setTextColor(getResources().getColor(recorded ? R.color.clr_month_record_day_text : R.color.clr_month_day_text));
            cell.setBackgroundColor(getResources().getColor(recorded ? R.color.clr_month_record_day : R.color.clr_month_day));
            return cell;
        }
    }
}
