/*
 * Downloads one URL to a target file on its own thread and reports through the listener: code 2 as
 * bytes arrive, then 3 for a verified file, 4 on cancel or 5 on failure. The timeouts and the
 * cancel flag are read from the owning PackageDownloader, which also performs the final MD5 check
 * through isFileExists.
 */
package com.arcsoft.privarex.tasks;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class DownloadThread extends Thread {
	
	final String filePath;
	
	final String md5;
	
	final String url;
	
	final File target;
	
	final DownloadProgressListener listener;
	
	final PackageDownloader owner;

	DownloadThread(PackageDownloader owner, String url, File target, DownloadProgressListener listener, String filePath, String md5) {
		this.owner = owner;
		this.url = url;
		this.target = target;
		this.listener = listener;
		this.filePath = filePath;
		this.md5 = md5;
	}

	@Override
	public void run() {
		
		HttpClient httpClient = HttpUtils.createHttpClient();
		HttpParams httpParams = httpClient.getParams();
		// Both timeouts are in milliseconds and default to 30000 in the owner.
		HttpConnectionParams.setConnectionTimeout(httpParams, owner.connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, owner.readTimeout);
		HttpGet getReq = new HttpGet(url);
		
		try {
			
			File outputDir = target.getParentFile();
			// A target with no parent path fails at once, before any request is sent.
			if (outputDir == null) {
				listener.onProgress(5, 0);
				return;
			}
			
			if (!outputDir.exists()) {
				// mkdir creates only the last directory level; if the parent can't be made,
				// opening the output stream throws and the catch reports failure.
				outputDir.mkdir();
			}
			
			HttpResponse response = httpClient.execute(getReq);
			HttpEntity entity = response.getEntity();
			long responseLength = entity.getContentLength();

			// A zero or negative length, and getContentLength returns -1 when the length is
			// unknown, skips writing, so the run ends as failed unless a file already sits at the
			// target.
			if (responseLength > 0L) {
				InputStream is = entity.getContent();
				FileOutputStream fileOutputStream = null;
				long totalReadSize = 0L;
				if (is != null) {
					fileOutputStream = new FileOutputStream(target);
					byte[] buf = new byte[1024];
					int ch = -1;
					// The cancel flag is checked before each read, so a cancel takes effect within
					// one chunk of at most 1024 bytes.
					while (!owner.cancelled) {
						ch = is.read(buf);
						if (ch == -1) {
							break;
						}
						fileOutputStream.write(buf, 0, ch);
						totalReadSize += ch;
						// Long arithmetic keeps large sizes from overflowing; for example, 512 of
						// 2048 bytes gives 512*100/2048 = 25.
						int progress = (int) (totalReadSize * 100 / responseLength);
						listener.onProgress(2, progress);
					}
				}

				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
			}

			// A cancel deletes any partial file and reports 4, even if every byte had already
			// arrived.
			if (owner.cancelled) {
				if (target.exists()) {
					target.delete();
				}
				
				listener.onProgress(4, 0);
				return;
			}

			if (target.exists()) {

				// filePath names the same file as target, so this checks the bytes just written
				// against the expected MD5; on a mismatch the file is deleted and 5 is reported.
				if (owner.isFileExists(filePath, md5)) {

					Logger.info("DownloadUpdatePackage", "download update package complete");
					listener.onProgress(3, 0);

				} else {

					target.delete();
					Logger.info("DownloadUpdatePackage", "download update package failed");
					listener.onProgress(5, 0);
				}

			} else {

				if (target.exists()) {
					target.delete();
				}

				listener.onProgress(5, 0);
			}

		} catch (Exception e) {
			// Any exception, including timeouts and write errors, removes the partial file and
			// reports 5.
			e.printStackTrace();
			Logger.info("DownloadUpdatePackage",
					"download update package failed: " + e.getMessage());
			if (target.exists()) {
				target.delete();
			}
			listener.onProgress(5, 0);
		}
	}

}
