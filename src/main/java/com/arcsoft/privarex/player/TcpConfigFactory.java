/*
 * Builds BufferSource objects that hold no connection until the buffer manager calls init with a
 * proxy. Each init builds a TCPBufferConfig from the camera, the user session, storage paths and
 * flow info, then starts the buffer through TcpBufferSdk. Camera sources branch on whether the
 * device is shared, and public cameras always use the shared-style config. getSourceId gives the
 * key each source is known by.
 */
package com.arcsoft.privarex.player;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.FlowInfo;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.data.PublicCamera;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;

public class TcpConfigFactory {
    /**
     * Local playback uses the default stream name.
     */
    public static BufferSource createLocalConfigSource(final Context context, final CameraInfo info) {
        return createDefaultConfigSource(context, info);
    }

    public static BufferSource createQvgaConfigSource(final Context context, final CameraInfo info) {
        final String streamName;
        // Only the stream name differs from the default source: camera type code 5 asks for
        // "qvga".
        if (info.getCameraTypeCode() == 5) {
            streamName = "qvga";
        } else {
            streamName = AppConfig.defaultStreamName;
        }

        final int defaultPort = 50921;
        // The stream name is fixed when the source is made, but session values are read only when
        // init runs.
        return new BufferSource() {
            @Override
            public long init(TCPBufferProxy proxy) {
                long handle;
                // The first config argument is 0 for an owned device and 1 for a shared one.
                if (!info.isSharedDevice()) {
                    String port = info.getRelayPort();
                    String deviceId = InstallationId.getDeviceId(context);
                    // An empty relay port falls back to 50921, e.g. "" gives 50921 and "6000"
                    // gives 6000; other non-numeric text makes Integer.parseInt throw
                    // NumberFormatException.
                    TCPBufferConfig config = new TCPBufferConfig(
                            0,
                            true,
                            info.getRelayHost() + ServerConfig.getRelayServer(),
                            streamName,
                            TextUtils.isEmpty(port) ? defaultPort : Integer.parseInt(port),
                            true,
                            "YOUR_RELAY_LICENSE_KEY");

                    // Settings are reloaded when the session has no email, so an owned device is
                    // started with the stored account.
                    if (TextUtils.isEmpty(UserSession.email)) {
                        UserSession.loadAccountSettings(context);

                    }
                    config.setClientInfo(UserSession.email, UserSession.password, deviceId, deviceId);
                    // An owned device is identified with the account's unified id and token.
                    config.setPrivateIdConf(info.getSrcId(), UserSession.unifiedId, UserSession.getToken());
                    config.setPurchaseInfo(StoragePaths.getCloudIniPath(), StoragePaths.getCaCertPath(true));
                    config.setFlowinfo(FlowInfo.buildFlowInfo(context));
                    handle = TcpBufferSdk.initTcpBuffer(proxy, config, info.getSrcId());
                } else {
                    String port = info.getRelayPort();
                    String deviceId = InstallationId.getDeviceId(context);
                    TCPBufferConfig config = new TCPBufferConfig(
                            1,
                            true,
                            info.getRelayHost() + ServerConfig.getRelayServer(),
                            streamName,
                            TextUtils.isEmpty(port) ? defaultPort : Integer.parseInt(port),
                            true,
                            "YOUR_RELAY_LICENSE_KEY");

                    // A shared device with no session credentials gets the literal "userName" and
                    // "password" and identifies with the device id. Its share id is also set.
                    config.setClientInfo(TextUtils.isEmpty(UserSession.email) ? "userName" : UserSession.email,
                            TextUtils.isEmpty(UserSession.password) ? "password" : UserSession.password, deviceId, deviceId);
                    config.setPrivateIdConf(info.getSrcId(), deviceId, deviceId);
                    config.setPurchaseInfo(StoragePaths.getCloudIniPath(), StoragePaths.getCaCertPath(true));
                    config.setShareid(info.getShareId());
                    config.setFlowinfo(FlowInfo.buildFlowInfo(context));
                    handle = TcpBufferSdk.initTcpBuffer(proxy, config, info.getSrcId());
                }
                return handle;
            }

            @Override
            public String getSourceId() {
                // Includes the stream name, so the qvga and default streams of one camera get
                // different ids, e.g. "cam1_qvga".
                return info.getSrcId() + "_" + streamName;
            }
        };
    }

    public static BufferSource createDefaultConfigSource(final Context context, final CameraInfo info) {
        // The same config as the qvga source, but always on the default stream name.
        final String streamName = AppConfig.defaultStreamName;
        final int defaultPort = 50921;
        return new BufferSource() {
            @Override
            public long init(TCPBufferProxy tcpBufferProxy) {
                long handle;
                if (!info.isSharedDevice()) {
                    String port = info.getRelayPort();
                    String deviceId = InstallationId.getDeviceId(context);
                    TCPBufferConfig config = new TCPBufferConfig(
                            0,
                            true,
                            info.getRelayHost() + ServerConfig.getRelayServer(),
                            streamName,
                            TextUtils.isEmpty(port) ? defaultPort : Integer.parseInt(port),
                            true,
                            "YOUR_RELAY_LICENSE_KEY");

                    if (TextUtils.isEmpty(UserSession.email)) {
                        UserSession.loadAccountSettings(context);

                    }
                    config.setClientInfo(UserSession.email, UserSession.password, deviceId, deviceId);
                    config.setPrivateIdConf(info.getSrcId(), UserSession.unifiedId, UserSession.getToken());
                    config.setPurchaseInfo(StoragePaths.getCloudIniPath(), StoragePaths.getCaCertPath(true));
                    config.setFlowinfo(FlowInfo.buildFlowInfo(context));
                    handle = TcpBufferSdk.initTcpBuffer(tcpBufferProxy, config, info.getSrcId());
                } else {
                    String port = info.getRelayPort();
                    String deviceId = InstallationId.getDeviceId(context);
                    TCPBufferConfig config = new TCPBufferConfig(
                            1,
                            true,
                            info.getRelayHost() + ServerConfig.getRelayServer(),
                            streamName,
                            TextUtils.isEmpty(port) ? defaultPort : Integer.parseInt(port),
                            true,
                            "YOUR_RELAY_LICENSE_KEY");

                    config.setClientInfo(TextUtils.isEmpty(UserSession.email) ? "userName" : UserSession.email,
                            TextUtils.isEmpty(UserSession.password) ? "password" : UserSession.password, deviceId, deviceId);
                    config.setPrivateIdConf(info.getSrcId(), deviceId, deviceId);
                    config.setPurchaseInfo(StoragePaths.getCloudIniPath(), StoragePaths.getCaCertPath(true));
                    config.setShareid(info.getShareId());
                    config.setFlowinfo(FlowInfo.buildFlowInfo(context));
                    handle = TcpBufferSdk.initTcpBuffer(tcpBufferProxy, config, info.getSrcId());
                }
                return handle;
            }

            @Override
            public String getSourceId() {
                // Gives null when info is null.
                return info != null ? (info.getSrcId() + "_" + streamName) : null;
            }
        };
    }

    /**
     * Public cameras have no relay host prefix or port, so the config uses the relay server alone
     * and the port 50921.
     */
    public static BufferSource createPublicConfigSource(final Context context, final PublicCamera camera) {
        return new BufferSource() {
            @Override
            public long init(TCPBufferProxy tcpBufferProxy) {
                String port = "";
                String deviceId = InstallationId.getDeviceId(context);
                TCPBufferConfig config = new TCPBufferConfig(
                        1,
                        true,
                        "" + ServerConfig.getRelayServer(),
                        AppConfig.defaultStreamName,
                        TextUtils.isEmpty(port) ? 50921 : Integer.parseInt(port),
                        true,
                        "YOUR_RELAY_LICENSE_KEY");

                config.setClientInfo(TextUtils.isEmpty(UserSession.email) ? "userName" : UserSession.email,
                        TextUtils.isEmpty(UserSession.password) ? "password" : UserSession.password, deviceId, deviceId);
                config.setPrivateIdConf(camera.getSrcId(), deviceId, deviceId);
                config.setPurchaseInfo(StoragePaths.getCloudIniPath(), StoragePaths.getCaCertPath(true));
                config.setShareid(camera.getShareId());
                config.setFlowinfo(FlowInfo.buildFlowInfo(context));
                return TcpBufferSdk.initTcpBuffer(tcpBufferProxy, config, camera.getSrcId());
            }

            @Override
            public String getSourceId() {
                return getPublicServerAddress(camera);
            }
        };
    }

    /**
     * Uses the source id and falls back to the share id when it is null or empty; the public
     * source reports this as its id.
     */
    public static String getPublicServerAddress(PublicCamera camera) {
        String cameraId = camera.getSrcId();

        return TextUtils.isEmpty(cameraId) ? camera.getShareId() : cameraId;
    }
}
