/*
 * Gathers a list of nearby Wi-Fi networks as a BackgroundTask and broadcasts it inside the app.
 * Depending on the SDK type it either reads the phone's own scan results or asks a device at
 * ip:port over TCP for its list. fetchWifiList does the work and returns the list or null;
 * deliverResult then sends that value, null included, in a broadcast limited to this package.
 */
package com.arcsoft.privarex.discovery;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.discovery.DiscoveryMessage.WifiInfo;
import com.arcsoft.privarex.utils.BackgroundTask;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetWifiListTask extends BackgroundTask {
    private final String tag = "GetWifiListTask";
    private String ip;
    private int port;
    private Context context;
    private List<ScanResult> scanResults;
    private WifiManager wifiManager;

    @Override
    protected Object doInBackground(Object[] params) {
        // fetchWifiList does not use the parameters.
        return fetchWifiList((Void[]) params);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        deliverResult((ArrayList<WifiInfo>) result);
    }

    public GetWifiListTask(Context context, String ip, int port) {
        this.context = context;
        this.ip = ip;
        this.port = port;
    }

    protected ArrayList<WifiInfo> fetchWifiList(Void... params) {
        Socket socket = null;
        try {
            // SDK type 2 reads the phone's own scan results; any other type queries the remote
            // device.
            if (AppConfig.appMode.getSdkType() == 2) {
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wifiManager.startScan();
                // startScan does not wait, so getScanResults returns whatever results the system
                // already holds, which can predate this scan.
                scanResults = wifiManager.getScanResults();
                Map<String, WifiInfo> map = new HashMap<String, WifiInfo>();
                for (ScanResult s : scanResults) {
                    try {
                        Logger.info(tag, "Wi-Fi: " + s.toString());
                        // Skips networks whose SSID contains the app name, ignoring case, and
                        // those with an empty SSID.
                        if (s.SSID.toUpperCase().contains(AppConfig.appMode.getAppName(context).toUpperCase())
                                || TextUtils.isEmpty(s.SSID)) {
                            continue;
                        }
                        // Duplicates by SSID keep the entry with the higher encryptType, which
                        // toWifiInfo fills with a 0 to 4 signal bucket: an entry in bucket 1 is
                        // replaced by one in bucket 3, while equal buckets keep the first seen.
                        if (map.containsKey(s.SSID)) {
                            WifiInfo info1 = map.get(s.SSID);
                            WifiInfo info2 = toWifiInfo(s);
                            if (info1 != null) {
                                if (info1.encryptType < info2.encryptType) {
                                    map.put(s.SSID, info2);
                                }
                            } else {
                                map.put(s.SSID, toWifiInfo(s));
                            }
                        } else {
                            map.put(s.SSID, toWifiInfo(s));
                        }
                    } catch (Exception e) {
                        // A failure on one scan result is logged and the loop goes on, so one bad
                        // entry does not drop the whole list.
                        Logger.error(tag, "Get Wi-Fi list occur unexpected error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                // HashMap values come back in no set order.
                return new ArrayList<WifiInfo>(map.values());
            }
            Logger.error(tag, String.format("GetWifiListTask start, ip=%s", ip));
            CommandPacket cmd_packet = new CommandPacket(0x3700, 3);
            socket = new Socket(ip, port);
            // Reads block for at most 30 seconds; a timeout surfaces as an exception caught below
            // and ends in a null result.
            socket.setSoTimeout(30000);
            socket.getOutputStream().write(cmd_packet.toBytes());

            // These 16 bytes match ResponseMessage: an 8-byte header, then the type and result
            // ints.
            byte[] readBuff = new byte[4 + 4 + 4 + 4];
            InputStream is = socket.getInputStream();
            // first blocked to read response
            if (is.read(readBuff) > 0) {
                ResponseMessage response = new ResponseMessage();
                response.decode(readBuff);
                Logger.error(tag, String.format("GetWifiListTask read responseData, ip=%s, result=%s", ip, response.getResult()));

                // Only result 0 leads on to the record stream; any other value falls through to
                // the null return.
                if (response.getResult() == 0) {
                    ArrayList<WifiInfo> list = new ArrayList<>();
                    // Each record is a fixed 228 bytes (4+64+64+64+32), which readFully reads
                    // whole before WifiInfo parses it.
                    byte[] buf = new byte[4 + 64 + 64 + 64 + 32];
                    // data blocked read
                    DataInputStream dis = new DataInputStream(is);
                    while (true) {
                        Logger.error(tag, String.format("GetWifiListTask blocked to read data, ip=%s", ip));
                        dis.readFully(buf);
                        WifiInfo wifiInfo = new WifiInfo();
                        wifiInfo.fromBytes(buf);

                        // a record without device id ends the list
                        if (TextUtils.isEmpty(wifiInfo.deviceId)) {
                            break;
                        }

                        list.add(wifiInfo);
                    }
                    Logger.error(tag, String.format("GetWifiListTask read data ending, ip=%s", ip));
                    return list;
                }
            } else {
                Logger.error(tag, String.format("GetWifiListTask read responseData timeout, ip=%s", ip));
            }
        } catch (EOFException e) {
            // The stream ended before a terminating record arrived, so the partial list is dropped
            // and null is returned.
            Logger.error(tag, String.format("GetWifiListTask read Wifi info data timeout, ip=%s", ip));
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * result is null after any failure; the broadcast still goes out, with a null list in the
     * extra.
     */
    protected void deliverResult(ArrayList<WifiInfo> result) {
        Logger.error(tag, String.format("GetWifiListTask end, ip=%s, result=%s", ip, result != null));

        if (context != null) {
            Intent intent = new Intent("com.talmera.aws.GetWifiInfoCompleted");
            intent.setPackage(context.getPackageName());
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("com.talmera.aws.WifiInfoList", result);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }
    }

    private WifiInfo toWifiInfo(ScanResult scanResult) {
        if (scanResult != null) {
            WifiInfo wifiInfo = new WifiInfo();
            wifiInfo.deviceId = scanResult.BSSID;
            wifiInfo.password = scanResult.capabilities;
            // encryptType holds the signal bucket rather than an encryption value, and password
            // holds the capabilities string; the duplicate check above relies on this.
            wifiInfo.encryptType = WifiManager.calculateSignalLevel(scanResult.level, 5);
            wifiInfo.ssid = scanResult.SSID;
            return wifiInfo;
        }
        return null;
    }
}
