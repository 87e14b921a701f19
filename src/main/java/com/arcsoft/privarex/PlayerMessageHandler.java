/*
 * Executes UI commands posted to the player controller as Handler messages, switching on each
 * message's what code. The codes show or hide bars, hints and talk tips, start or stop audio talk
 * and playback, and react to timeline taps. The handler works on the controller's fields directly
 * and drops every message once isReleased is set, so messages still queued after release change
 * nothing. Codes without a case fall to the default branch and are ignored.
 */
package com.arcsoft.privarex;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.data.TimelineEntry;

class PlayerMessageHandler extends Handler {
    final PlayerBarController owner;

    PlayerMessageHandler(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message cmd) {
        // Set only by code 33, when arg1 equals 1.
        boolean hasData = false;
        long time;
        TimelineEntry tag;
        // Messages are ignored once the controller has been released
        if (owner.isReleased) {
            return;
        }
        switch (cmd.what) {
            // Code 0 only notifies the state listener, and only when one is set.
            case 0:
                if (owner.playerStateListener != null) {
                    owner.playerStateListener.notifyStateChanged();
                }
                break;
            case 2:
                owner.showControls();
                break;
            case 3:
                owner.hideControls();
                break;
            case 4:
                owner.bottomBar2.setVisibility(View.GONE);
                break;
            case 19:
                owner.fadeInHint();
                break;
            case 20:
                owner.fadeOutHint();
                break;
            case 21:
                owner.startAudioTalk();
                break;
            case 22:
                owner.stopAudioTalk();
                break;
            // Codes 23, 24 and 33 work as a pair: 23 shows the archive loader view, while 24 and
            // 33 hide it again after notifying the playback controller of a full-screen change.
            case 23:
                owner.archLoaderView.setVisibility(View.VISIBLE);
                break;
            case 24:
                // Code 24 reports full screen as off, redraws the timeline and hides the loader.
                if (owner.playbackController != null) {
                    owner.playbackController.onFullScreenChanged(false);
                }
                owner.timeline.invalidate();
                owner.archLoaderView.setVisibility(View.GONE);
                break;
            case 25:
                owner.bottomBar3.setVisibility(View.GONE);
                break;
            case 26:
                // The bottomBar3 view's tag carries the tapped timeline record. A non-null tag
                // selects that record after logging analytics to Flurry or Umeng, depending on the
                // mode's statistics type.
                tag = (TimelineEntry) owner.bottomBar3.getTag();
                Logger.info("MediaPlayerController", new StringBuilder().append("bTimelinDataLoading ").append(owner.isPlayerVisible).append(" ").append(tag == null).toString());
                if (tag != null) {
                    if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                        FlurryHelper.logEvent("tap on timeline thumbnail");
                        FlurryHelper.logEvent("video clips viewed from timeline");
                    } else {
                        UmengHelper.logEvent("tap_on_timeline_thumbnail");
                        UmengHelper.logEvent("video_clips_viewed_from_timeline");
                    }
                    owner.setSelectedRecord(tag);
                } else {
                    // With no tagged record, the selection is cleared and the tap is handled as a
                    // time position instead.
                    owner.selectedItem = null;
                    if (owner.isPlayerVisible) {
                        // obj holds the tapped time as a Long, and a missing value becomes -1; for
                        // example, a null obj gives onPlaybackChanged(true, -1).
                        Long tappedTime = (Long) cmd.obj;
                        if (owner.playbackController != null) {
                            CameraPlayerHost playbackController = owner.playbackController;
                            if (tappedTime != null) {
                                time = tappedTime.longValue();
                            } else {
                                time = -1;
                            }
                            playbackController.onPlaybackChanged(true, time);
                        }
                    } else if (owner.playbackController != null) {
                        // tag is null on this branch, so onCameraSwitched receives two nulls.
                        owner.playbackController.onCameraSwitched(tag, null);
                    }
                    // In both null-tag cases the current time text is hidden, and in ChangXing
                    // mode the bottom bar view is hidden as well.
                    owner.currentTimeText.setVisibility(View.GONE);
                    if (AppConfig.appMode == AppMode.ChangXing) {
                        owner.bottomBarView.setVisibility(View.GONE);
                    }
                }
                break;
            case 27:
                // The next button is shown only outside timeline-manager and playback modes, and
                // never for PrivarexAli.
                if (!owner.isTimelineManagerMode() && !owner.isPlaybackActive() && AppConfig.appMode != AppMode.PrivarexAli) {
                    owner.nextButton.setVisibility(View.VISIBLE);
                }
                break;
            case 28:
                owner.nextButton.setVisibility(View.GONE);
                break;
            case 29:
                owner.sendTalkRequest(false);
                break;
            case 30:
                owner.onTalkTimeout();
                break;
            case 31:
                owner.hideTalkTip();
                break;
            case 32:
                owner.stopTalk();
                break;
            case 33:
                // Only when arg1 equals 1 is the player marked not visible and full screen
                // reported as on; the loader is hidden in either case.
                if (cmd.arg1 == 1) {
                    hasData = true;
                }
                if (owner.playbackController != null && hasData) {
                    owner.isPlayerVisible = false;
                    owner.playbackController.onFullScreenChanged(true);
                }
                owner.archLoaderView.setVisibility(View.GONE);
                break;
            case 34:
                owner.updateTalkTipsBackground();
                break;
            case 35:
                // Code 35 makes the message text visible if it isn't already and shows the String
                // passed in obj. Code 36 hides the text while keeping its layout space.
                if (owner.messageText.getVisibility() != View.VISIBLE) {
                    owner.messageText.setVisibility(View.VISIBLE);
                }
                owner.messageText.setText((String) cmd.obj);
                break;
            case 36:
                owner.messageText.setVisibility(View.INVISIBLE);
                break;
            case 37:
                owner.timeline.invalidate();
                owner.stopPlayback();
                break;
            case 39:
                owner.hideControlBar();
                break;
            case 40:
                owner.refreshTimeline();
                break;
            case 42:
                owner.hideSuiteControlBar();
                break;
            case 43:
                owner.updateElapsedTime();
                break;
            default:
                break;
        }
    }
}
