/*
 * A dialog with a title, a poster bitmap and a close button, built in onCreate from the values the
 * setters stored. The setters must therefore be called before the dialog is first shown. Tapping
 * the poster starts WebViewActivity with the stored url and title, then dismisses the dialog.
 */
package com.arcsoft.privarex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.WebViewActivity;

/**
 * The campaign popup on the camera list: the campaign's poster under its title. Tapping the
 * poster opens the campaign page in the web view screen and closes the popup; the close button
 * only closes it.
 */
public class GiftDialog extends Dialog {
    private String url;
    private String title;
    private Bitmap image;

    public GiftDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_dialog);
        ((TextView) findViewById(R.id.gift_tv_title)).setText(title);
        ImageView posterView = (ImageView) findViewById(R.id.gift_iv_image);
        posterView.setImageBitmap(image);
        posterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // These extra keys must match the ones WebViewActivity reads. The url and title
                // are null if never set.
                intent.putExtra("com.talmera.aws..url", url);
                intent.putExtra("com.talmera.aws..title", title);
                // This flag is needed when the context is not an activity; starting an activity
                // from such a context without it fails.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                dismiss();
            }
        });
        findViewById(R.id.gift_tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The campaign page the poster opens.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
