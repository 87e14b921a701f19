/*
 * Sends Wi-Fi account settings to a device over a two-step TCP exchange and broadcasts whether it
 * worked. run connects to ip:port and sends a command packet; only if the first 16-byte reply
 * decodes to result 0 does it send accountConfig and read a second reply, and result is true only
 * when that reply is 0 as well. Any exception leaves result false. The finally block closes the
 * socket and always sends the SetWifiAccountCompleted broadcast with src, title and the result, so
 * a listener hears back on every path.
 */
package com.arcsoft.privarex.discovery;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.privarex.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SetWifiAccountTask implements Runnable {

	private final String tag = "SetWifiAccountTask";
	private Context context;
	private String ip;
	private int port;
	private AccountMessage accountConfig;
	private String src;
	private String title;
	
	public SetWifiAccountTask(Context context, String ip, int port, AccountMessage accountConfig, String src, String title) {
		this.context = context;
		this.ip = ip;
		this.port = port;
		this.accountConfig = accountConfig;
		this.src = src;
		this.title = title;
	}
	
	@Override
	public void run() {
		boolean result = false;
		Socket socket = null;
		
		try {
			Logger.error(tag, String.format("SetWifiAccountTask start, ip=%s", ip));
			
			// The packet's second argument is 5 for an ExtendedAccountMessage and 4 otherwise.
			CommandPacket cmdPacket = new CommandPacket(14081, accountConfig instanceof ExtendedAccountMessage ? 5 : 4);
			socket = new Socket(ip, port);
			// A read with no reply within 40 s throws SocketTimeoutException, which the catch
			// below turns into a false result.
			socket.setSoTimeout(40000);
			OutputStream bout = null;
			InputStream bin = null;
			byte[] buffer = new byte[16];
			int length;
			ResponseMessage response = null;

			bout = socket.getOutputStream();
			bout.write(cmdPacket.toBytes());
			
			bin = socket.getInputStream();
			length = bin.read(buffer);
			if (length > 0) {
				response = new ResponseMessage();
				response.decode(buffer);
				Logger.error(tag, String.format("SetWifiAccountTask read responseData1, ip=%s, result=%s", ip, response.getResult()));
				if (response.getResult() == 0) {
					bout.write(accountConfig.toBytes());
					
					Logger.error(tag, String.format("SetWifiAccountTask send account, ip=%s", ip));
					
					// A fresh buffer keeps bytes from the first reply out of the second decode.
					buffer = new byte[16];
					length = bin.read(buffer);
					if (length > 0) {
						response.decode(buffer);
						result = response.getResult() == 0;
						
						Logger.error(tag, String.format("SetWifiAccountTask read responseData2, ip=%s, result=%s", ip, response.getResult()));
					} else {
						Logger.error(tag, String.format("SetWifiAccountTask read responseData2 timeout, ip=%s", ip));
					}
				}
			} else {
				Logger.error(tag, String.format("SetWifiAccountTask read responseData1 timeout, ip=%s", ip));
			}				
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
			Logger.error(tag, String.format("SetWifiAccountTask end, ip=%s, result=%s", ip, result));
			
			Intent intent = new Intent("com.talmera.aws.SetWifiAccountCompleted");
			intent.putExtra("com.talmera.aws.src", src);
			intent.putExtra("com.talmera.aws.Title", title);
			intent.putExtra("com.talmera.aws.ConfigResult", result);
			context.sendBroadcast(intent);
		}
	}
}
