/*
 * Toggles whether the shown camera is followed, through SmbManager. When cameraInfo reports SMB
 * type two, it starts a delete-follow request. Otherwise it starts an add-follow request. Both
 * requests pass 10 and the camera's did. Only when the start call returns non-null does the owner
 * forward a stream command showing a loading message. The asynchronous callback stops playback. On
 * result 0 it stores the new SMB type (0 or 2), swaps the favourite icon and broadcasts
 * SmbFollowChanged. Otherwise it shows a failure toast.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.smb.AddFollowCallback;
import com.arcsoft.privarex.smb.DeleteFollowCallback;
import com.arcsoft.privarex.smb.SmbManager;
import com.arcsoft.privarex.utils.DeviceUtils;

class FavoriteClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    
    FavoriteClickListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        if(owner.cameraInfo.isSmbTypeTwo()) {
            if(SmbManager.getInstance().startDeleteFollow(10, owner.cameraInfo.getDid(), new DeleteFollowCallback() {
                @Override
                public void onResult(int resultCode) {
                    owner.stopPlayback();
                    if(resultCode == 0) {
                        // Type 0 is stored after a successful delete, and type 2 after a
                        // successful add.
                        owner.cameraInfo.setSmbType(0);
                        // After a delete, the button shows the add-favourite style, so it offers
                        // the opposite action next.
                        owner.snapshotButton.setImageResource(R.drawable.btn_add_favorite_style);
                        Intent intent = new Intent("com.talmera.aws.SmbFollowChanged");
                        intent.putExtra("com.talmera.aws.src", owner.cameraInfo.getSrcId());
                        // The extra repeats the type just stored, so receivers can pair it with
                        // the source id.
                        intent.putExtra("com.talmera.aws.SmbFollowType", 0);
                        owner.activity.sendBroadcast(intent);
                    } else {
                        DeviceUtils.showToast(owner.activity, R.string.smb_home_delelte_follow_failed);
                    }
                }
            }) != null) {
                // This runs right after the request is issued and before the callback arrives, so
                // the loading message covers the pending result. If the start call returns null,
                // nothing is shown.
                owner.forwardStreamCommand(null, owner.activity.getString(R.string.loading_message));
            }
        } else if(SmbManager.getInstance().startAddFollow(10, owner.cameraInfo.getDid(), new AddFollowCallback() {
            @Override
            public void onResult(int resultCode) {
                owner.stopPlayback();
                if(resultCode == 0) {
                    owner.cameraInfo.setSmbType(2);
                    owner.snapshotButton.setImageResource(R.drawable.btn_cancel_favorite_style);
                    Intent intent = new Intent("com.talmera.aws.SmbFollowChanged");
                    intent.putExtra("com.talmera.aws.src", owner.cameraInfo.getSrcId());
                    intent.putExtra("com.talmera.aws.SmbFollowType", 2);
                    owner.activity.sendBroadcast(intent);
                } else {
                    DeviceUtils.showToast(owner.activity, R.string.smb_home_add_follow_failed);
                }
            }
        }) != null) {
            owner.forwardStreamCommand(null, owner.activity.getString(R.string.loading_message));
        }
    }
}
