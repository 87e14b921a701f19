/*
 * Renders a device session as QR code images on a worker thread and shows them in an ImageView.
 * generate picks one code when session.toString() has at most 76 characters and two codes
 * otherwise. With two codes, the handler alternates them every 2 seconds by sending itself
 * messages whose arg1 names the image to show. The handler's no-argument constructor ties it to
 * the looper of the thread that creates the manager, and each worker posts its result there.
 * release ends the alternation, recycles both bitmaps and drops the view; after it, handleMessage
 * ignores every message.
 */
package com.arcsoft.privarex.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.DeviceSession;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.QrCodeUtils;

public class QrCodeManager {

	private final int refreshWhat = 1;
	private final int refreshDelay = 2000;
	private final int longTextLength = 76;
	
	Context context;
	ImageView imageView;
	Bitmap firstBitmap;
	Bitmap secondBitmap;
	boolean released = false;
	boolean squareView = true;	// square the image view, i.e., set its width and height equal
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Returning here without resending ends the alternation, which happens after release
			// or once the bitmaps have been recycled.
			if(released || firstBitmap == null || secondBitmap == null) {
				return;
			}
			
			switch(msg.what) {
			case refreshWhat:
				// arg1 1 shows the second image and schedules arg1 2; arg1 2 shows the first and
				// schedules 1, so the codes swap every refreshDelay ms.
				int curQr = msg.arg1;
				Bitmap curBM = curQr == 1 ? secondBitmap : firstBitmap;
				imageView.setImageBitmap(curBM);
				
				Message newMsg = new Message();
				newMsg.what = refreshWhat;
				newMsg.arg1 = (curQr != 1 ? 1 : 2);
				handler.sendMessageDelayed(newMsg, refreshDelay);
				break;
			default:
				break;
			}
		}
		
	};
	
	ProgressBar progressBar;
	
	public QrCodeManager(Context context, ImageView imageView) {
		this.context = context;
		this.imageView = imageView;
	}
	
	public void setSquare(boolean square) {
		squareView = square;
	}
	
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
	
	public void generate(final DeviceSession session, final boolean lanSearch) {
		// E.g. a 76-character string gives one code and a 77-character string gives two.
		if(session.toString().length() > longTextLength) {
			generateTwoQrCode(session, lanSearch);
		} else {
			generateOneQrCode(session, lanSearch);
		}
	}
	
	private void generateOneQrCode(final DeviceSession session, final boolean lanSearch) {
		if(progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		
		// Cancels a pending swap from an earlier two-code run so it does not replace the new
		// image.
		handler.removeMessages(refreshWhat);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// lower device have smaller qr image
					int imageSize = 200;
					int width = DeviceUtils.getScreenWidth(context);
					// Both dimensions must be small: 1024x600 gets 100, while 1280x600 keeps 200
					// because its width is not below 1280.
					if(width < 1280 && DeviceUtils.getScreenHeight(context) < 720) {
						imageSize = 100;
					}
					
					// LAN discovery encodes the plain session string; otherwise the full payload
					// is encoded.
					final String deviceContent = lanSearch ? session.toString() : session.toFullPayload();
					Logger.debug("QRCodeManager", "start create one qrcode");
					final Bitmap bitmap = QrCodeUtils.createQrBitmap(deviceContent, imageSize);
					Logger.debug("QRCodeManager", "end create one qrcode");
					
					// The view is only touched inside this runnable, which runs on the handler's
					// thread rather than on the worker.
					handler.post(new Runnable() {

						@Override
						public void run() {
							if(progressBar != null) {
								progressBar.setVisibility(View.GONE);
							}
							
							if(imageView != null) {
								// Squaring copies the view's current width into its height.
								if(squareView) {
									int edge = imageView.getWidth();
									ViewGroup.LayoutParams lp = imageView.getLayoutParams();
									lp.width = lp.height = edge;
									imageView.setLayoutParams(lp);
								}
								imageView.setImageBitmap(bitmap);
							}
						}
						
					});
				} catch(Exception e) {
					// A failure is only logged; nothing is posted to the view.
					Logger.debug("QRCodeManager", "create one qrcode exception: " + e.getMessage());
					e.printStackTrace();
				}
			}
			
		}, "GenOneQrcodeThread").start();
	}
	
	private void generateTwoQrCode(final DeviceSession session, final boolean lanSearch) {
		if(progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		
		handler.removeMessages(refreshWhat);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// lower device have smaller qr image
					int imageSize = 200;
					int width = DeviceUtils.getScreenWidth(context);
					if(width < 1280 && DeviceUtils.getScreenHeight(context) < 720) {
						imageSize = 100;
					}
					
					// The first code carries the login payload for LAN discovery, or the short
					// payload otherwise; the second carries the control or route payload.
					String deviceContent = lanSearch ? session.toLoginPayload() : session.toShortPayload();
					Logger.debug("QRCodeManager", "start create first qrcode");
					firstBitmap = QrCodeUtils.createQrBitmap(deviceContent, imageSize);
					
					Logger.debug("QRCodeManager", "start create second qrcode");
					deviceContent = lanSearch ? session.toControlPayload() : session.toRoutePayload();
					Logger.debug("QRCodeManager", "end create qrcode");
					secondBitmap = QrCodeUtils.createQrBitmap(deviceContent, imageSize);

					handler.post(new Runnable() {

						@Override
						public void run() {
							if(progressBar != null) {
								progressBar.setVisibility(View.GONE);
							}
							
							if(imageView != null) {
								if(squareView) {
									int edge = imageView.getWidth();
									ViewGroup.LayoutParams lp = imageView.getLayoutParams();
									lp.width = lp.height = edge;
									imageView.setLayoutParams(lp);
								}
								imageView.setImageBitmap(firstBitmap);
								
								// The first swap message carries arg1 1, so the second image
								// appears 2 s after the first; no swaps start when the view is
								// null.
								Message msg = new Message();
								msg.what = refreshWhat;
								msg.arg1 = 1;
								handler.sendMessageDelayed(msg, refreshDelay);
							}
						}
						
					});
				} catch(Exception e) {
					e.printStackTrace();
					Logger.debug("QRCodeManager", "create two qrcode exception: " + e.getMessage());
				}
			}
			
		}, "GenTwoQrcodeThread").start();
		
	}
	
	/**
	 * Nulling the fields makes the handler's null check end any swap cycle, and clearing the view
	 * stops it from referencing the recycled bitmaps.
	 */
	private void recycleBitmaps() {
		if(firstBitmap != null) {
			firstBitmap.recycle();
			firstBitmap = null;
		}
		
		if(secondBitmap != null) {
			secondBitmap.recycle();
			secondBitmap = null;
		}
		
		if(imageView != null) {
			imageView.setImageBitmap(null);
		}
	}
	
	public void release() {
		released = true;
		recycleBitmaps();
		handler.removeMessages(refreshWhat);
		if(imageView != null) {
			imageView = null;
		}
	}
	
}
