/*
 * Drives the naming step that ends face registration. The host must call setPersonId with the
 * newly created person before the user taps done. saveName trims the entered name, rejects an
 * empty one, and sends the camera's source id, the person id and the name to
 * PurchaseManager.modifyFace as a BackgroundTask. While that request runs, busy is true and a
 * progress view is shown. On success the host's finishRegistration is called; on failure an error
 * is shown and the user can try again.
 */
package com.arcsoft.privarex.face;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.talmera.aws.R;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;

/**
 * Represents the last step of face registration: the newly registered person is given a name,
 * which is saved to the cloud; leaving without it removes the person again.
 */
public class CompleteStep extends FaceStep {
    /**
     * Kept as the concrete activity type because saveName needs its cameraInfo for the source id.
     */
    private final FaceRegistrationActivity host;
    private final EditText nameEdit;
    private String personId;
    /**
     * True only between the start of a save and its result, so the host can refuse to leave
     * mid-request.
     */
    private boolean busy;

    public CompleteStep(FaceRegistrationActivity activity, RegistrationCallbacks callback) {
        super(activity, callback);
        host = activity;
        contentView = LayoutInflater.from(context).inflate(R.layout.face_registration_complete, null);
        adjustPadding();
        nameEdit = (EditText) contentView.findViewById(R.id.face_registration_complete_et_name);
        contentView.findViewById(R.id.face_registration_complete_tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * Clears the name entered for an earlier person.
     */
    public void reset() {
        // Both the id and the text must be cleared, or a new registration could save a name under
        // the previous person.
        personId = null;
        nameEdit.setText("");
    }

    /**
     * Whether the name is being saved.
     */
    public boolean isBusy() {
        return busy;
    }

    /**
     * Removes the registered person from the cloud; 0 means removed. Runs on a background thread.
     */
    public int removePerson() {
        // Uses whatever personId holds now, which is null after reset().
        return PurchaseManager.removeFace(personId);
    }

    final void saveName() {
        // Trimming means a name made only of spaces counts as empty.
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showTipById(R.string.face_registration_name_empty);
            return;
        }
        busy = true;
        showProgress();
        new BackgroundTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return PurchaseManager.modifyFace(host.cameraInfo.getSrcId(), personId, name);
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                busy = false;
                if (saved) {
                    // Success ends the registration; busy has already been cleared above.
                    callback.finishRegistration();
                } else {
                    // A failed save leaves personId and the typed name in place, so tapping done
                    // again retries with the same values.
                    showErrorById(R.string.setting_failed);
                }
            }
        }.execute();
    }

    @Override
    public void onEnter() {
        callback.showStep(this);
        callback.playSound(R.raw.face_registration_complete);
    }

    /**
     * Nothing to release on pause or leave; the completion sound is not stopped here.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onLeave() {
    }
}
