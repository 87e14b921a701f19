package com.arcsoft.privarex.ui.login;

import android.content.DialogInterface;

class LoginActivity$41 implements android.content.DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginActivity$41(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
