/*
 * Finds devices on the local network over UDP. start() launches one thread that sends a short
 * probe to the configured search address and another that listens for replies, and each reply is
 * handed to a worker pool as a ReceivedPacketTask. Accepted devices get a follow-up TCP request
 * through sendRequest, which can stream a thumbnail into a file and report it to the listener. A
 * Timer ends the scan by calling stop(), which closes every socket so the blocked threads exit.
 * The found device ids are shared with the worker tasks, which lock on that list.
 */
package com.arcsoft.privarex.discovery;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceDiscovery {
	private final String logTag = "SearchDeviceTask";
	/**
	 * UDP port the probe is sent to; replies are expected on listenPort, and follow-up TCP
	 * requests go to port 9005, the same value as nasPort.
	 */
	private final int broadcastPort = 9001;
	private final int listenPort = 9002;
	private final int nasPort = 9005;
	
	private final int maxBroadcastAttempts = 3;
	private final int retryDelayMs = 1000;
	private final int scanPeriodMs = 1000 * 5;
	
	private DatagramSocket listenSocket;
	private DatagramSocket broadcastSocket;
	private DatagramSocket replySocket;
	private ServerSocket serverSocket;
	private Socket clientSocket;
	private Timer scanTimer;
	private Thread broadcastThread;
	private Thread receiveThread;
	private Thread pendingThread;
	/**
	 * Set for each scan in start(); ReceivedPacketTask accepts only NAS replies when this is true
	 * and only cameras when it is false.
	 */
	boolean nasSearch;
	DiscoveryListener listener;
	/**
	 * Mac ids already reported in this scan; ReceivedPacketTask locks on this list so that its
	 * check and its add happen as one step.
	 */
	ArrayList<String> foundDeviceIds = new ArrayList<String>();
	private boolean broadcastStopped = false;
	private boolean scanStopped = false;
	private boolean nasScanStopped = false;
	private boolean receiveStopped = false;
	/**
	 * Runs one ReceivedPacketTask per received datagram, so replies are handled off the receive
	 * thread.
	 */
	private ExecutorService workerPool = Executors.newCachedThreadPool();

	public DeviceDiscovery() {
	}
	
	/**
	 * Sets the stop flags, cancels the timer and closes the sockets; a thread blocked in receive
	 * or send then leaves with an exception that its loop swallows.
	 */
	public void stop() {
		scanStopped = true;
		broadcastStopped = true;
		nasScanStopped = true;
		foundDeviceIds.clear();
		try {
			if (scanTimer != null)
				scanTimer.cancel();
			if (clientSocket != null) {
				try {
					clientSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				clientSocket = null;
			}
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				serverSocket = null;
			}
			if (broadcastSocket != null) {
				broadcastSocket.close();
				broadcastSocket = null;
			}
			if (replySocket != null) {
				replySocket.close();
				replySocket = null;
			}
			if (listenSocket != null) {
				listenSocket.close();
				listenSocket = null;
			}
			try {
				if (broadcastThread != null) {
					broadcastThread.interrupt();
					broadcastThread = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (pendingThread != null) {
					receiveThread.interrupt();
					receiveThread = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (receiveThread != null) {
					receiveThread.interrupt();
					receiveThread = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets the flags and the found list, so one instance can run repeated scans, then starts the
	 * listening thread before the probe thread.
	 */
	public void start(DiscoveryListener listener, final String account, final String authToken, boolean nasSearch) {
    	broadcastStopped = false;
    	scanStopped = false;
    	nasScanStopped = false;
    	foundDeviceIds.clear();
		this.nasSearch = nasSearch;
		this.listener = listener;
		
		startReceiver(account, authToken);
		startBroadcast();
		
		// The first firing, 5 s after start, reports a timeout and calls stop(), which cancels
		// this same timer, so in effect the task runs once per scan.
		scanTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				if (DeviceDiscovery.this.listener != null) {
					DeviceDiscovery.this.listener.onScanTimeout();
				}
				stop();
			}
		};
		scanTimer.scheduleAtFixedRate(timerTask,
				scanPeriodMs,
				scanPeriodMs);
	}

	private void startBroadcast() {
		try {
			if (broadcastThread != null) {
				broadcastThread.stop();
				broadcastThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		broadcastThread = new Thread(new Runnable() {

			@Override
			public void run() {
				runBroadcast();
			}
		});

		if (broadcastThread != null && !broadcastThread.isAlive()) {
			broadcastThread.start();
		}
	}
    
	/**
	 * Sends at most three probes one second apart and ends early once broadcastStopped is set; the
	 * finally block closes the socket whether the loop ends normally or throws.
	 */
	final void runBroadcast() {
		try {
			int broadcastAttempts = 0;
			if (broadcastSocket == null || broadcastSocket.isClosed()) {
				broadcastSocket = new DatagramSocket();
				broadcastSocket.setBroadcast(true);
			}

			// Placeholder buffer; the bytes of each probe are set on the packet inside the loop.
			byte[] sendData = new byte[0];
			DatagramPacket sendPacket = new DatagramPacket(sendData, 0, InetAddress.getByName(AppConfig.lanSearchAddress), broadcastPort);

			while (!broadcastStopped && broadcastAttempts < maxBroadcastAttempts) {
				broadcastAttempts++;
				try {
					final ValueMessage message = new ValueMessage();
					sendPacket.setData(message.toBytes());
					// only the first 12 bytes of the message are sent
					sendPacket.setLength(12);
					broadcastSocket.send(sendPacket);
					Logger.error(logTag, "Broadcast: command=" + message.header.command);
					SystemClock.sleep(retryDelayMs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (broadcastSocket != null) {
				broadcastSocket.close();
				broadcastSocket = null;
			}
		}
	}

    private void startReceiver(final String account, final String authToken) {
		try {
			if (receiveThread != null) {
				receiveThread.stop();
				receiveThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		receiveThread = new Thread(new Runnable() {

			@Override
			public void run() {
				receiveLoop(account, authToken);
			}
		});

		if (receiveThread != null && !receiveThread.isAlive()) {
			receiveThread.start();
		}
	}
    
    public void requestThumb(final String macid, final String ip, final int port, final RequestMessage request) {
    	sendRequest(macid, ip, port, request);
    }
    
    /**
     * Works on a new thread: it opens a TCP connection, writes the request and reads one 16-byte
     * reply header. A non-zero result ends the exchange. A result of 0 with command 14082 is
     * followed by a 4-byte image length and then the image bytes, which are saved to a file and
     * passed to onThumbReady.
     */
    final synchronized void sendRequest(final String target, final String ip, final int port, final RequestMessage request) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Socket socket = new Socket(ip, port);
					// A read that blocks for more than 30 s throws, and the catch below then
					// closes the socket, which ends the loop.
					socket.setSoTimeout(30 * 1000);
					OutputStream os = socket.getOutputStream();
					os.write(request.toBytes());
					while (socket != null && socket.isClosed() == false) {
						try {
							byte[] responseData = new byte[16];
							InputStream is = socket.getInputStream();
							if (is.read(responseData) <= 0) {
								break;
							}
							ResponseMessage reply = new ResponseMessage();
							reply.decode(responseData);
							Logger.error(logTag, String.format("Received: response=%d, cmd=%d", 
								reply.getResult(), reply.getHeader().command));
							if (reply.getResult() != 0)
								break;
							switch (reply.getHeader().command) {
							case 14082: // thumb picture response
								Logger.error(logTag, "Received: response for get thumb");
								byte[] imgLength = new byte[4];
								if(is.read(imgLength) > 0)
								{
									// image size announced by the device
									int len = (int)ByteCodec.decodeLong(imgLength);
									byte[] bigBuf = new byte[1024];
									String thumbFileName = createThumbFile(target);
									FileOutputStream fos = new FileOutputStream(thumbFileName);

									int totalRead = 0;
									int readCount = 0;
									// Asks only for the bytes still owed, in chunks of up to 1024.
									// For a len of 2500 the reads ask for 1024, 1024 and 452
									// bytes; a stream that ends early stops the loop and leaves a
									// shorter file.
									while (totalRead < len && (readCount = is.read(bigBuf, 0, Math.min(bigBuf.length, len - totalRead))) > 0) {
										fos.write(bigBuf, 0, readCount);
										totalRead += readCount;
									}
									fos.flush();
									fos.close();

									if (listener != null) {
										listener.onThumbReady(target, thumbFileName);
									}
								}

								break;
							default:
								break;
							}
							// Only one reply is handled per connection, whatever its command.
							break;
						} catch (Exception e) {
							e.printStackTrace();
							socket.close();
						}
					}
					os.close();
					Logger.error(logTag, "Send: ip=" + ip + ", port=" + port);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
    }

	/**
	 * Needs the listener to be an Activity for the directory lookups. Any failure, including a
	 * path outside the thumb directory, returns null instead of a path. An existing file is
	 * deleted and created again so the new thumbnail replaces it.
	 */
	private String createThumbFile(final String devMacID) {
		String result = null;
		try {
			Activity parent = (Activity)listener;
			File dir = new File(DeviceUtils.getThumbDirectory(parent));
			if(!dir.exists()){        
				dir.mkdirs();
			}

			File thumb = new File(DeviceUtils.getThumbnailPath(parent, devMacID));
			if (!isInsideDirectory(dir, thumb)) {
				Logger.error(logTag, "thumb path outside thumb directory: " + devMacID);
				return null;
			}
			if(thumb.exists()) {
				thumb.delete();
			}
			thumb.createNewFile();
			result = thumb.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Compares canonical paths, which resolves any .. parts in the device id. The trailing
	 * separator keeps a sibling such as /data/thumbs2/x from passing as inside /data/thumbs.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

    /**
     * Blocks in receive until a datagram arrives; closing listenSocket in stop() makes receive
     * throw, and the catch then ends the loop.
     */
    final void receiveLoop(final String account, final String authToken) {
		try {
			if (listenSocket == null) {
				listenSocket = new DatagramSocket(listenPort);
			}

			// A datagram longer than 524 bytes is cut to fit this buffer.
			byte[] readBuf = new byte[524];
			DatagramPacket recvPacket = new DatagramPacket(readBuf, readBuf.length);
			while (!receiveStopped && listenSocket != null) {
				listenSocket.receive(recvPacket);
				ReceivedPacketTask t = new ReceivedPacketTask(this, recvPacket, listener, account, authToken);
				workerPool.execute(t);
			}
		} catch (Exception uhe) {
			//ignore it when socket is being closed
		}
    }
    
    /**
     * Decodes the first header.getLength() bytes; if the copy or the decode throws, the header is
     * returned as constructed, without decoded values.
     */
    PacketHeader parseHeader(byte[] data) {
    	PacketHeader header = new PacketHeader();
    	try {
	    	byte[] headerBytes = new byte[8];
	    	System.arraycopy(data, 0, headerBytes, 0, header.getLength());
	    	header.decode(headerBytes);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return header;
    }

	/**
	 * Runs GetWifiListTask for the given target against port 9005.
	 */
	public void sendCommand(Context context, String target) {
		new GetWifiListTask(context, target, nasPort).execute(new Void[]{null, null});
	}
}
