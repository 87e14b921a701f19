/*
 * Builds one ACTION_SEND intent with subject, body and an optional file attachment, and shows it
 * through the system chooser. A phone with no app to handle it only logs.
 */
package com.arcsoft.privarex.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;

import java.io.File;

/**
 * Lets the user pick a mail app to send a clip saved on the phone, attached to a message.
 */
public class ShareEmailDialog {

    /**
     * Opens the mail-app chooser with the subject, the text and the clip at videoPath attached; a
     * path that names no file sends the message without it.
     */
    public static void sendEmail(Activity activity, String subject, String content, String videoPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type stays video/mp4 even when nothing is attached, so only apps accepting that
        // type appear in the chooser.
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // A null path, a missing file or a directory all skip the attachment.
        if (videoPath != null && new File(videoPath).isFile()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
        }
        try {
            activity.startActivity(Intent.createChooser(intent,
                    activity.getString(R.string.share_email_chooser_title)));
        } catch (ActivityNotFoundException e) {
            Logger.verbose("ShareEmailDialog", "ActivityNotFound !");
        }
    }
}
