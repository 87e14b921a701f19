/*
 * Package-level hook through which a login task reports its code and account, naming itself.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.coreapi.sdk.CoreCloudDef;

interface LoginCloudCallback {
    void onLoginResult(LoginCloudTask task, int resultCode, CoreCloudDef.CoreAccountInfo accountInfo);
}
