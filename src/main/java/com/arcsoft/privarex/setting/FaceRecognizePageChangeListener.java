/*
 * Keeps the face-recording wizard on FaceRecognizePage in step with the ViewPager. When a page is
 * selected it resets shared page state: the keyboard, indicator, pending message 4, name input and
 * face image. It then sets page.step from the index and starts or stops the recording animation.
 * When scrolling settles it uses page.pageIndex, set during selection, to decide which directions
 * the pager may move.
 */
package com.arcsoft.privarex.setting;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;

class  FaceRecognizePageChangeListener implements ViewPager.OnPageChangeListener
{
    @Override
    public void onPageScrolled(int i, float f, int j)
    {

    }

    @Override
    public void onPageSelected(int i)
    {
        Logger.debug("FaceRecognizePage", "onPageSelected position : " + i);
        DeviceUtils.hideKeyboard(page.activity, page.activity.getCurrentFocus());
        page.setIndicatorStep(i);
        // Any pending message 4 is cleared on every page change, so leaving the recording page
        // cancels its timer; only page 2 posts it again.
        page.handler.removeMessages(4);
        page.pageIndex = i;
        if (page.handler.hasMessages(4))
            page.handler.removeMessages(4);
        page.personNameInput.setText("");
        ((ImageView) page.successPage.findViewById(R.id.person_face)).setImageResource(R.drawable.default_person_face);
        // An index outside 0 to 3 leaves page.step unchanged, and the quit button then follows the
        // earlier step.
        switch (i) {
            default:
                break;
            case 0:
                page.step = FaceStep.Step_Intro;
                page.stopFrameAnimation(page.step2Page.findViewById(R.id.recording_img));
                break;
            case 1:
                page.step = FaceStep.Step_Start;
                page.stopFrameAnimation(page.step2Page.findViewById(R.id.recording_img));
                break;
            case 2:
                page.step = FaceStep.Step_Recording;
                View video = page.step2Page.findViewById(R.id.recording_img);
                page.startFrameAnimation(video);
                // Posts message 4 after 120000 ms, which is two minutes. Because of the removal
                // above, re-entering page 2 restarts the full delay.
                page.handler.sendEmptyMessageDelayed(4, 120000);
                break;
            case 3:
                page.step = FaceStep.Step_Done;
                video = page.step2Page.findViewById(R.id.recording_img);
                page.stopFrameAnimation(video);
                page.personNameInput.requestFocus();
                // Sends an ACTION_DOWN and then an ACTION_UP at a point 5 px inside the input's
                // top-left corner, so the focused name field acts as if it were tapped.
                page.personNameInput.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), 0,
                        page.personNameInput.getLeft() + 5, page.personNameInput.getTop() + 5,
                        0));
                page.personNameInput.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), 1, page.personNameInput.getLeft()
                                + 5, page.personNameInput.getTop() + 5, 0));
                break;
        }
        // The quit button is hidden only on the intro step.
        page.btnQuit.setVisibility(page.step == FaceStep.Step_Intro ? View.GONE
                : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
        Logger.debug("FaceRecognizePage", "onPageScrollStateChanged index : " + i);
        // State 0 is ViewPager's idle state, so the rules below apply only after a swipe has fully
        // settled.
        if (i == 0) {
            // Scrolling is re-enabled first. Then pages 2 and 3 block moving forward, and page 4
            // disables scrolling altogether.
            page.pager.setCanScroll(true);
            switch (page.pageIndex) {
                default:
                    break;

                case 0:
                    page.pager.setCanNext(true);
                    break;
                case 1:
                    page.pager.setCanNext(true);
                    break;
                case 2:
                    page.pager.setCanNext(false);
                    break;
                case 3:
                    page.pager.setCanNext(false);
                    break;
                case 4:
                    page.pager.setCanScroll(false);
                    break;
            }
        }
    }

    FaceRecognizePageChangeListener(FaceRecognizePage page)
    {
        super();
        this.page = page;
    }

    final FaceRecognizePage page;
}
