package com.arcsoft.fullrelayjni;

/**
 * Stands in for the maker's relay SDK struct {@code com.arcsoft.fullrelayjni.TCPBufferConfig}: how
 * a relay buffer reaches a camera through the relay server, and as whom. It only carries what the
 * app puts in.
 */
public class TCPBufferConfig {
    /** 0 for the account's own camera, 1 for a shared or public one. */
    public final int shareMode;
    public final boolean live;
    public final String server;
    public final String streamName;
    public final int port;
    public final boolean secure;
    public final String license;
    public String userName;
    public String password;
    public String clientId;
    public String deviceId;
    public String srcId;
    public String privateKey;
    public String token;
    public String purchaseIniPath;
    public String caCertPath;
    public String flowInfo;
    public String shareId;

    public TCPBufferConfig(int shareMode, boolean live, String server, String streamName, int port,
            boolean secure, String license) {
        this.shareMode = shareMode;
        this.live = live;
        this.server = server;
        this.streamName = streamName;
        this.port = port;
        this.secure = secure;
        this.license = license;
    }

    public void setClientInfo(String userName, String password, String clientId, String deviceId) {
        this.userName = userName;
        this.password = password;
        this.clientId = clientId;
        this.deviceId = deviceId;
    }

    public void setPrivateIdConf(String srcId, String privateKey, String token) {
        this.srcId = srcId;
        this.privateKey = privateKey;
        this.token = token;
    }

    public void setPurchaseInfo(String iniPath, String caCertPath) {
        this.purchaseIniPath = iniPath;
        this.caCertPath = caCertPath;
    }

    public void setFlowinfo(String flowInfo) {
        this.flowInfo = flowInfo;
    }

    public void setShareid(String shareId) {
        this.shareId = shareId;
    }
}
