/*
 * Callback pair for the start and the end of a push-to-talk press.
 */
package com.arcsoft.privarex.widget;

/**
 * Told when the push-to-talk button is pressed and when it is let go.
 */
public interface TalkButtonListener {
    void onTalkPressed();

    void onTalkReleased();
}
