package com.arcsoft.privarex.discovery;

import com.arcsoft.privarex.xmpp.CameraStandIn;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for a camera (or, with type 2, a storage box) on the LAN, the far end of the app's
 * DeviceDiscovery protocol, which is not here. Whoever needs it starts it on an address of this
 * machine, the one the app's search setting (AppConfig.lanSearchAddress) points at. It answers the
 * UDP search (command 1 on port 9001) with its device info on the sender's port 9002, giving that
 * address as its own, and serves the TCP commands on port 9005: its picture (14082), the sign-in
 * (0) and storage (3) messages, the Wi-Fi list (14080/3), and getting and setting its name (1),
 * motion detection (2) and time zone (6) and joining a Wi-Fi network (14081/4 and 5). It keeps
 * what the set commands and sign-in send, which decides its account, and once it has a network
 * and an account with its password it joins that account under its own id (getSetting("joinedAs")
 * gives the source id); it answers the get commands
 * from that (and from {@link #getSetting}); a value never set is answered with status 1. Its
 * identity, its picture and the networks its radio sees are what the test that makes it gives. All numbers are little-endian
 * 32-bit ints, all texts NUL-padded UTF-8 in fixed fields.
 */
public final class LanCameraStandIn {

    static final int SEARCH_PORT = 9001;
    static final int REPLY_PORT = 9002;
    static final int COMMAND_PORT = 9005;

    private static final int CMD_AUTH = 0;
    private static final int CMD_SEARCH = 1;
    private static final int CMD_DEVICE_INFO = 2;
    private static final int CMD_CREDENTIAL = 3;
    private static final int CMD_GET = 14080;
    private static final int CMD_SET = 14081;
    private static final int CMD_PICTURE = 14082;

    private static final int SUB_NAME = 1;
    private static final int SUB_MOTION = 2;
    private static final int SUB_WIFI_LIST = 3;
    private static final int SUB_ACCOUNT = 4;
    private static final int SUB_EXTENDED_ACCOUNT = 5;
    private static final int SUB_TIME_ZONE = 6;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final int type;
    private final String macId;
    private final String version;
    private final String url;
    private final int feature;
    private final String productKey;
    private final byte[] picture;
    private final List<String[]> networks = new ArrayList<String[]>();

    /** What the app's commands put in, by setting name. */
    private final Map<String, Object> kept = new HashMap<String, Object>();

    private InetAddress address;
    private DatagramSocket searchSocket;
    private ServerSocket commandSocket;
    private volatile boolean running;

    /**
     * @param type 1 for a camera, 2 for a storage box
     * @param macId the id the device reports (up to 15 bytes)
     * @param name its name until a set command changes it
     * @param version its firmware version
     * @param url its model or path text
     * @param feature its feature bits
     * @param productKey the app key of the product it belongs to
     * @param account the account it is bound to, "" for none, until a sign-in or Wi-Fi set
     *        command brings another
     * @param picture the JPEG it sends when asked for its picture, or null for none
     */
    public LanCameraStandIn(int type, String macId, String name, String version, String url,
            int feature, String productKey, String account, byte[] picture) {
        this.type = type;
        this.macId = macId;
        this.version = version;
        this.url = url;
        this.feature = feature;
        this.productKey = productKey;
        this.picture = picture;
        kept.put("name", name);
        kept.put("account", account);
    }

    /** Adds a network the device's radio sees: its BSSID, SSID, capabilities and level 0 to 4. */
    public synchronized void addVisibleNetwork(String bssid, String ssid, String capabilities,
            int level) {
        networks.add(new String[] {bssid, ssid, capabilities, String.valueOf(level)});
    }

    /**
     * What the app's commands left in the device under a setting name: name, motionDetect,
     * timeZone, account, password, storageName, storageHost, wifiBssid, wifiSsid, wifiSecurity,
     * wifiPassword, joinedAs; null when nothing was set.
     */
    public synchronized Object getSetting(String setting) {
        return kept.get(setting);
    }

    /** Starts listening on address: UDP port 9001 for the search, TCP port 9005 for commands. */
    public synchronized void start(InetAddress address) throws IOException {
        this.address = address;
        searchSocket = new DatagramSocket(null);
        searchSocket.setReuseAddress(true);
        searchSocket.bind(new InetSocketAddress(address, SEARCH_PORT));
        commandSocket = new ServerSocket();
        commandSocket.setReuseAddress(true);
        commandSocket.bind(new InetSocketAddress(address, COMMAND_PORT));
        running = true;
        Thread searchThread = new Thread(new Runnable() {

            @Override
            public void run() {
                answerSearches();
            }
        }, "LanCameraStandIn-search");
        searchThread.setDaemon(true);
        searchThread.start();
        Thread commandThread = new Thread(new Runnable() {

            @Override
            public void run() {
                acceptCommands();
            }
        }, "LanCameraStandIn-commands");
        commandThread.setDaemon(true);
        commandThread.start();
    }

    /** Stops listening; what the app set is kept. */
    public synchronized void stop() {
        running = false;
        if (searchSocket != null) {
            searchSocket.close();
        }
        try {
            if (commandSocket != null) {
                commandSocket.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
    }

    private void answerSearches() {
        byte[] buffer = new byte[64];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                searchSocket.receive(packet);
                if (packet.getLength() < 8 || readInt(buffer, 4) != CMD_SEARCH) {
                    continue;
                }
                byte[] info = deviceInfo();
                searchSocket.send(new DatagramPacket(info, info.length, packet.getAddress(), REPLY_PORT));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /** The 524-byte device info message (command 2). */
    private synchronized byte[] deviceInfo() {
        ByteBuffer out = ByteBuffer.allocate(524).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(516).putInt(CMD_DEVICE_INFO).putInt(type);
        putText(out, macId, 16);
        putText(out, (String) kept.get("name"), 100);
        putText(out, version, 20);
        putText(out, (String) kept.get("account"), 100);
        putText(out, address.getHostAddress(), 16);
        putText(out, url, 128);
        out.putInt(feature);
        putText(out, productKey, 128);
        return out.array();
    }

    private void acceptCommands() {
        while (running) {
            try {
                final Socket socket = commandSocket.accept();
                Thread connection = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "LanCameraStandIn-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /** Answers the messages of one connection until the app closes it or a picture is sent. */
    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] header = new byte[8];
                in.readFully(header);
                int command = readInt(header, 4);
                if (command == CMD_PICTURE) {
                    sendPicture(out);
                    break;
                } else if (command == CMD_AUTH) {
                    byte[] body = new byte[144];
                    in.readFully(body);
                    keep("account", readText(body, 0, 100));
                    keep("password", readText(body, 100, 20));
                    joinOnceSetUp();
                    out.write(reply(CMD_AUTH, 0, 0));
                } else if (command == CMD_CREDENTIAL) {
                    byte[] body = new byte[40];
                    in.readFully(body);
                    keep("storageName", readText(body, 0, 16));
                    keep("storageHost", readText(body, 16, 16));
                    out.write(reply(CMD_CREDENTIAL, 0, 0));
                } else if (command == CMD_GET || command == CMD_SET) {
                    byte[] body = new byte[8];
                    in.readFully(body);
                    int sub = readInt(body, 0);
                    if (command == CMD_GET) {
                        answerGet(sub, out);
                    } else if (!answerSet(sub, in, out)) {
                        break;
                    }
                } else {
                    break;
                }
                out.flush();
            }
        } catch (EOFException e) {
            // the app closed the connection
        } catch (SocketException e) {
            // the app closed the connection
        } catch (IOException e) {
            // the connection broke off
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }

    /** The picture: reply 0 with its length and the JPEG, or reply 1 when there is none. */
    private void sendPicture(OutputStream out) throws IOException {
        if (picture == null) {
            out.write(reply(CMD_PICTURE, 0, 1));
            return;
        }
        out.write(reply(CMD_PICTURE, 0, 0));
        ByteBuffer length = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(picture.length);
        out.write(length.array());
        out.write(picture);
        out.flush();
    }

    private void answerGet(int sub, OutputStream out) throws IOException {
        if (sub == SUB_WIFI_LIST) {
            ByteArrayOutputStream list = new ByteArrayOutputStream();
            list.write(reply(CMD_GET, sub, 0));
            synchronized (this) {
                for (String[] network : networks) {
                    list.write(wifiRecord(network));
                }
            }
            // an empty record ends the list
            list.write(new byte[228]);
            out.write(list.toByteArray());
            return;
        }
        Object value;
        synchronized (this) {
            value = kept.get(settingName(sub));
        }
        if (value == null) {
            out.write(reply(CMD_GET, sub, 1));
            return;
        }
        out.write(reply(CMD_GET, sub, 0));
        out.flush();
        if (sub == SUB_MOTION) {
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((Integer) value).array());
        } else {
            ByteBuffer text = ByteBuffer.allocate(sub == SUB_NAME ? 256 : 64);
            putText(text, (String) value, text.capacity());
            out.write(text.array());
        }
    }

    /**
     * Takes the value after a status 0 reply and acknowledges it; false when the sub-command is
     * not one the device knows.
     */
    private boolean answerSet(int sub, DataInputStream in, OutputStream out) throws IOException {
        int length;
        switch (sub) {
        case SUB_NAME:
            length = 256;
            break;
        case SUB_MOTION:
            length = 4;
            break;
        case SUB_TIME_ZONE:
            length = 64;
            break;
        case SUB_ACCOUNT:
            length = 320;
            break;
        case SUB_EXTENDED_ACCOUNT:
            length = 460;
            break;
        default:
            out.write(reply(CMD_SET, sub, 1));
            return false;
        }
        out.write(reply(CMD_SET, sub, 0));
        out.flush();
        byte[] value = new byte[length];
        in.readFully(value);
        if (sub == SUB_NAME || sub == SUB_TIME_ZONE) {
            keep(settingName(sub), readText(value, 0, length));
        } else if (sub == SUB_MOTION) {
            keep(settingName(sub), Integer.valueOf(readInt(value, 0)));
        } else {
            // BSSID, SSID, security and password of the network to join; the extended message
            // also names the account the device is to belong to.
            keep("wifiBssid", readText(value, 0, 20));
            keep("wifiSsid", readText(value, 20, 100));
            keep("wifiSecurity", readText(value, 120, 100));
            keep("wifiPassword", readText(value, 220, 100));
            if (sub == SUB_EXTENDED_ACCOUNT) {
                keep("account", readText(value, 320, 100));
                keep("password", readText(value, 420, 20));
            }
            joinOnceSetUp();
        }
        out.write(reply(CMD_SET, sub, 0));
        return true;
    }

    /**
     * Once it has both a network to join and an account with its password, the camera joins that
     * account through the camera stand-in's entry under its own id, the one it reports.
     */
    private synchronized void joinOnceSetUp() {
        if (kept.get("wifiSsid") != null && kept.get("password") != null && kept.get("joinedAs") == null) {
            String srcId = CameraStandIn.join((String) kept.get("account"), (String) kept.get("password"), macId);
            if (srcId != null) {
                kept.put("joinedAs", srcId);
            }
        }
    }

    private static String settingName(int sub) {
        switch (sub) {
        case SUB_NAME:
            return "name";
        case SUB_MOTION:
            return "motionDetect";
        default:
            return "timeZone";
        }
    }

    private synchronized void keep(String setting, Object value) {
        kept.put(setting, value);
    }

    /** A 228-byte Wi-Fi record: BSSID, SSID, level, capabilities, connected flag. */
    private static byte[] wifiRecord(String[] network) {
        ByteBuffer out = ByteBuffer.allocate(228).order(ByteOrder.LITTLE_ENDIAN);
        putText(out, network[0], 20);
        putText(out, network[1], 100);
        out.putInt(Integer.parseInt(network[3]));
        putText(out, network[2], 100);
        out.putInt(0);
        return out.array();
    }

    /** The 16-byte reply: header (size 8, command), the sub-command and the status. */
    private static byte[] reply(int command, int sub, int status) {
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(8).putInt(command).putInt(sub).putInt(status).array();
    }

    private static void putText(ByteBuffer out, String text, int field) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(UTF8);
        int start = out.position();
        out.put(bytes, 0, Math.min(bytes.length, field - 1));
        out.position(start + field);
    }

    private static String readText(byte[] data, int offset, int field) {
        int end = offset;
        while (end < offset + field && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, UTF8);
    }

    private static int readInt(byte[] data, int offset) {
        return ByteBuffer.wrap(data, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }
}
