/*
 * A screen for picking snapshots for a collage. onCreate reads the day groups from the
 * ClipImageCache singleton and builds one horizontal RecyclerView per group, each with a
 * PuzzleClipImagesAdapter for its index. A ViewPager shows these pages, and its page changes
 * update the day label. The confirm button sets selectionLocked, hands selectedImages to the
 * puzzle view and hides itself. onDestroy releases the puzzle view's bitmaps.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DialogBuilder;

import java.util.ArrayList;

/**
 * Builds a collage of 2 to 9 timed snapshots: the snapshots loaded for the camera are shown one
 * day per page, the picked ones are laid out in the puzzle view as they are picked, and confirming
 * locks the choice.
 */
public class CameraSettingClipImagesPuzzleActivity extends Activity {
    /**
     * Read once in onCreate; its size sets how many pages are built.
     */
    ArrayList<CachedClipImageGroup> imageGroups;
    /**
     * Entry i holds the page for group i, and all entries are filled before the pager adapter is
     * set.
     */
    View[] pageViews;
    float density;
    /**
     * In this class it is set only by the confirm button and never cleared.
     */
    boolean selectionLocked;
    /**
     * Final and changed in place; on confirm, this very list object is passed to the puzzle view.
     */
    final ArrayList<ClipImageInfo> selectedImages = new ArrayList<ClipImageInfo>();
    ClipImageInfo lastCheckedImage;
    CameraSettingClipImagesPuzzleView puzzlePreview;
    View hintView;
    View confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_images_puzzle);
        density = getResources().getDisplayMetrics().density;
        imageGroups = ClipImageCache.getInstance().getGroups();
        // Pages are built up front, one per group; with no groups, no page is built.
        pageViews = new View[imageGroups.size()];
        for (int i = 0; i < pageViews.length; i++) {
            RecyclerView page = new RecyclerView(this);
            page.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            page.setAdapter(new PuzzleClipImagesAdapter(this, i));
            pageViews[i] = page;
        }
        final TextView dayView = (TextView) findViewById(R.id.clip_images_puzzle_tv_day);
        ViewPager pager = (ViewPager) findViewById(R.id.clip_images_puzzle_vp_days);
        pager.setAdapter(new PuzzlePreviewPagerAdapter(this));
        // Keeps the day label in step with the page on screen, since the page position indexes
        // imageGroups directly.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dayView.setText(imageGroups.get(position).name);
            }
        });
        // The page listener does not fire for the first page, so that page is labelled here; with
        // no groups the label keeps its layout text.
        if (!imageGroups.isEmpty()) {
            dayView.setText(imageGroups.get(0).name);
        }
        puzzlePreview = (CameraSettingClipImagesPuzzleView) findViewById(R.id.clip_images_puzzle_v_preview);
        hintView = findViewById(R.id.clip_images_puzzle_tv_hint);
        confirmView = findViewById(R.id.clip_images_puzzle_tv_confirm);
        // Starts hidden, and the confirm button hides it again once pressed.
        confirmView.setVisibility(View.GONE);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionLocked = true;
                puzzlePreview.setCheckedImages(selectedImages);
                confirmView.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.clip_images_puzzle_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The puzzle view's bitmaps are released before the superclass call.
        puzzlePreview.recycleBitmaps();
        super.onDestroy();
    }

    final void showAlert(String title, String message) {
        // The OK button has a null listener, so pressing it only closes the dialog.
        DialogBuilder.newBuilder(this).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.btn_ok, null).create().show();
    }

    /**
     * Pops the check mark of a picked snapshot.
     */
    final void startToScaleSmallBubbleText(View view) {
        // Scales from half size to full size around the view's centre, with the pivot taken in
        // pixels from the current size; for example, a 40 by 40 view pivots at (20, 20).
        ScaleAnimation animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, view.getWidth() / 2f, view.getHeight() / 2f);
        animation.setDuration(200);
        view.startAnimation(animation);
    }
}
