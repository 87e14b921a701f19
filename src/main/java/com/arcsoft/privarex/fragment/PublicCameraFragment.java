/*
 * Lists publicly shared cameras and opens a player for the one that is tapped. loadCameras syncs
 * and fetches the shared devices on a background task, replaces cameraItems with them, then starts
 * two thumbnail tasks per camera. One task decodes the file already on disk, and the other
 * downloads a fresh file and decodes it; each refreshes the adapter on success. Thumbnail tasks
 * are kept in loadTasks so onDestroy can cancel them, and each removes itself when it finishes or
 * is cancelled. cameraItems outlives view recreation because it is only created when null.
 */
package com.arcsoft.privarex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talmera.aws.R;
import com.arcsoft.privarex.PublicCameraPlayerActivity;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.PublicCamera;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.FileDownloader;
import com.arcsoft.privarex.widget.CameraListListener;
import com.arcsoft.privarex.widget.CameraListView;
import com.arcsoft.common.BitmapLoader;

import java.io.File;
import java.util.ArrayList;

public class PublicCameraFragment extends BaseSettingFragment {
    ArrayList<PublicCamera> cameraItems;
    CameraListAdapter adapter;
    CameraListView cameraList;

    /**
     * Activity captured in onCreateView; it supplies the context for the player intent and for
     * thumbnail paths in the background tasks.
     */
    Activity activity2;

    /**
     * Holds the running thumbnail tasks, not the list-loading task, so onDestroy can cancel them.
     */
    ArrayList<BackgroundTask<?, ?, ?>> loadTasks = new ArrayList<BackgroundTask<?,?,?>>();
    
    @Override
    public String getPageName() {
        return "publiccamera";
    }
    
    @Override
    protected void onOpened() {
        super.onOpened();
        // A null list means onCreateView has not run yet, so nothing is touched. An empty list
        // shows the refresh indicator, and a filled list is reloaded right away.
        if (cameraItems != null) {
            if (cameraItems.isEmpty()) {
                cameraList.showRefreshing();
            } else {
                loadCameras();
            }
        }
    }

    @Override
    protected void onClosed() {
        super.onClosed();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity2 = getActivity();
        
        // Kept across view recreation, so a rebuilt view shows the cameras already loaded.
        if (cameraItems == null) {
            cameraItems = new ArrayList<PublicCamera>();
        }
        
        View view = inflater.inflate(R.layout.public_camera_fragment, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        adapter = new CameraListAdapter(this);
        cameraList = (CameraListView) view.findViewById(R.id.public_fragment_dslv_camera_list);
        cameraList.setAdapter(adapter);
        cameraList.setDragEnabled(false);
        cameraList.setCameraListListener(cameraListListener );
        cameraList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a camera, so the adapter index is position minus one; for
                // example, a tap at position 3 opens camera 2.
                if (position < 1) return;
                PublicCamera camera = adapter.getCamera(position-1);
                
                Intent intent = new Intent(activity2, PublicCameraPlayerActivity.class);
                intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                intent.putExtra("com.talmera.aws.PublicShareId", camera.getShareId());
                startActivity(intent);
            }
        });
        
        if (cameraItems.isEmpty()) {
            cameraList.showRefreshing();
        }
        
        return view;
    }

    @Override
    public void onDestroy() {
        // cancel(true) lets running tasks be interrupted; the list is cleared afterwards because
        // cancelled tasks may not have removed themselves yet.
        for (BackgroundTask<?, ?, ?> task : loadTasks) {
            task.cancel(true);
        }
        loadTasks.clear();
        
        super.onDestroy();
    }

    private CameraListListener cameraListListener = new CameraListListener() {
        @Override
        public void onListTypeChanged(int position) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onRefresh() {
            loadCameras();
        }
    };

    final void loadCameras() {
        new BackgroundTask<Void, Void, ArrayList<PublicCamera>>() {
            @Override
            protected ArrayList<PublicCamera> doInBackground(Void... params) {
                // The shared device list is synced first, so the read below returns the refreshed
                // list.
                CameraManager.getInstance().syncShareDevices();
                return CameraManager.getInstance().getShareDevices();
            }
            
            @Override
            protected void onPostExecute(ArrayList<PublicCamera> result) {
                updateCameraList(result);
            }
            
            protected void updateCameraList(ArrayList<PublicCamera> result) {
                cameraList.hideRefreshing();
                
                // Cleared and refilled in place, because this same list object is the fragment's
                // state across views.
                cameraItems.clear();
                cameraItems.addAll(result);

                /* load cover */
                for (PublicCamera camera : cameraItems) {
                    // The cached file gives a quick image, and the download then overwrites that
                    // file and replaces the image.
                    loadThumbnail(camera);
                    downloadAndLoadThumbnail(camera);
                }
                
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private void downloadAndLoadThumbnail(final PublicCamera camera) {
        // The loading flag stops a second download for the same camera while one runs, for example
        // after a quick pull-to-refresh. It is set in onPreExecute and cleared on both completion
        // and cancel.
        if (camera == null || camera.isThumbnailLoading()) return;

        BackgroundTask<Void, Void, Boolean> task = new BackgroundTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                camera.setThumbnailLoading(true);
            }
            
            @Override
            protected Boolean doInBackground(Void... params) {
                // The file is written to the same thumbnail path that loadThumbnail decodes, so a
                // later cached load picks up this download.
                FileDownloader downloader = new FileDownloader(camera.getThumbnailUrl(),
                        0L, new File(camera.getThumbnailPath(activity2)),
                        null, null);
                
                if (downloader.download()) {
                    Bitmap bitmap = BitmapLoader.decodeFile(camera.getThumbnailPath(activity2));
                    if (bitmap != null) {
                        camera.setThumbnail(bitmap);
                        return true;
                    }
                }
                
                return false;
            }
            
            @Override
            protected void onPostExecute(Boolean result) {
                onDownloaded(result);
            }

            @Override
            protected void onCancelled() {
                camera.setThumbnailLoading(false);
                loadTasks.remove(this);
            }

            protected void onDownloaded(Boolean result) {
                camera.setThumbnailLoading(false);
                
                // Only a successful download and decode triggers a redraw; a failure keeps
                // whatever thumbnail the camera already had.
                if (result) {
                    adapter.notifyDataSetChanged();
                }
                
                loadTasks.remove(this);
            }
        }.execute();
        
        loadTasks.add(task);
    }

    private void loadThumbnail(final PublicCamera camera) {
        if (camera  == null) return;
        
        BackgroundTask<Void, Void, Bitmap> task = new BackgroundTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return loadBitmap();
            }
            
            @Override
            protected void onPostExecute(Bitmap result) {
                updateThumbnail(result);
            }

            protected Bitmap loadBitmap() {
                // Returns null when no thumbnail file exists yet, for example on first launch.
                return BitmapLoader.decodeFile(camera.getThumbnailPath(activity2));
            }

            protected void updateThumbnail(Bitmap result) {
                // A null bitmap leaves the camera's thumbnail unchanged and skips the redraw.
                if (result != null) {
                    camera.setThumbnail(result);
                    adapter.notifyDataSetChanged();
                }
                
                loadTasks.remove(this);
            }

            @Override
            protected void onCancelled() {
                loadTasks.remove(this);
            }
        }.execute();
        
        loadTasks.add(task);
    }
    
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Every key event closes this page and is reported as handled.
        close((FragmentListener) getActivity(), true);
        return true;
    }

    @Override
    public Object getTitle() {
        return R.string.home_public_camera;
    }
}
