package com.arcsoft.closeli.account;

import com.arcsoft.coreapi.sdk.CoreCloudDef$CoreAccountInfo;

interface LoginCloudCallback {
    void onLoginResult(LoginCloudTask task, int resultCode, CoreCloudDef$CoreAccountInfo accountInfo);
}
