/*
 * Befriends a peer device over P2P on a background thread, confirms the password the user typed
 * against the one the device reports, and announces the outcome in a broadcast. start checks the
 * friend list and, if needed, calls AddFriend, then finds the device's source ID among online
 * peers or waits up to 30 s on lock for onError to supply it. It then calls getDevicePassword,
 * compares the reply, and unless the device is on the same account pushes the stored credentials
 * with DeviceAccountSetter. deviceSrcId, sameAccount and lock are shared between the worker thread
 * and onError, and lock exists only while a run started by start is in progress.
 */
package com.arcsoft.privarex.device;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talmera.aws.R;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.setting.DeviceAccountSetter;
import com.arcsoft.privarex.setting.StringPacket;
import com.arcsoft.privarex.setting.TripleIntPacket;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.codec.ByteCodec;
import com.arcsoft.p2p.P2PWrapper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements EventCallback so PeerManager can hand the device's source ID to onError while the
 * worker is waiting.
 */
public class AddFriendTask implements EventCallback {
	
	private final String TAG = "AddFriendTask";
	
	P2PWrapper p2pWrapper;
	Context context;
	/**
	 * Matched against peers by its last 12 characters, case-insensitively.
	 */
	String friendDeviceId;
	String devicePassword;
	/**
	 * Set by findOnlineSrcId or onError, and sent in the broadcast; stays null if the device was
	 * never found.
	 */
	String deviceSrcId;
	/**
	 * Set only by findOnlineSrcId when the online peer's account equals the current user; it skips
	 * the wait and the account push, and is broadcast inverted as NeedCheckAccount.
	 */
	boolean sameAccount = false;

	/**
	 * True only after a password reply packet was read, so an empty password reply can be told
	 * apart from no reply at all.
	 */
	boolean passwordReceived = false;
	/**
	 * Created fresh in each run of start and cleared in its finally block; the monitor that the
	 * worker waits on and onError notifies.
	 */
	public Object lock;
	
	/**
	 * Only stores its arguments; nothing runs until start.
	 */
	public AddFriendTask(Context context, P2PWrapper p2pWrapper, 
			final String friendDeviceId, final String devicePassword) {
		this.p2pWrapper = p2pWrapper;
		this.context = context;
		this.friendDeviceId = friendDeviceId;
		this.devicePassword = devicePassword;
	}
	
	/**
	 * Each call starts a new thread; the result is reported only through the broadcast in the
	 * finally block.
	 */
	public void start() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// These defaults mean any early exit or exception broadcasts a failure.
				boolean configResult = false;
                boolean needSetPassword = false;
				String configMessage = null;
				
				try {
					
					Logger.info(TAG, "AddFriendTask start, friendDeviceId=" + friendDeviceId);
					
					// Registered before AddFriend so an onError arriving during the wait reaches
					// this task; undone in the finally block.
					PeerManager.addListener(AddFriendTask.this);

					// Must exist before onError can be delivered, since onError synchronizes on
					// it.
					lock = new Object();

                    try {							
                        
                    	boolean alreadyFriends = false;
                    	
                        // A null list is treated as having no friends.
                        String[] friendDeviceIDs = p2pWrapper.GetFriendList();
                        if (friendDeviceIDs != null) {                    	
                            for (String id : friendDeviceIDs) {
                                // Substring match against the lowercased ID, e.g. friendDeviceId
                                // "ABC123" matches an entry "pfx_abc123".
                                if (id.contains(friendDeviceId.toLowerCase())) {
                                	alreadyFriends = true;
                                	break;
                                }
                            }
                        } 
                    	
                    	if (!alreadyFriends) {
                    		
                			// add a new friend 
                			String friendSrcId = PeerManager.getSrcIdPrefix() + "_" + friendDeviceId;
                			// The friend source ID is the PeerManager prefix, an underscore, then
                			// the device ID.
                			Logger.info(TAG, "friend srcId=" + friendSrcId);
                			// Zero means the request was accepted; any other value is only logged
                			// and broadcast as a failure with a null message.
                			int error = p2pWrapper.AddFriend(friendSrcId, null);
                			if (error == 0) {
                				
								// Held across the wait; wait releases the monitor so onError can
								// set deviceSrcId and notify.
								synchronized (lock) {
									
									Logger.info(TAG, "AddFriendTask AddFriend success, friendDeviceId=" + friendDeviceId);
									// onError may already have set deviceSrcId between AddFriend
									// and here.
									if (deviceSrcId == null) {
										deviceSrcId = findOnlineSrcId();
									}
		    						if (!sameAccount && deviceSrcId == null) {
		    							// wait up to 30 seconds for the device to come online (see onError)
	                					lock.wait(30000);
	    		                	}                					                            
	                  
		                	        // Still null here means the wait timed out or returned without
		                	        // onError finding the device.
		                	        if (deviceSrcId != null) { // device found
		                	            
		            					Logger.info(TAG, String.format("AddFriendTask waiting success, " +
		            							"friendDeviceId=%s, friendDeviceSrcId=%s", friendDeviceId, deviceSrcId));
		            					
		        						// Reset so the check below reflects only this request.
		        						passwordReceived = false;
		    							String pass = getDevicePassword(deviceSrcId);
		    							Logger.info(TAG, "pass: "+(TextUtils.isEmpty(pass) ? "" : "***")+"  "+passwordReceived);
		        				        // Three outcomes follow: no reply gives
		        				        // confirm_password_failed, an empty reply asks for the
		        				        // password again, and a non-empty reply is compared with
		        				        // the typed one.
		        				        if (passwordReceived) { // success              	            	
        				        				        
		        							if (!TextUtils.isEmpty(pass)) {
		        				        		// Exact, case-sensitive comparison with the password
		        				        		// the user entered.
		        				        		if (pass.equals(devicePassword)) {
		        			        	        	PreferenceStore preferenceStore = 
		        			        	                PreferenceStore.open(context, "GeneralInfo");
		      		                                // Credentials of the signed-in user from the
		      		                                // GeneralInfo store, defaulting to empty strings.
		      		                                String currentUsername = 
		                                                preferenceStore.getString("com.talmera.aws.username", "");
		                                            String currentPassword = 
		                                                preferenceStore.getString("com.talmera.aws.password", "");
		                                            										
		                                            if (!sameAccount) {
		                                            	// Only for a device on another account; configResult
		                                            	// becomes true whatever this call does.
		                                            	DeviceAccountSetter deviceAccountSetter = new DeviceAccountSetter(
		                                            			context, PeerManager.getP2PWrapper(), deviceSrcId, 
		                                            			currentUsername, currentPassword);                                            			
		                                            	deviceAccountSetter.execute();	                                            			
		                                            }		
		                                            
		                                            configResult = true;
		        			        	        }
		        				        		else {
		        				        			configMessage = context.getString(R.string.invalid_password);
		        				        		}
		        				        	}
		        							else {
		        	                            // Tells the receiver to prompt the user for the
		        	                            // device password again.
		        	                            needSetPassword = true;
		        				        		configMessage = context.getString(
		        				        				R.string.input_device_passwd_again_tip);
		        				        	}
		        				        }
		    				        	else {
		    				        		configMessage = context.getString(R.string.confirm_password_failed);
		    				        	}		                	        
		                	        }
		                			else {
				                        configMessage = context.getString(R.string.add_camera_failed);		                	        	
				                        Logger.error(TAG, String.format(
				                        		"AddFriendTask waiting timeout, friendDeviceId=%s", friendDeviceId));
			                        }
								}		
                			}
                			else {
                				// configMessage stays null on this path.
                				Logger.error(TAG, String.format("AddFriendTask failed, " +
										"friendDeviceId=%s, error=%s", friendDeviceId, error));           				
                			}                				
                    	}
                        else { // already be friends
                        	
    						// No AddFriend and no wait here, so the device must already be online
    						// to be found.
    						Logger.info(TAG, "AddFriendTask already be friends, friendDeviceId=" + friendDeviceId);
    						
    						// find the friend source ID, and get the device password
    						deviceSrcId = findOnlineSrcId();
    						if (deviceSrcId != null) {
    							
    							passwordReceived = false;
    							String pass = getDevicePassword(deviceSrcId);
    							Logger.info(TAG, "pass: "+(TextUtils.isEmpty(pass) ? "" : "***")+"  "+passwordReceived);
    				        	if (passwordReceived) {
    				        		
    				        		// Same three-way outcome as the new-friend branch, with an
    				        		// explicit null check.
    				        		if (pass == null || pass.length() <= 0) {
    				        			needSetPassword = true;
    				        			configMessage = context.getString(R.string.input_device_passwd_again_tip);
    				        			
    				        		} 
    				        		else if (pass.equals(devicePassword)) {
    				        	        PreferenceStore preferenceStore = 
    				        	                PreferenceStore.open(context, "GeneralInfo");
	                                    String currentUsername = 
	                                        preferenceStore.getString("com.talmera.aws.username", "");
	                                    String currentPassword = 
	                                        preferenceStore.getString("com.talmera.aws.password", "");
	                                    										
	                                    if (!sameAccount) {
	                                    	DeviceAccountSetter deviceAccountSetter = new DeviceAccountSetter(
	                                    			context, PeerManager.getP2PWrapper(), deviceSrcId, 
	                                    			currentUsername, currentPassword);                                            			
	                                    	deviceAccountSetter.execute();	                                            			
	                                    }		        				        	
	                                    configResult = true;
    				        		}
    				        		else {
    				        			configMessage = context.getString(R.string.invalid_password);
    				        			Logger.error(TAG, String.format("AddFriendTask invalid password, " +
    	    				        		    "friendDeviceId=%s", friendDeviceId));
    				        		}
    				        	}
    				        	else {
	    				        	configMessage = context.getString(R.string.confirm_password_failed);
    				        		Logger.error(TAG, String.format("AddFriendTask confirm password failed, " +
    	    				        		"friendDeviceId=%s", friendDeviceId));
    				        	}
    						}
    						else {
	                            configMessage = context.getString(R.string.add_camera_failed);
        	                    Logger.error(TAG, String.format("AddFriendTask friend is offline, " +
        	                    		"friendDeviceId=%s", friendDeviceId));
    						}

    					}
                    	     
                        
                    } catch (Exception e) {
                        // Exceptions inside the friend flow are logged here; the outer catch
                        // covers the rest, and the finally block still broadcasts.
                        Logger.error(TAG, String.format("AddFriendTask unknowd error: %s", e.getMessage()));
                        e.printStackTrace();
                    }


				
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
				
					// Sent for success and failure alike; receivers read the result and message
					// from the extras.
					if (context != null) {
						Intent intent = new Intent("com.talmera.aws.AddFriend"); 
						intent.putExtra("com.talmera.aws.ConfigResult", configResult);
						intent.putExtra("com.talmera.aws.DeviceId", friendDeviceId);
						intent.putExtra("com.talmera.aws.src", deviceSrcId);
						// The device name is always sent as null.
						intent.putExtra("com.talmera.aws.devicename", (String) null);
						intent.putExtra("com.talmera.aws.ConfigMessage", configMessage);
						intent.putExtra("com.talmera.aws.NeedCheckAccount", !sameAccount);
						intent.putExtra("com.talmera.aws.NeedSetPassword", needSetPassword);
						context.sendBroadcast(intent);
					}
							
					// Undoes the registration from the start of the run; the lock is cleared so
					// the next start creates a fresh one.
					PeerManager.removeListener(AddFriendTask.this);
					AddFriendTask.this.lock = null;
					
					Logger.info(TAG, String.format("AddFriendTask completed, " +
							"friendDeviceId=%s, result=%s", friendDeviceId, configResult));
				}
			}
		}).start();
	}
	
	// asks the device for its password over the P2P connection
	final String getDevicePassword(String friendDeviceSrcID) {
		
		// Opens a connection, sends a 4-byte header then the command packet, waits up to 30 s for
		// a 4-byte reply code, and if it is the expected code reads a 256-byte StringPacket.
		// Returns null on any failure, with passwordReceived telling whether a reply was parsed.
		Logger.info(TAG, String.format("GetDevicePassword start, srcId=%s", friendDeviceSrcID));

		String result = null;
		passwordReceived = false;
		
        long socket = PeerManager.openConnection(friendDeviceSrcID);

        try {
        	
	        int cmd = 0;
	        int msgClass = 9;
	        int msgType = 0;
	
	        // These three values make up the password request sent as a TripleIntPacket.
	        TripleIntPacket tripleIntPacket = new TripleIntPacket(cmd, msgClass, msgType);
	        byte[] strMsg = tripleIntPacket.toBytes();
	        
	        // The header must go before the command packet.
	        byte[] flagsBuf = ByteCodec.encodeInt(1792);
	
			// A socket of 0 means the connection did not open; the sends short-circuit, so the
			// packet is sent only if the header was.
			if (socket == 0 || !p2pWrapper.SendData(socket, flagsBuf, true)
					|| !p2pWrapper.SendData(socket, strMsg, true)) {
				Logger.error(TAG, String.format("GetDevicePassword send command failed, srcId=%s", friendDeviceSrcID));
			}
			else {
				
				Logger.info(TAG, String.format("GetDevicePassword send command successfully, srcId=%s", friendDeviceSrcID));
		        	
				// Reads exactly 4 bytes within 30 s; null means nothing arrived in time.
				byte[] buf = p2pWrapper.RecvData(socket, 4, 30000);
				if (buf == null) {
					Logger.error(TAG, String.format("GetDevicePassword recv response timeout, srcId=%s", friendDeviceSrcID));
				}
				else {
					Logger.info(TAG, String.format("GetDevicePassword recv response, srcId=%s", friendDeviceSrcID));

					// password response command
					if (((int) ByteCodec.decodeLong(buf)) == 34560) { 
						// Always reads a fixed 256-byte block, which StringPacket parses.
						buf = new byte[256];
						if (p2pWrapper.RecvDataWithBuf(socket, buf, buf.length, 30000)) {
	
							StringPacket stringPacket = new StringPacket(null);
							stringPacket.readFrom(buf);

							// Set even when the parsed text is empty, which the caller treats as a
							// device with no password.
							passwordReceived = true;
							result = stringPacket.text;				
						}
						else {
							Logger.error(TAG, String.format("GetDevicePassword recv password failed, srcId=%s", friendDeviceSrcID));
						}
					}
					else {
						Logger.error(TAG, String.format("GetDevicePassword recv error cmd, srcId=%s", friendDeviceSrcID));
					}
				}				
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
        finally {
        	// Runs on every path, including when openConnection returned 0.
        	PeerManager.closeConnection(socket);
        }

		return result;
	}


	/**
	 * Looks up PeerManager.onlineDevices (source ID to account) for the friend device. It returns
	 * the first source ID whose last 12 characters match, setting sameAccount when its account is
	 * the current user.
	 */
	final String findOnlineSrcId() {
		// 获取在线设备
        ConcurrentHashMap<String, String> onlinePeers = PeerManager.onlineDevices;
        if (onlinePeers != null && PeerManager.onlineDevices != null) {
            onlinePeers.putAll(PeerManager.onlineDevices);
        }
		
        // An ID shorter than 12 characters can't be matched, so it returns null.
        if (onlinePeers == null || friendDeviceId == null || friendDeviceId.length() < 12) {
        	return null;
        }
        
        for (String sourceID : onlinePeers.keySet()) {
        	
        	// E.g. friendDeviceId "SN-0011aabbccdd" matches a source ID ending in "0011AABBCCDD".
        	String deviceId = sourceID.substring(sourceID.length() - 12);
        	if (deviceId.equalsIgnoreCase(friendDeviceId.substring(friendDeviceId.length()-12))) {
	            String account = onlinePeers.get(sourceID);
	            if (account != null) {
	                account = account.split("@")[0];
	                if (PeerManager.currentUser != null && PeerManager.currentUser.replace("@", "\\40").equals(account)) {
	                	sameAccount = true;
	                }
	                Logger.info(TAG, "AddFriendTask already online, account=" + account);
	            }
	            // First match wins; iteration order over the map is not defined.
	            return sourceID;
        	}
        }		
		
        // No online peer has the device's suffix.
        return null;
	}
	



	/**
	 * Not used by this task.
	 */
	@Override
	public void onNotify(String nofityString, int userParam, Object bindObjParam) {
		
	}

	/**
	 * Matches the sender by the last 12 characters of both IDs, then records it and wakes the
	 * worker waiting in start. It expects lock to be set, which holds from start until the end of
	 * that run.
	 */
	@Override
	public void onError(String fromSrcId) {
		if (fromSrcId != null && friendDeviceId != null 
				&& fromSrcId.length() >= 12 && friendDeviceId.length() >= 12) {
			String strIDSrc = fromSrcId.substring(fromSrcId.length() - 12).toLowerCase();
			String strICCID = friendDeviceId.substring(friendDeviceId.length() - 12).toLowerCase();			
			if (strIDSrc.equalsIgnoreCase(strICCID)) {
		    	synchronized (lock) {
		    		deviceSrcId = fromSrcId;
		    		lock.notifyAll();
		    	}
			}
		}		
	}

	/**
	 * Not used by this task.
	 */
	@Override
	public void onResult(EventType eventType, Object result) {
		
	}

	/**
	 * Not used by this task.
	 */
	@Override
	public void onComplete(String fromSrcId) {
		
	}

}
