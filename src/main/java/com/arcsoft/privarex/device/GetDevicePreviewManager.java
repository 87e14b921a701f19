/*
 * Keeps at most one preview Worker per camera srcId in a bounded thread pool. A request with a
 * file path starts a ThumbnailTask; a request without one starts a DevicePreviewTask. Each request
 * is also remembered in pendingRequests, so pauseAll can cancel the running workers and restartAll
 * can rebuild them. stopAll forgets both maps. All map changes happen under the runningTasks lock;
 * pendingRequests is a plain HashMap and relies on that lock.
 */
package com.arcsoft.privarex.device;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Worker;
import com.arcsoft.privarex.account.ThumbnailTask;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GetDevicePreviewManager {

	private final String TAG = "GetDevicePreviewManager";
	/**
	 * Only these three values are accepted by setStatus.
	 */
	private final int STATUS_RUNNING = 1;
	private final int STATUS_PAUSED = 2;
	private final int STATUS_STOPPED = 3;

	// 缩略图线程池相关参数
	private final int CORE_POOL_SIZE = 10;
	/**
	 * With core 10, max 20 and a queue of 15, the first 10 tasks get new threads and the next 15
	 * wait in the queue. The next 10 get extra threads. The 36th concurrent task is rejected, and
	 * executeTask logs the rejection.
	 */
	private final int MAX_POOL_SIZE = 20;
	private final int INITIAL_STATUS = STATUS_RUNNING;

	/**
	 * Keyed by srcId; holds at most one worker per camera.
	 */
	private ConcurrentHashMap<String, Worker> runningTasks;
	private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(15);

	private final ThreadFactory threadFactory = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			// Names are random in 0..999, so two threads may share a name.
			return new Thread(r, "pool #" + new Random().nextInt(1000));
		}
	};
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, taskQueue, threadFactory);

	private int status = INITIAL_STATUS;

	private Context context;

	/**
	 * Survives pauseAll so that restartAll can recreate every worker.
	 */
	private Map<String, PreviewRequest> pendingRequests;

	public GetDevicePreviewManager(Context context) {
		this.runningTasks = new ConcurrentHashMap<String, Worker>();
		this.pendingRequests = new HashMap<String, PreviewRequest>();
		this.context = context.getApplicationContext();
	}

	/**
	 * 刷新线程池中的线程任务
	 */
	public void updatePreviews(Map<CameraInfo, String> previews) {
		// 读取待缩略图的设备的srcid
		List<String> nextIds = new ArrayList<String>(previews.size());
		// Collects the wanted srcIds so running tasks for other cameras can be cancelled.
		for (CameraInfo camera : previews.keySet()) {
			nextIds.add(camera.getSrcId());
		}

		// 去除不需要的无效缩略图任务
		for (String srcid : runningTasks.keySet()) {
			if (!nextIds.contains(srcid)) {
				cancelTask(srcid);
			}
		}

		// 去除旧路径请求
		for (Worker worker : runningTasks.values()) {
			// Cancels a worker whose getId is not among the requested paths, so a camera whose
			// target path changed gets a fresh task.
			if (!previews.containsValue(worker.getId())) {
				cancelTask(worker.getName());
			}
		}

		// 添加新的缩略图任务
		for (Map.Entry<CameraInfo, String> entry : previews.entrySet()) {
			// requestPreview skips any srcId that still has a running task.
			requestPreview(entry.getKey(), entry.getValue());
		}

		// Empties the caller's map, so the caller must not read it afterwards.
		previews.clear();
	}

	private void requestThumbnail(CameraInfo cameraInfo) {
		String srcid = cameraInfo.getSrcId();
		// In full-relay mode nothing is recorded, so restartAll will not start this camera later
		// either.
		if (AppConfig.FULL_RELAY_ONLY) {
			Logger.info(TAG, "full relay only, can not get thumbnail via p2p: " + srcid);
			return;
		} else {
			synchronized (runningTasks) {
				// do not refresh same group again if it is already running
				if (runningTasks.containsKey(srcid)) {
					Logger.info(TAG, String.format("GetDevicePreviewManager already run, srcId=%s", srcid));
					return;
				}

				PreviewRequest request = new PreviewRequest(false, cameraInfo, "");
				// Recorded even when paused, so restartAll can start it later.
				pendingRequests.put(srcid, request);
				// start thumbnail tasks if status is running
				if (status == STATUS_RUNNING) {
					// update running tasks
					startDevicePreview(request);
				} else {
					Logger.info(TAG, String.format("GetDevicePreviewManager add task: %s, %s", srcid, status));
				}
			}

		}

	}

	private void startDevicePreview(PreviewRequest request) {
		DevicePreviewTask task = new DevicePreviewTask(context, PeerManager.getP2PWrapper(), request.cameraInfo.getSrcId());
		// Callers hold the runningTasks lock, which makes execute-then-put atomic against other
		// requests.
		executeTask(task);
		runningTasks.put(request.cameraInfo.getSrcId(), task);
		Logger.info(TAG, "GetDevicePreviewManager start task: " + task.getName());
	}

	/**
	 * 添加缩略图请求
	 */
	public void requestPreview(CameraInfo cameraInfo, String filePath) {
		// A null or empty path selects device-preview mode instead of a thumbnail.
		if (TextUtils.isEmpty(filePath)) {
			requestThumbnail(cameraInfo);
			return;
		}
		String srcid = cameraInfo.getSrcId();
		synchronized (runningTasks) {
			// do not refresh same group again if it is already running
			if (runningTasks.containsKey(srcid)) {
				Logger.info(TAG, String.format("GetDevicePreviewManager already run, srcId=%s", srcid));
				return;
			}

			PreviewRequest request = new PreviewRequest(true, cameraInfo, filePath);
			pendingRequests.put(srcid, request);
			// start thumbnail tasks if status is running
			if (status == STATUS_RUNNING) {
				// update running tasks
				startThumbnailTask(request);
			} else {
				Logger.info(TAG, String.format("GetDevicePreviewManager add task: %s, %s", srcid, status));
			}
		}

	}

	private void startThumbnailTask(PreviewRequest request) {
		ThumbnailTask task = new ThumbnailTask(context, request.cameraInfo, request.outputPath);
		executeTask(task);
		// put returns any worker it replaces; that worker is cancelled so two tasks never run for
		// one srcId.
		Worker oldTask = runningTasks.put(request.cameraInfo.getSrcId(), task);
		if (oldTask != null) {
			oldTask.cancel();
			Logger.warn(TAG, "why in here, oldTask is not null : " + task.getName());
		}
		Logger.info(TAG, "GetDevicePreviewManager start task: " + task.getName());
	}

	/**
	 * 暂停缩略图
	 */
	public void pauseAll() {
		synchronized (runningTasks) {
			Logger.info(TAG, "GetDevicePreviewManager pause all task");
			setStatus(STATUS_PAUSED);
			Iterator<Worker> iter = runningTasks.values().iterator();
			while (iter.hasNext()) {
				Worker task = iter.next();
				// Cancels every running worker but keeps pendingRequests, so restartAll can
				// rebuild them.
				task.cancel();
			}
			runningTasks.clear();
		}
	}

	/**
	 * 重新开始缩略图任务
	 */
	public void restartAll() {
		// Does nothing while already running. After stopAll, pendingRequests is empty, so nothing
		// restarts until new requests arrive.
		if (status != STATUS_RUNNING) {
			synchronized (runningTasks) {
				Logger.info(TAG, "GetDevicePreviewManager restart all task");
				setStatus(STATUS_RUNNING);
				Iterator<PreviewRequest> iter = pendingRequests.values().iterator();
				while (iter.hasNext()) {
					PreviewRequest request = iter.next();
					// Each request restarts in the mode it was created with.
					if (request.thumbnailMode) {
						startThumbnailTask(request);
					} else {
						startDevicePreview(request);
					}
					Logger.info(TAG, "GetDevicePreviewManager restart task: " + request.cameraInfo.getSrcId());
				}
			}
		}

	}

	/**
	 * 取消特定的某个缩略图请求任务
	 */
	public void cancelTask(String srcId) {
		synchronized (runningTasks) {
			if (runningTasks.containsKey(srcId)) {
				Worker task = runningTasks.get(srcId);
				task.cancel();
				runningTasks.remove(srcId);
				// Also forgets the request, so a later restartAll will not revive this camera.
				pendingRequests.remove(srcId);
			} else {
				// An unknown srcId changes nothing.
				Logger.info(TAG, String.format("GetDevicePreviewManager no task, srcId=%s", srcId));
			}
		}
	}

	/**
	 * 停止线程池中的所有缩略图请求
	 */
	public void stopAll() {
		synchronized (runningTasks) {
			Logger.info(TAG, "GetDevicePreviewManager stop all task");
			setStatus(STATUS_STOPPED);
			Iterator<Worker> iter = runningTasks.values().iterator();
			while (iter.hasNext()) {
				Worker task = iter.next();
				task.cancel();
			}
			runningTasks.clear();
			// Unlike pauseAll, this also drops the remembered requests.
			pendingRequests.clear();
		}
	}

	private void setStatus(int newStatus) {
		switch (newStatus) {
		case STATUS_RUNNING:
		case STATUS_PAUSED:
		case STATUS_STOPPED:
			status = newStatus;
			Logger.info(TAG, "GetDevicePreviewManager set new status: " + newStatus);
			break;
		default:
			// Any other value leaves status unchanged.
			Logger.error(TAG, "GetDevicePreviewManager invalid new status: " + newStatus);
			break;
		}
	}

	private void executeTask(Worker task) {
		try {
			// prepare runs before the task is queued. Any exception, including rejection by the
			// full pool, is logged, and the task is then not run.
			task.prepare();
			synchronized (executor) {
				executor.execute(task);
			}
		} catch (Exception ex) {
			Logger.warn(TAG, "Occur error when executeNewTask: " + ex.getMessage());
			ex.printStackTrace();
		}
	}
}
