/*
 * Shows a paged tutorial once and then leads to the login screen. onCreate first writes false to
 * the tutorial preference that SplashActivity reads, so the tutorial will not open automatically
 * again. It then picks the two-page fisheye set or the four-page normal set according to
 * AppConfig.fisheyeEnabled. The matching load method fills the page and background arrays and
 * stores the last page's button in startButton. That button is wired only after loading, so
 * loading must come first. Scroll callbacks from the pager move the background view through the
 * chosen backgrounds.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.talmera.aws.R;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.utils.BaseFragmentActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.utils.SplashTutorialBackgroundView;
import com.arcsoft.privarex.viewpagerindicator.CirclePageIndicator;

public class SplashTutorialActivity extends BaseFragmentActivity {

    /**
     * Sizes the normal page and background arrays; the normal offscreen limit uses the literal 4,
     * so both must change together.
     */
    private static int pageCount = 4;

    private ViewPager viewPager;
    CirclePageIndicator pageIndicator;
    SplashTutorialBackgroundView backgroundView;

    private RadioButton[] radioButtons = new RadioButton[pageCount];

    private Drawable[] normalBackgrounds = new Drawable[pageCount];
    private View[] normalPages = new View[pageCount];

    private int fisheyePageCount = 2;
    private Drawable[] fisheyeBackgrounds = new Drawable[fisheyePageCount];
    private View[] fisheyePages = new View[fisheyePageCount];
    /**
     * Null until a load method sets it to the button on the final page of the chosen set.
     */
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // portrait on phones, landscape otherwise
        if (DeviceUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(R.layout.splash_tutorial_activity);

        PreferenceStore properties = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
        // The flag is committed before any page shows, so leaving the tutorial early still counts
        // as having seen it.
        properties.putBoolean("com.talmera.aws.ShowTutorialAuto", false).commit();

        viewPager = (ViewPager) findViewById(R.id.splash_tutorial_activity_viewpager);
        backgroundView = (SplashTutorialBackgroundView) findViewById(R.id.splash_tutorial_activity_backgroundview);

        if (AppConfig.fisheyeEnabled) {
            loadFisheyePages();
            backgroundView.setDrawables(fisheyeBackgrounds);
            viewPager.setAdapter(new TutorialPagerAdapter(this,fisheyePages));
            // A limit equal to the page count keeps every page built, so no page is rebuilt while
            // swiping.
            viewPager.setOffscreenPageLimit(fisheyePageCount);
        } else {
            loadNormalPages();
            backgroundView.setDrawables(normalBackgrounds);
            viewPager.setAdapter(new TutorialPagerAdapter(this,normalPages));
            viewPager.setOffscreenPageLimit(4);
        }
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left and positionOffset is the fraction scrolled
                // toward the next one; halfway from page 1 to page 2 gives position 1 and degree
                // 0.5.
                backgroundView.setPosition(position);
                backgroundView.setDegree(positionOffset);
                // Without invalidate the background view would not redraw as the offset changes.
                backgroundView.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        pageIndicator = (CirclePageIndicator)findViewById(R.id.splash_tutorial_activity_indicator);
        pageIndicator.setViewPager(viewPager);
        // The listener is attached through the indicator after the pager is bound to it, and that
        // listener is what drives the background updates.
        pageIndicator.setOnPageChangeListener(pageChangeListener);
        if (AppConfig.fisheyeEnabled) {
            // Only the fisheye set recolours the indicator; the normal set keeps its default look.
            pageIndicator.setFillColor(getResources().getColor(R.color.clr_fisheye_splash_indicator));
            pageIndicator.setStrokeWidth(0.5f);
            pageIndicator.setStrokeColor(getResources().getColor(R.color.clr_fisheye_splash_indicator));
        }

        // Stays null if the final page's layout lacks the button id, in which case the tutorial
        // has no way forward.
        if (startButton != null) {
            startButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(SplashTutorialActivity.this, LoginActivity.class);
                    // CLEAR_TOP, together with finishing this activity, keeps the tutorial off the
                    // back stack under the login screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    public void loadNormalPages() {
        // Background index i belongs to pager position i, which is how the background view lines
        // up with the scroll position.
        normalBackgrounds[0] = getResources().getDrawable(R.drawable.bg_splash_tutorial_first);
        normalBackgrounds[1] = getResources().getDrawable(R.drawable.bg_splash_tutorial_second);
        normalBackgrounds[2] = getResources().getDrawable(R.drawable.bg_splash_tutorial_third);
        normalBackgrounds[3] = getResources().getDrawable(R.drawable.bg_splash_tutorial_forth);

        View tutorialFirstPage = getLayoutInflater().inflate(R.layout.splash_tutorial_fragment_first, null);
        View tutorialSecondPage = getLayoutInflater().inflate(R.layout.splash_tutorial_fragment_second, null);
        View tutorialThirdPage = getLayoutInflater().inflate(R.layout.splash_tutorial_fragment_third, null);
        View tutorialForthPage = getLayoutInflater().inflate(R.layout.splash_tutorial_fragment_forth, null);
        // The start button is on the fourth page, the last one in this set.
        startButton = (Button)tutorialForthPage.findViewById(R.id.splash_tutorial_fragment_forth_btn_start);

        normalPages[0] = tutorialFirstPage;
        normalPages[1] = tutorialSecondPage;
        normalPages[2] = tutorialThirdPage;
        normalPages[3] = tutorialForthPage;
    }

    public void loadFisheyePages() {
        // Both fisheye backgrounds come from the same colour, so the background looks the same
        // while scrolling.
        fisheyeBackgrounds[0] = getResources().getDrawable(R.color.clr_white);
        fisheyeBackgrounds[1] = getResources().getDrawable(R.color.clr_white);

        View tutorialFisheyePage = getLayoutInflater().inflate(R.layout.splash_tutorial_fragment_fisheye, null);
        View cloudPackagePage = getLayoutInflater().inflate(R.layout.splash_tutorial_fragment_cloud_package, null);
        startButton = (Button)cloudPackagePage.findViewById(R.id.splash_tutorial_fragment_cloud_package_start);

        fisheyePages[0] = tutorialFisheyePage;
        fisheyePages[1] = cloudPackagePage;
    }
}
