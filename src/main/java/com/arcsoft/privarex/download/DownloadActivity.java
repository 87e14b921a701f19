/*
 * Shows the download lists as swipeable pages under a tab strip, with a MultiSelectMenu for
 * selecting entries. Two events leave multi-select mode: switching to another page, and pressing
 * back. Back only closes the screen once select mode is already off. Tapping the logo finishes the
 * activity.
 */
package com.arcsoft.privarex.download;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.ui.MultiSelectMenu;
import com.arcsoft.privarex.utils.BaseFragmentActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.common.widget.PagerSlidingTabStrip;

public class DownloadActivity extends BaseFragmentActivity {

    MultiSelectMenu navigator;
    private PagerSlidingTabStrip tabStrip;
    private DownloadPagerAdapter pagerAdapter;

    private ViewPager pager;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_download);

        // Created before the page listener and the back handling, which both call into it.
        navigator = new MultiSelectMenu(this);
        TextView title = (TextView) findViewById( R.id.app_name );
        if (title != null) {
            title.setText(DeviceUtils.getAppName(this));
        }

        View logoImage = findViewById( R.id.logo_home );
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                finish();
            }
        });

        tabStrip = (PagerSlidingTabStrip) findViewById( R.id.tabs );
        pager = (ViewPager) findViewById( R.id.pager );
        // getSupportFragmentManager() supplies the fragment manager that DownloadPagerAdapter needs.
        pagerAdapter = new DownloadPagerAdapter(DownloadActivity.this, getSupportFragmentManager() );
        pager.setAdapter(pagerAdapter);
        // The listener goes on the tab strip instead of the pager; the strip is attached to the
        // pager at the end of onCreate.
        tabStrip.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected( int position ) {
                navigator.exitSelectMode();
            }

            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) { }

            @Override
            public void onPageScrollStateChanged( int state ) { }

        } );

        // Add spacing between the pages.
        int pageMargin = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics() );
        // 4 dp is scaled by display density, e.g. 8 px at density 2.0.
        pager.setPageMargin( pageMargin );

        tabStrip.setViewPager( pager );
    }

    @Override
    public void onBackPressed() {
        // A back press in select mode only leaves the mode; the next one closes the screen.
        if (navigator.isSelectMode()) {
            navigator.exitSelectMode();
        } else {
            super.onBackPressed();
        }
    }

}
