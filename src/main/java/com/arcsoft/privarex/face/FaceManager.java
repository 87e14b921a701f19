/*
 * Keeps one process-wide in-memory list of FaceGroup records, mirrored to a local database table
 * and a cache folder of face pictures, and reconciles it with the remote face list from
 * PurchaseManager. loadFaces fills the list from the database, syncFaces and fetchFace merge
 * remote entries by case-insensitive person id, and deleteFace removes the remote record first,
 * then the memory entry, database row and picture. Each access to the list locks the list itself,
 * and database writes run outside that lock on a copy or a single record. Picture downloads run on
 * background threads and are skipped while uploadTasks already holds an entry for the same person
 * id.
 */
package com.arcsoft.privarex.face;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.account.FaceCloudManager;
import com.arcsoft.privarex.data.FaceFeature;
import com.arcsoft.privarex.data.FaceGroup;
import com.arcsoft.privarex.database.FrPersonOperations;
import com.arcsoft.privarex.event.TaggedInt;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.AppLog;
import com.arcsoft.privarex.utils.DownloadListener;
import com.arcsoft.privarex.utils.FileDownloader;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.esd.Ret_GetFaceList;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class FaceManager {
	private static FaceManager instance = null;
	
	public static FaceManager getInstance() {
		if (null == instance) {
			instance = new FaceManager();
		}
		return instance;
	}
	
	public static String getFaceDir() {
		return new File(StoragePaths.getCachePath(), "face").getAbsolutePath();
	}
	
	/**
	 * Static, so it runs without the singleton; it does nothing unless face recognition is enabled
	 * in AppConfig, and then wipes all face rows and deletes each entry listed in the face folder,
	 * leaving the in-memory list untouched.
	 */
	public static void clearLocal(Context context) {
		if (AppConfig.faceRecognitionEnabled) {
			FrPersonOperations.deleteAll(context.getContentResolver());
			File faceDir = new File(getFaceDir());
			if (faceDir.exists()) {
				File[] files = faceDir.listFiles();
				if (null != files && files.length > 0) {
					for (File file : files) {
						file.delete();
					}
				}
			}
		}
	}
	
	/**
	 * Shared list; each method in this class that reads or changes it synchronizes on it.
	 */
	private ArrayList<FaceGroup> faces = new ArrayList<FaceGroup>();
	
	private FaceManager() {
		
	}

	/**
	 * Clear and refill happen under one lock, so other locked readers never see the list
	 * half-rebuilt.
	 */
	public void loadFaces(Context context) {
		synchronized (faces) {
			faces.clear();
			faces.addAll(FrPersonOperations.getAllFaces(context.getContentResolver()));
		}
	}

	/**
	 * Matches person ids case-insensitively. On a miss with fetch set, it either fetches
	 * synchronously and repeats the lookup once with fetch off, so the recursion stops there, or
	 * starts a background fetch and returns null at once; a later call finds the face if that
	 * fetch stored it.
	 */
	public FaceGroup findFace(Context context, String personId, boolean fetch, boolean useThread) {
		synchronized (faces) {
			for (FaceGroup face : faces) {
				if (face.getPersonId().equalsIgnoreCase(personId)) {
					return face;
				}
			}
		}
		
		if (fetch) {
			if (!useThread) {
				fetchFace(context, null, personId);
				return findFace(context, personId, false, false);
			} else {
				// While loadThread is set, further misses start no new fetch; the thread clears
				// the field when it finishes.
				if (null == loadThread) {
					loadThread = new Thread(new Runnable() {

						@Override
						public void run() {
							fetchFace(context, null, personId);
							loadThread = null;
						}
					});
					
					loadThread.start();
				}
			}
		}
		
		return null;
	}
	
	Thread loadThread = null;
	
	/**
	 * Uses only the first remote entry for the person. An existing record with the same id is
	 * updated in place through copyFrom, so references already handed out see the new data;
	 * otherwise the record is appended. A null or empty remote result returns false and changes
	 * nothing.
	 */
	private boolean fetchFace(Context context, String tag, String personId) {
		boolean success = false;
		
		Ret_GetFaceList[] faceList = PurchaseManager.getFaceList(tag, personId);
		if (null != faceList && faceList.length > 0) {
			FaceGroup face = FaceGroup.fromFaceList(faceList[0]);
			synchronized (faces) {
				boolean found = false;
				
				for (FaceGroup _face : faces) {
					if (_face.getPersonId().equalsIgnoreCase(face.getPersonId())) {
						_face.copyFrom(face);
						found = true;
						break;
					}
				}
				
				if (!found) {
					faces.add(face);
				}
			}
			
			// Saved after the lock is released, so readers of the list are not held during the
			// database write.
			FrPersonOperations.saveFace(context.getContentResolver(), face);
			
			success = true;
		}
		
		return success;
	}
	
	/**
	 * A null remote list returns false and changes nothing; an empty array counts as success,
	 * empties the in-memory list and passes an empty list to the database sync. Example: local A,B
	 * and remote B,C leaves B updated in place, C added and A removed.
	 */
	public boolean syncFaces(Context context, String tag) {
		boolean success = false;
		
		Ret_GetFaceList[] faceList = PurchaseManager.getFaceList(tag, null);
		if (null != faceList) {
			ArrayList<FaceGroup> newFaces = null;
			synchronized (faces) {
				for (Ret_GetFaceList _face : faceList) {
					FaceGroup face = FaceGroup.fromFaceList(_face);
					
					boolean found = false;
					for (FaceGroup f : faces ) {
						if (f.getPersonId().equalsIgnoreCase(face.getPersonId())) {
							f.copyFrom(face);
							found = true;
							break;
						}
					}
					if (!found) {
						faces.add(face);
					}
				}
				
				// Deletions are collected first and removed afterwards, because removing from
				// faces while iterating over it would throw ConcurrentModificationException.
				ArrayList<FaceGroup> deleted = new ArrayList<FaceGroup>(faces.size());
				for (FaceGroup f : faces) {
					boolean found = false;
					for (Ret_GetFaceList _face : faceList) {
						if (f.getPersonId().equalsIgnoreCase(_face.personId)) {
							found = true;
							break;
						}
					}
					
					if (!found) {
						deleted.add(f);
					}
				}
				faces.removeAll(deleted);
				deleted.clear();
				
				// This snapshot lets the database sync run after the lock is released.
				newFaces = new ArrayList<FaceGroup>(faces);
			}
			
			FrPersonOperations.syncFaces(context.getContentResolver(), newFaces);
			newFaces.clear();
			
			success = true;
		}
		
		return success;
	}
	
	/**
	 * Returns the remote removal code unchanged; only 0 leads to dropping the local record, its
	 * database row and its cached picture, and a face not held in memory leaves local storage as
	 * is.
	 */
	public int deleteFace(Context context, String personId) {
		int ret = PurchaseManager.removeFace(personId);
		
		if (ret ==  0) {
			// find face
			FaceGroup face = findFace(context, personId, false, false);
			if (null != face) {
				synchronized (faces) {
					faces.remove(face);
				}
				FrPersonOperations.deleteByPersonId(context.getContentResolver(), face.getPersonId());
				// remove pic
				new File(face.getLocalPath()).delete();
			}
		}
		
		return ret;
	}
	
	/**
	 * Deletes face-folder files last modified more than three days ago: 1000*3600*24*3 =
	 * 259,200,000 ms, which fits in an int. listFiles gives null when the folder is missing, and
	 * the null check covers that.
	 */
	public void cleanExpiredFiles() {
		File dir = new File(getFaceDir());
		File[] files = dir.listFiles();
		if (null != files && files.length > 0) {
			for (File file : files) {
				if (System.currentTimeMillis() - file.lastModified() > (1000*3600*24*3)) {
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Fills in the state of each face that has none by querying the cloud once per such face. It
	 * works on a copy, so the list lock is not held during the network calls. Only the first face
	 * that needs improvement sends the broadcast, and the event is posted at the end whether or
	 * not anything changed.
	 */
	public void refreshFaceInfo(Context context) {
		String unifiedId = PreferenceStore.open(context, "GeneralInfo").getString("com.talmera.aws.unifiedID", "");
		
		ArrayList<FaceGroup> _faces = null;
		synchronized (faces) {
			_faces = new ArrayList<FaceGroup>(faces);
		}
		boolean alert = false;
		synchronized (_faces) {
			for (FaceGroup face : _faces) {
				if (null == face.getState()) {
					FaceFeature faceFeature = FaceCloudManager.getFaceInfo(context, unifiedId, face.getPersonId());
					if (null != faceFeature) {
						face.setState(faceFeature);
						
						if (alert == false && faceFeature.needsImprovement()) {
							Intent intent = new Intent("com.talmera.aws.updatefaceimprove");
							context.sendBroadcast(intent);
							
							alert = true;
						}
					}
				}
			}
		}
		
		EventBus.getDefault().post(new TaggedInt(1));
	}
	
	public boolean hasValidFace() {
		synchronized (faces) {
			for (FaceGroup face : faces) {
				if (face.isStateActive()) {
					return true;
				}
			}
		}
		return false;
	}
	
	ConcurrentHashMap<String, FileDownloader> uploadTasks = new ConcurrentHashMap<String, FileDownloader>();
	
	public ArrayList<FaceGroup> getFaces() {
		synchronized (faces) {
			return faces;
		}
	}
	
	public ArrayList<FaceGroup> getFacesByPerson(String person) {
		synchronized (faces) {
			ArrayList<FaceGroup> result = new ArrayList<FaceGroup>(faces.size());
			for (FaceGroup face : faces) {
				if (face.isRecordOn(person)) {
					result.add(face);
				}
			}

			return result;
		}
	}
	
	public boolean hasFaces() {
		synchronized (faces) {
			return faces.size() > 0;
		}
	}
	
	/**
	 * Returns the path only when the file exists, otherwise null. An existing file older than
	 * 10,000 ms (10 seconds) is downloaded again in the background while the current path is still
	 * returned; a missing file is downloaded only when autoDownload is set.
	 */
	public String getFacePath(final Context context, final FaceGroup face, boolean autoDownload) {
		final File file = new File(face.getLocalPath());
		if (file.exists()) {
			if (System.currentTimeMillis() - file.lastModified() > 10000) {
				downloadFace(context, face, file);
			}
			return face.getLocalPath();
		} else {
			if (autoDownload) {
				downloadFace(context, face, file);
			}
			return null;
		}
	}
	
	/**
	 * The entry is put before the thread starts and removed in onComplete, so once a download
	 * completes the next request for that person can start another.
	 */
	private void downloadFace(final Context context, final FaceGroup face, final File file) {
		if (!uploadTasks.containsKey(face.getPersonId())) {
			final FileDownloader downloader = new FileDownloader(face.getPicUrl(), 0, file, new AppLog() {
				
				@Override
				public void onTotalSize(long size) {
					
				}
				
				@Override
				public void onError(int code) {
					// On error code 2 the person's record is refreshed from the remote list.
					if (code == 2) {
						fetchFace(context, null, face.getPersonId());
					}
				}

				@Override
				public void onProgress(long bytes) {
					
				}

				@Override
				public void onComplete(FileDownloader fileDownloader, boolean success, int code) {
					uploadTasks.remove(face.getPersonId());
				}
			}, new DownloadListener() {

				@Override
				public boolean shouldContinue(FileDownloader fileDownloader) {
					return true;
				}
			});
			
			uploadTasks.put(face.getPersonId(), downloader);
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					downloader.download();
				}
			}).start();
		}
	}
}
