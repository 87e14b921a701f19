package com.facebook;

import android.content.Intent;

/**
 * Stands in for the Facebook SDK's {@code CallbackManager} (facebook-android-sdk 4.x, see
 * FacebookSdk): hands results that come back to an activity to the callbacks registered for them.
 * No Facebook activity is started here, so no result is ever one of its own.
 */
public interface CallbackManager {

    /**
     * @return whether the result was one of Facebook's
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here, whereas the SDK's manager returns true for results it
                    // hands to a registered callback.
                    return false;
                }
            };
        }
    }
}
