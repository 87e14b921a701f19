/*
 * Builds and shows a new dialog on each call to show, with the favorite's thumbnail and a name
 * field. The thumbnail is decoded from its file only when the favorite has a thumb path; otherwise
 * the layout's image stays. OK sets the trimmed text as the name and passes the same favorite
 * object to callback.onSuccess, and Cancel calls onCancel.
 */
package com.arcsoft.privarex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talmera.aws.R;
import com.arcsoft.common.BitmapLoader;
import com.arcsoft.privarex.data.PtzFavoriteInfo;
import com.arcsoft.privarex.utils.DialogBuilder;

/**
 * The dialog that saves a new PTZ favorite: it shows the favorite's snapshot and asks for its
 * name; OK names the favorite and hands it to the callback, Cancel drops it.
 */
class NightModeAdapter {
    private final Activity activity;

    NightModeAdapter(Activity activity) {
        this.activity = activity;
    }

    void show(final PtzFavoriteInfo favorite, final ThumbCallback callback) {
        View view = activity.getLayoutInflater().inflate(R.layout.ptz_favorite_name_dialog, null);
        if (favorite.getThumbPath() != null) {
            ((ImageView) view.findViewById(R.id.ptz_favorite_iv_thumb)).setImageBitmap(BitmapLoader.decodeFile(favorite.getThumbPath()));
        }
        final EditText nameField = (EditText) view.findViewById(R.id.ptz_favorite_et_name);
        AlertDialog dialog = DialogBuilder.newBuilder(activity)
                .setTitle(R.string.ptz_favorite_add_title)
                .setView(view)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed text may be empty; an empty name is still set and passed on.
                        favorite.setName(nameField.getText().toString().trim());
                        callback.onSuccess(favorite);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .create();
        // With cancelling turned off, the back key and outside taps cannot close the dialog
        // without reaching the callback through one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
}
