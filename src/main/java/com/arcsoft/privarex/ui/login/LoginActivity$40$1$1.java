package com.arcsoft.privarex.ui.login;

import android.os.Bundle;

class LoginActivity$40$1$1 implements FragmentCallback {
    final LoginActivity$40$1 parent;

    LoginActivity$40$1$1(LoginActivity$40$1 loginActivity$40$1) {
        this.parent = loginActivity$40$1;
    }

    @Override
    public void onBundle(Bundle bundle) {
        if (this.parent.parent.activity.keyHandler != null) {
            this.parent.parent.activity.keyHandler.detachSelf();
            this.parent.parent.activity.keyHandler = null;
        }
    }
}
