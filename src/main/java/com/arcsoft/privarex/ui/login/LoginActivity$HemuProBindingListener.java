/*
 * Handles the result of an SMB login. On return code 0 it parses the JSON in sData and writes the
 * store id, user name, session id and privilege codes into ClientConfig. It then updates the
 * GeneralInfo preferences and registers push when virtual-user credentials are present. Finally it
 * opens DrawerMainActivity, or shows an alert if the session id or store id is still empty. Every
 * other code ends in an alert whose message the code selects, followed by the formatted error
 * code.
 */
package com.arcsoft.privarex.ui.login;

import android.content.Intent;
import android.text.TextUtils;

import com.talmera.aws.R;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.session.CameraPermissions;
import com.arcsoft.privarex.session.ClientConfig;
import com.arcsoft.privarex.smb.SmbLoginListener;
import com.arcsoft.privarex.smb.SmbLoginResult;
import com.arcsoft.privarex.upns.UPNSManager;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.esd.Ret_CourseInfo;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginActivity$HemuProBindingListener implements SmbLoginListener {
    final LoginActivity activity;

    LoginActivity$HemuProBindingListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onResult(SmbLoginResult hemuLoginResult) {
        // The progress is hidden before any branch, so it goes away even for a null result, which
        // shows nothing else.
        Logger.debug("IHemuSmbLoginCallback", "result is " + hemuLoginResult);
        this.activity.hideProgress();
        if (hemuLoginResult != null) {
            Ret_CourseInfo result = hemuLoginResult.getInfo();
            // Built for every result but only appended in the nonzero alerts. For example, ret
            // 45102 gives the password-invalid message followed by the error_code text formatted
            // with "45102".
            String errorCode = String.format(this.activity.getString(R.string.error_code), new Object[]{result.ret + ""});
            String message;
            if (result.ret == 0) {
                String sData = result.sData;
                try {
                    // All the login fields below come from the "data" member. If sData fails to
                    // parse as JSON, control jumps to the catch.
                    JSONObject data = new JSONObject(sData).optJSONObject("data");
                    String username = data.optString("username");
                    String storeId = data.optString("storeId");
                    String sessionId = data.optString("sessionid");
                    HashSet<String> privileges = new HashSet<>();
                    // Unlike the opt calls, getJSONArray throws when privList is missing or is not
                    // an array. That skips every ClientConfig and preference write below.
                    JSONArray privList = data.getJSONArray("privList");
                    for (int i = 0; i < privList.length(); i++) {
                        // Only each entry's "code" string is kept, and the set drops duplicate
                        // codes.
                        JSONObject privilege = (JSONObject) privList.get(i);
                        privileges.add(privilege.optString("code"));
                    }
                    // storeId becomes the region, and username serves as both the app key and the
                    // client id. The session id becomes the private id that the check below tests.
                    ClientConfig.setRegion(storeId);
                    ClientConfig.setAppKey(username);
                    ClientConfig.setClientId(username);
                    ClientConfig.setPrivateId(sessionId);
                    ClientConfig.setCameraPermissions(new CameraPermissions(privileges));
                    PreferenceStore prefs = PreferenceStore.open(this.activity.getApplicationContext(), "GeneralInfo");
                    String savedUsername = prefs.getString("com.talmera.aws.username", "");
                    prefs.putString("com.talmera.aws.SmbLoginPassword", hemuLoginResult.getPassword());
                    // The comparison ignores case, so a saved "Shop01" and a new "shop01" count as
                    // the same user and the history is kept. Any other change clears the search
                    // history list and its count before the new name is saved.
                    if (!savedUsername.equalsIgnoreCase(username)) {
                        PreferenceStore.open(this.activity.getApplicationContext(), "GeneralInfo").putString("SearchHistoryListContent", "").putInt("SearchHistoryListNumber", 0).apply();
                        prefs.putString("com.talmera.aws.username", username).apply();
                    }
                    // virtualUser is optional. Push registration runs only when both unifiedId and
                    // token are non-empty, and only then are they saved.
                    JSONObject virtualUser = data.optJSONObject("virtualUser");
                    if (virtualUser != null) {
                        String unifiedId = virtualUser.optString("unifiedId");
                        String token = virtualUser.optString("token");
                        if (!(TextUtils.isEmpty(unifiedId) || TextUtils.isEmpty(token))) {
                            // Registration is started before the token and unified id are written
                            // to prefs.
                            UPNSManager.registerAsync(this.activity.getApplicationContext(), unifiedId, null, true, token);
                            prefs.putString("com.talmera.aws.cloudtoken", token);
                            prefs.putString("com.talmera.aws.unifiedID", unifiedId);
                            prefs.apply();
                        }
                    }
                } catch (JSONException e) {
                    // A parsing problem is only logged. The check below still runs on whatever
                    // ClientConfig holds, including values written before the failure or left over
                    // from earlier.
                    Logger.debug("hemuSmbLoginCallback", "json_data error");
                }
                // A missing session id or store id leads to the storeid-invalid alert, without an
                // error code, even though ret was 0.
                if (TextUtils.isEmpty(ClientConfig.getPrivateId()) || TextUtils.isEmpty(ClientConfig.getRegion())) {
                    this.activity.showAlertByResId(this.activity.getResources().getString(R.string.info_title), R.string.hemu_smb_error_user_storeid_invalid);
                } else {
                    Intent intent = new Intent(this.activity, DrawerMainActivity.class);
                    // The store id, and the app key (which holds the username), go to the main
                    // screen as extras. finish then removes the login screen.
                    intent.putExtra("com.talmera.aws.HemuSmbStoreId", ClientConfig.getRegion());
                    intent.putExtra("com.talmera.aws.HemuSmbStoreName", ClientConfig.getAppKey());
                    this.activity.startActivity(intent);
                    this.activity.finish();
                }
            } else if (result.ret == 5) {
                message = this.activity.getString(R.string.audio_talk_timeout);
                this.activity.showAlert(this.activity.getResources().getString(R.string.info_title), message + errorCode);
            } else if (result.ret == 45101) {
                message = this.activity.getString(R.string.hemu_smb_error_username_invalid);
                this.activity.showAlert(this.activity.getResources().getString(R.string.info_title), message + errorCode);
            } else if (result.ret == 45102) {
                message = this.activity.getString(R.string.hemu_smb_error_password_invalid);
                this.activity.showAlert(this.activity.getResources().getString(R.string.info_title), message + errorCode);
            } else if (result.ret == 45103) {
                message = this.activity.getString(R.string.hemu_smb_error_user_not_assign_role);
                this.activity.showAlert(this.activity.getResources().getString(R.string.info_title), message + errorCode);
            } else if (result.ret == 45104) {
                message = this.activity.getString(R.string.hemu_smb_error_user_role_invalid);
                this.activity.showAlert(this.activity.getResources().getString(R.string.info_title), message + errorCode);
            } else if (result.ret == 45105) {
                message = this.activity.getString(R.string.hemu_smb_error_user_not_exist);
                this.activity.showAlert(this.activity.getResources().getString(R.string.info_title), message + errorCode);
            } else if (result.ret == 45106) {
                message = this.activity.getString(R.string.hemu_smb_error_password_wrong);
                this.activity.showAlert(this.activity.getResources().getString(R.string.info_title), message + errorCode);
            } else if (result.ret == 45107) {
                message = this.activity.getString(R.string.hemu_smb_error_username_or_password);
                this.activity.showAlert(this.activity.getResources().getString(R.string.info_title), message + errorCode);
            } else if (result.ret == 45108) {
                message = this.activity.getString(R.string.hemu_smb_error_user_primkey_invalid);
                this.activity.showAlert(this.activity.getResources().getString(R.string.info_title), message + errorCode);
            } else if (result.ret == 45109) {
                message = this.activity.getString(R.string.hemu_smb_error_user_storeid_invalid);
                this.activity.showAlert(this.activity.getResources().getString(R.string.info_title), message + errorCode);
            } else if (result.ret == 45180) {
                message = this.activity.getString(R.string.hemu_smb_error_virtual_user_not_exist);
                this.activity.showAlert(this.activity.getResources().getString(R.string.info_title), message + errorCode);
            } else if (result.ret == 45181) {
                message = this.activity.getString(R.string.hemu_smb_error_virtual_user_register_error);
                this.activity.showAlert(this.activity.getResources().getString(R.string.info_title), message + errorCode);
            } else {
                message = this.activity.getString(R.string.smb_login_account_password_incorrect);
                this.activity.showAlert(this.activity.getResources().getString(R.string.info_title), message + errorCode);
            }
        }
    }
}
