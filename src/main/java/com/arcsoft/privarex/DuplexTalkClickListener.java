/*
 * Toggles duplex talk from a talk button. A tap on an enabled button flips its selected state. It
 * then posts empty UI handler message 21 when the button becomes selected and message 22 when it
 * becomes unselected, and updates the prompt text and colour to match.
 */
package com.arcsoft.privarex;

import android.view.View;
import android.widget.ImageView;

import com.talmera.aws.R;

class DuplexTalkClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    /**
     * The selected state of this button is the only talk on/off state this listener keeps.
     */
    final ImageView button;
    
    DuplexTalkClickListener(PlayerBarController controller, ImageView talkButton) {
        owner = controller;
        button = talkButton;
    }

    @Override
    public void onClick(View view) {
        // Taps on a disabled button are ignored entirely.
        if (button.isEnabled()) {
            if (!button.isSelected()) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }

            if (button.isSelected()) {
                // Removing pending copies first leaves at most one queued message 21.
                owner.uiHandler.removeMessages(21);
                owner.uiHandler.sendEmptyMessage(21);
                owner.audioTalkPromptText.setText(R.string.ipc_end_duplex_talk);
                owner.audioTalkPromptText.setTextColor(owner.activity.getResources().getColor(R.color.videoEdit_color_gray));
            } else {
                // Any queued message 21 is cleared here too, so it cannot run after message 22.
                owner.uiHandler.removeMessages(21);
                owner.uiHandler.removeMessages(22);
                owner.uiHandler.sendEmptyMessage(22);
                owner.audioTalkPromptText.setText(R.string.ipc_duplex_talk);
                owner.audioTalkPromptText.setTextColor(owner.activity.getResources().getColor(R.color.clr_bule_1));
                // Only the unselected branch stops the elapsed timer.
                owner.stopElapsedTimer();
            }
        }
    }
}
