/*
 * Binds contexts to LinkService and keeps one shared static reference to the bound service.
 * bindToService registers a LinkServiceConnection for each new wrapper and returns a CameraService
 * token holding that wrapper. unbindFromService needs that token to find and release the matching
 * connection.
 */
package com.arcsoft.privarex.service;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.arcsoft.privarex.Logger;
import com.arcsoft.homelink.LinkService;

import java.util.HashMap;

public class LinkServiceUtils {
	private static HashMap<Context, LinkServiceConnection> connections = new HashMap<Context, LinkServiceConnection>();

	public static LinkService service = null;
	
	public static CameraService bindToService(Context context, ServiceConnection callback) {
		if (context instanceof Activity) {
			// An activity hosted inside a parent binds through the parent instead of itself.
			context = ((Activity) context).getParent() != null ? ((Activity) context).getParent() : context;
		}
		ContextWrapper cw = new ContextWrapper(context);
		LinkServiceConnection s = new LinkServiceConnection(callback);
		
		if (cw.bindService((new Intent()).setClass(cw, LinkService.class), s, Context.BIND_AUTO_CREATE)) {
			// Every call creates a new wrapper, so repeated binds from one context make separate
			// entries, and each needs its own unbind.
			connections.put(cw, s);
			return new CameraService(cw);
		}

		Logger.error("LinkServiceUtils", "Failed to bind to service");
		return null;
	}

	public static void unbindFromService(CameraService token) {
		if (token == null) {
			Logger.error("LinkServiceUtils", "Trying to unbind with null token");
			return;
		}

		ContextWrapper cw = token.wrapper;
		LinkServiceConnection s = connections.remove(cw);
		if (s == null) {
			Logger.error("LinkServiceUtils", "Trying to unbind for unknown Context");
			return;
		}
		cw.unbindService(s);
		// The shared service reference is dropped only once no binding remains.
		if (connections.isEmpty()) {
			service = null;
		}
	}

	public static void attachActivity(Activity activity) {
		
	}

	public static void release() {
		
	}

	public static Handler getHandler() {
		if (service != null) {
			return service.getHandler();
		}
		return null;
	}
}
