/*
 * Produces one cached thumbnail for a RowThumbnail request on a worker thread, either by scaling a
 * local image (sources starting with "$") or by downloading the source. Results and failures are
 * posted to the loader's handler, so the loader's completed list, failure counts and pending count
 * change only on that handler's thread. A cache lookup is tried only on a first attempt, and
 * cancel stops a running download through shouldContinue.
 */
package com.arcsoft.privarex.utils;

import android.graphics.Bitmap;

import com.arcsoft.privarex.data.ItemInfo;
import com.arcsoft.privarex.database.CacheDataHelper;
import com.arcsoft.imaging.BitmapFiles;
import com.arcsoft.common.BitmapLoader;
import com.arcsoft.common.UriUtils;
import com.arcsoft.digest.Md5Util;
import com.arcsoft.homelink.AppPaths;

import java.io.File;

class ThumbnailTask implements Runnable, DownloadListener {
	final RowThumbnail request;
	private volatile boolean cancelled;
	
	ThumbnailTask(RowThumbnail request) {
		this.request = request;
		this.cancelled = false;
	}

	@Override
	public void run() {
		try {
			String source = request.source;
			
			// sources prefixed with "$" are local resources, everything else is downloaded
			if (source.startsWith("$")) {
				saveResourceThumbnail();
			}
			else {
				saveDownloadedThumbnail();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		finally {
			// This runs even after the catch returns, so every task, failed or not, clears busy
			// and lowers pendingCount once.
			request.loader.handler.post(new Runnable() {
				
				@Override
				public void run() {
					request.busy = 0;
					request.loader.pendingCount--;
					
					request.loader.onTaskFinished();
				}
				
			});
		}
	}
	
	private void saveResourceThumbnail() {
		final String source = request.source;
		
		// Only a first attempt trusts the cache; retries skip it and rebuild the thumbnail. A
		// cache row whose file no longer exists is also rebuilt.
		if (request.attempts == 0) {
			ItemInfo item = CacheDataHelper.findEntry(request.loader.context.getContentResolver(),
					request.cacheKey);
			if (item != null) {
				File file = new File(item.getAddress());
				if (file.exists()) {
					notifyReady(source);
					return;
				}
			}
		}
		
		final String filepath = request.cacheKey.getPath();
		
		// If the path after "$" is not a local file, neither ready nor failed is reported.
		if (source.startsWith("$") && UriUtils.isLocalFile(source.substring(1))) {
			Bitmap bitmap = BitmapLoader.decodeFile(source.substring(1));
			if (bitmap == null) {
				new File(filepath).delete();
				notifyFailed(source);
			}
			else {
				bitmap = BitmapLoader.scaleBitmap(bitmap, 128, 96);
				// The saved byte count is what the cache row records in its time field.
				long size = BitmapFiles.save(bitmap, Bitmap.CompressFormat.JPEG, filepath);
				
				ItemInfo item = new ItemInfo();
				
				item.setName(filepath);
				item.setAddress(filepath);
				item.setTime(size);
				
				CacheDataHelper.insertEntry(request.loader.context.getContentResolver(), item);
				notifyReady(source);
			}
		}
	}
	
	private void saveDownloadedThumbnail() {
		final String source = request.source;
		
		if (request.attempts == 0) {
			ItemInfo item = CacheDataHelper.findEntry(request.loader.context.getContentResolver(),
					request.cacheKey);
			if (item != null) {
				File file = new File(item.getAddress());
				if (file.exists()) {
					notifyReady(source);
					return;
				}
			}
		}
		
		// Adding the current time to the hashed URL gives each download attempt a new file name.
		final String filepath = buildThumbnailPath(source);
		
		FileDownloader downloader = new FileDownloader(source, 0L, new File(filepath), null, this);
		if (downloader.download()) {
			ItemInfo item = new ItemInfo();
			
			item.setName(request.cacheKey.getPath());
			item.setAddress(filepath);
			item.setTime(downloader.getDownloadedSize());
			
			CacheDataHelper.insertEntry(request.loader.context.getContentResolver(), item);
			CacheFileUtils.touch(filepath);
			
			notifyReady(source);
		}
		else {
			new File(filepath).delete();
			// A cancelled download is deleted but is not counted as a failure.
			if (!cancelled) {
			    notifyFailed(source);
			}
		}
	}
	
	public void cancel() {
		cancelled = true;
	}
	
	private final String buildThumbnailPath(String url) {
		String thumbDir = AppPaths.getThumbDirectory();
		return thumbDir + Md5Util.md5(url + String.valueOf(System.currentTimeMillis())) + ".thumb";
	}

	
	private void notifyReady(final String source) {
		request.attempts = 0;
		request.loader.handler.post(new Runnable() {
			
			@Override
			public void run() {
				request.loader.completedPaths.add(source);
			}
			
		});
	}
	
	private void notifyFailed(final String source) {
		request.loader.handler.post(new Runnable() {
			
			@Override
			public void run() {
				// give up retrying after three failures
				if (EventsLoader.recordFailure(source) >= 3) {
				    request.attempts = 0;
				}
			}
			
		});
		
		
	}

	@Override
	public boolean shouldContinue(FileDownloader downloader) {
		// cancelled is volatile, so a cancel from another thread is seen here and ends the
		// download.
		return !cancelled;
	}

}
