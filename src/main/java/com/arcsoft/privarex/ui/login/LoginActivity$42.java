package com.arcsoft.privarex.ui.login;

import android.content.DialogInterface;

class LoginActivity$42 implements android.content.DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginActivity$42(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
