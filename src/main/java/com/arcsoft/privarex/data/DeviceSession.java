/*
 * Turns a session's fields into several newline-separated string layouts. Each method picks a
 * short layout when compact is set and a longer one otherwise. The longer layout starts with the
 * current app mode's QR key and passes password and credential through QrCodeUtils.encrypt. If
 * encrypted is set, the finished string is encrypted again as a whole. The prefixed variants start
 * with "1" for user-side fields or "2" for host-side fields, joined directly to the next field
 * with no newline.
 */
package com.arcsoft.privarex.data;

import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.utils.DeviceIdUtils;
import com.arcsoft.privarex.utils.QrCodeUtils;
import com.arcsoft.digest.Md5Util;

/**
 * Holds one device's login and connection fields and serializes them into newline-separated
 * payloads; most formats depend on the global AppConfig.appMode and AppConfig.useExtraInfo.
 */
public class DeviceSession implements Cloneable {

    private String username;
    private String password;
    private String host;
    private String credential;
    private String label;
    private String token;
    /**
     * encrypted decides whether each payload method applies a second encryption over the whole
     * assembled string.
     */
    private boolean encrypted;
    private boolean compact;
    private String reserved;
    private String extraInfo;

    /**
     * Delegates to copy, so the result is a new instance built through the no-arg constructor with
     * every field assigned from this one.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Every construction path runs this, so each new session gets a fresh token from
     * DeviceIdUtils.generateId. This includes instances made by copy, before their token is
     * overwritten.
     */
    public DeviceSession() {
        encrypted = false;
        compact = false;
        token = DeviceIdUtils.generateId();
    }

    public DeviceSession(String userName, String password, String host,
                             String credential, String label, String reserved, String extraInfo) {
        // Calling this() first gives the session its generated token. None of the seven arguments
        // supplies a token.
        this();
        this.username = userName;
        this.password = password;
        this.host = host;
        this.credential = credential;
        this.label = label;
        this.reserved = reserved;
        this.extraInfo = extraInfo;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getCredential() {
        return credential;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    @Override
    public String toString() {
        String plain = null;
        StringBuilder builder = new StringBuilder();
        // The compact layout has four lines: username, the MD5 of the password, host and
        // credential, with no mode key or token. For example: u\nmd5(p)\nh\nc.
        if (compact) {
            builder.append(username).append("\n").append(Md5Util.md5(password)).append("\n").append(host).append("\n").append(credential);
            plain = builder.toString();
        } else {
            // extraInfo becomes a seventh line only when the global useExtraInfo switch is on and
            // the value is non-empty; otherwise the layout ends with the token. Example without
            // extra info, where E is QrCodeUtils.encrypt: key\nu\nE(p)\nh\nE(c)\ntok.
            if (AppConfig.useExtraInfo && !TextUtils.isEmpty(extraInfo)) {
                builder.append(AppConfig.appMode.getQrKey()).append("\n").append(username).append("\n").append(QrCodeUtils.encrypt(password))
                        .append("\n").append(host).append("\n").append(QrCodeUtils.encrypt(credential))
                        .append("\n").append(token).append("\n").append(extraInfo);
            } else {
                builder.append(AppConfig.appMode.getQrKey()).append("\n").append(username).append("\n").append(QrCodeUtils.encrypt(password))
                        .append("\n").append(host).append("\n").append(QrCodeUtils.encrypt(credential))
                        .append("\n").append(token);
            }
            plain = builder.toString();
        }
        // This wraps the whole string, including the already encrypted password and credential. A
        // reader must therefore decrypt the outer layer before the inner fields.
        if (encrypted) {
            plain = QrCodeUtils.encrypt(plain);
        }
        return plain;
    }

    /**
     * Builds the user-side payload, marked by a leading "1". Compact gives 1u\nmd5(p)\n, which
     * ends with a newline. The full form gives 1key\nu\nE(p)\ntok, with no host or credential.
     */
    public String toLoginPayload() {
        String plain = null;
        if ( compact ) {
            plain = new StringBuilder().append("1")
                    .append(username).append("\n")
                    .append(Md5Util.md5(password)).append("\n")
                    .toString();
        } else {
            plain = new StringBuilder().append("1")
                    .append(AppConfig.appMode.getQrKey()).append("\n")
                    .append(username).append("\n")
                    .append(QrCodeUtils.encrypt(password)).append("\n")
                    .append(token).toString();
        }

        if ( encrypted ) {
            plain = QrCodeUtils.encrypt(plain);
        }

        return plain;
    }
    /**
     * Builds the host-side payload, marked by a leading "2". Compact gives 2h\nc with the
     * credential in plain text. The full form gives 2key\nh\nE(c), plus \nextraInfo under the same
     * condition as toString.
     */
    public String toControlPayload() {
        String plain = null;
        if (compact) {
            plain = new StringBuilder().append("2")
                    .append(host).append("\n")
                    .append(credential).toString();
        } else {
            if (AppConfig.useExtraInfo && !TextUtils.isEmpty(extraInfo)) {
                plain = new StringBuilder().append("2")
                        .append(AppConfig.appMode.getQrKey()).append("\n")
                        .append(host).append("\n")
                        .append(QrCodeUtils.encrypt(credential)).append("\n")
                        .append(extraInfo)
                        .toString();
            } else {
                plain = new StringBuilder().append("2")
                        .append(AppConfig.appMode.getQrKey()).append("\n")
                        .append(host).append("\n")
                        .append(QrCodeUtils.encrypt(credential))
                        .toString();
            }
        }

        if ( encrypted ) {
            plain = QrCodeUtils.encrypt(plain);
        }

        return plain;
    }

    /**
     * In compact mode this returns toString(), which has already applied the outer encryption.
     * That is why the encrypted check sits inside the else branch: it avoids encrypting twice.
     */
    public String toFullPayload() {
        String plain = null;
        if ( compact ) {
            plain = toString();
        } else {
            StringBuilder builder = new StringBuilder();
            if (AppConfig.useExtraInfo && !TextUtils.isEmpty(extraInfo)) {
                // Uses the same seven-line layout as toString, except that the password slot comes
                // from encodedPasswordIfSmb. Outside the SMB mode the third line is empty, as in
                // key\nu\n\nh\nE(c)\ntok.
                builder.append(AppConfig.appMode.getQrKey()).append("\n").append(username).append("\n").append(encodedPasswordIfSmb())
                        .append("\n").append(host).append("\n").append(QrCodeUtils.encrypt(credential)).append("\n")
                        .append(token).append("\n").append(extraInfo);
            } else {
                builder.append(AppConfig.appMode.getQrKey()).append("\n").append(username).append("\n").append(encodedPasswordIfSmb())
                        .append("\n").append(host).append("\n").append(QrCodeUtils.encrypt(credential)).append("\n")
                        .append(token);
            }
            plain = builder.toString();

            if (encrypted) {
                plain = QrCodeUtils.encrypt(plain);
            }
        }

        return plain;
    }
    /**
     * Compact mode reuses toLoginPayload, which already handles encryption, so the check appears
     * only in the else branch. The full form matches toLoginPayload's, except that the password
     * line is empty outside the SMB app mode.
     */
    public String toShortPayload() {
        String plain = null;
        if ( compact ) {
            plain = toLoginPayload();
        } else {
            plain = new StringBuilder().append("1")
                    .append(AppConfig.appMode.getQrKey()).append("\n")
                    .append(username).append("\n")
                    .append(encodedPasswordIfSmb()).append("\n")
                    .append(token).toString();

            if ( encrypted ) {
                plain = QrCodeUtils.encrypt(plain);
            }
        }
        return plain;
    }

    /**
     * Produces the same text as the full-form branch of toControlPayload, whatever value compact
     * holds.
     */
    public String toRoutePayload() {
        String plain = null;
        if (compact) {
            toControlPayload();
        }
        if (AppConfig.useExtraInfo && !TextUtils.isEmpty(extraInfo)) {
            plain = new StringBuilder().append("2")
                    .append(AppConfig.appMode.getQrKey()).append("\n")
                    .append(host).append("\n")
                    .append(QrCodeUtils.encrypt(credential)).append("\n")
                    .append(extraInfo)
                    .toString();
        } else {
            plain = new StringBuilder().append("2")
                    .append(AppConfig.appMode.getQrKey()).append("\n")
                    .append(host).append("\n")
                    .append(QrCodeUtils.encrypt(credential))
                    .toString();
        }

        if (encrypted) {
            plain = QrCodeUtils.encrypt(plain);
        }

        return plain;
    }

    // The password is only included for the SMB provider.
    private String encodedPasswordIfSmb() {
        return AppConfig.appMode == AppMode.PrivarexSMB ? QrCodeUtils.encrypt(password) : "";
    }
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (getClass().isInstance(obj)) {
            DeviceSession other = (DeviceSession)obj;
            if (sameOrBothEmpty(username, other.username)
                    && sameOrBothEmpty(password, other.password)
                    && sameOrBothEmpty(host, other.host)
                    && sameOrBothEmpty(credential, other.credential)
                    && sameOrBothEmpty(label, other.label)
                    && sameOrBothEmpty(token, other.token)
                    && sameOrBothEmpty(String.valueOf(encrypted), String.valueOf(other.encrypted))
                    && sameOrBothEmpty(String.valueOf(compact), String.valueOf(other.compact))
                    && sameOrBothEmpty(reserved, other.reserved)
                    && sameOrBothEmpty(extraInfo, other.extraInfo)){
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true for two empty values (null or "") or for two equal non-empty strings.
     * sameOrBothEmpty(null, "") is true; sameOrBothEmpty("a", null) is false.
     */
    private boolean sameOrBothEmpty(String a, String b) {
        return (TextUtils.isEmpty(a) && TextUtils.isEmpty(b))
                || (!TextUtils.isEmpty(a) && !TextUtils.isEmpty(b) && a.equals(b));
    }

    public DeviceSession copy() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The no-arg constructor generates a token, which is then overwritten with this session's
        // token. So copy().equals(this) holds, and the String fields are shared references.
        DeviceSession session = new DeviceSession();
        session.username = username;
        session.password = password;
        session.host = host;
        session.credential = credential;
        session.label = label;
        session.token = token;
        session.encrypted = encrypted;
        session.compact = compact;
        session.reserved = reserved;
        session.extraInfo = extraInfo;
        return session;
    }
}
