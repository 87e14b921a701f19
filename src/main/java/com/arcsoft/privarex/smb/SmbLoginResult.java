/*
 * Carries the account, password and course info of a login built by BindingTask. account has no
 * getter, so only code in this package can read it.
 */
package com.arcsoft.privarex.smb;

import com.arcsoft.esd.Ret_CourseInfo;

public class SmbLoginResult {
    String account;
    String password;
    private Ret_CourseInfo info;

    public Ret_CourseInfo getInfo() {
        return info;
    }

    public void setInfo(Ret_CourseInfo info) {
        this.info = info;
    }

    public String getPassword() {
        return this.password;
    }
}
