/*
 * Full-screen video player that picks its stream from two intent extras and resolves it off the
 * main thread before handing it to the VideoView. onResume chooses the path: with no address,
 * loadDefaultVideo polls ProductInfo and then calls startPlayback; with a new address,
 * startPlayback plays an .mp4 directly or fetches a player config JSON; otherwise
 * resolveYoutubeUrl asks StreamResolver. Once a path is set, the prepared listener starts playback
 * and enables the controller. playUrl stays empty until resolution succeeds, and each start method
 * does nothing once it is set. resolveTask and cacheTask keep one task of each kind running;
 * onDestroy cancels both.
 */
package com.arcsoft.privarex.youtube;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ProductInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.utils.TaskStatus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeVideoPlayerActivity extends ForegroundAwareActivity {
    private static final String TAG = "YoutubeVideoPlayerActivity";

    VideoControllerView controller;
    VideoView videoView;
    ProgressBar loadingBar;

    /**
     * Original address from the intent, resolved through StreamResolver when no new address is
     * given.
     */
    private String videoUrl;
    /**
     * Direct or default address; also filled in by the ProductInfo polling loop.
     */
    String newVideoUrl;
    /**
     * Address actually given to the player; empty means unresolved, and the start methods skip
     * work once it is set.
     */
    String playUrl;
    String vimeoUrl;

    /**
     * Last successfully parsed config; a later failed fetch or parse leaves the earlier object in
     * place for the next pass.
     */
    JSONObject vimeoConfig;

    /**
     * Shared by startPlayback and resolveYoutubeUrl, so only one resolution of either kind runs at
     * a time.
     */
    private BackgroundTask<?, ?, ?> resolveTask;
    private BackgroundTask<?, ?, ?> cacheTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtils.isPhone(getApplicationContext())) {
            // force landscape only for phones
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Either extra may be null; onResume decides which source to use.
        videoUrl = getIntent().getStringExtra("com.talmera.aws.VideoUrl");
        newVideoUrl = getIntent().getStringExtra("com.talmera.aws.NewVideoUrl");

        setContentView(R.layout.youtube_video_player);
        initViews();

        // Runs on every creation, so the flag is cleared whenever this screen is opened.
        markFaceRecognitionFirstTimeDone();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The controller adjusts its layout before the superclass handles the change.
        controller.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        loadingBar = (ProgressBar) findViewById(R.id.simple_video_pb_loading);

        videoView = (VideoView) findViewById(R.id.simple_video_vv_video);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                Logger.debug(TAG,
                        String.format("player prepared, player=[%s]", player));
                // A player prepared while the activity is hidden is not started here; onResume
                // calls start later because playUrl is then set.
                if (isVisble()) {
                    videoView.start();
                    controller.setControlsEnabled(true);
                    controller.show();
                    loadingBar.setVisibility(View.GONE);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Brings the controls back when playback ends, with a long duration so they stay
                // on screen.
                controller.showFor(3600000);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                Logger.debug(TAG,
                        String.format(
                                "player error, player=[%s], what=[%s], extra=[%s]",
                                player, what, extra));

                // The dialog cannot be cancelled, so its only exit is OK, which closes the
                // activity.
                new AlertDialog.Builder(YoutubeVideoPlayerActivity.this)
                .setMessage(R.string.file_open_failed)
                .setPositiveButton(R.string.btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setCancelable(false).show();

                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });

        // The controller starts shown but disabled; onPrepared enables it once the stream is
        // ready.
        controller = new VideoControllerView(this);
        controller.setMediaPlayer(videoView);
        controller.setControlsEnabled(false);
        controller.show();
    }

    private void markFaceRecognitionFirstTimeDone() {
        final Context context = getApplicationContext();
        PreferenceStore.open(context, "GeneralInfo")
                .putBoolean("com.talmera.aws.FaceRecognitionFirstTime", false)
                .apply();
    }

	final void startPlayback(String url) {
        // Skips the call when a stream is already resolved or a resolve task is running, so
        // repeated onResume calls do not start a second task.
        if (TextUtils.isEmpty(playUrl)
                && (resolveTask == null || resolveTask.getStatus() != TaskStatus.RUNNING)) {
            if (TextUtils.isEmpty(url) || url.indexOf(".mp4") <= 0) {
                resolveTask = new BackgroundTask<Void, Void, Void>() {
					protected Void fetchVimeoInBackground(Void... params) {
						// Retries until a stream address is found or the task is cancelled,
						// waiting one second after each failed pass.
						do {
							// The config address is fixed, so the url argument is not used on this
							// path.
							vimeoUrl = "http://player.vimeo.com/video/116382724/config";
							if (vimeoUrl == null) {
								return null;
							}
							
							try {
					            URL url = new URL(vimeoUrl);
					            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					            conn.setRequestMethod("GET"); 
					            conn.setConnectTimeout(20000);
					            // Only a 200 response is read; any other code falls through to the
					            // vimeoConfig check with whatever it held before.
					            if(conn.getResponseCode() == 200){
					            	InputStream  data = conn.getInputStream();
					            	ByteArrayOutputStream  outSteam = new ByteArrayOutputStream();
			                        byte[] buffer = new byte[1024];   
			                        int len = 0;   
			                        // Copies the body in 1024-byte chunks until read returns -1.
			                        while(data != null){
			                        	len = data.read(buffer);  
				                    	if(len != -1){
				                    		outSteam.write(buffer, 0, len); 
				                    	}
				                    	else{
				                    		break;
				                    	}
			                        } 
			                        
			                        if(outSteam != null && outSteam.size() > 0){
			                        	// Decodes the body with the platform default charset.
			                        	String str = outSteam.toString();
			                        	try {
											// Malformed JSON leaves vimeoConfig unchanged, so the
											// loop retries after its one-second wait.
											vimeoConfig = new JSONObject(str);
										} catch (JSONException e) {
											e.printStackTrace();
										}
			                        	outSteam.close(); 
		                                data.close(); 
			                        }
					            } 
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Walks request.files.h264 with opt lookups, so any missing level
							// yields null; optString gives "" for a missing url, hence the empty
							// checks. The preference order is sd, then hd, then mobile.
							if(vimeoConfig != null){
								JSONObject rjson = vimeoConfig.optJSONObject("request");
								JSONObject filejson = rjson == null ? null : rjson.optJSONObject("files");
								JSONObject h264 = filejson == null ? null : filejson.optJSONObject("h264");
								JSONObject mobile = h264 == null ? null : h264.optJSONObject("mobile");
								String mobileUrl = mobile == null ? null : mobile.optString("url");
								JSONObject hd = h264 == null ? null : h264.optJSONObject("hd");
								String hdUrl = hd == null ? null : hd.optString("url");
								JSONObject sd = h264 == null ? null : h264.optJSONObject("sd");
								String sdUrl = sd == null ? null : sd.optString("url");
								if(sdUrl != null && !sdUrl.equals("")){
									playUrl = sdUrl;
								}
								else if(hdUrl != null && !hdUrl.equals("")){
									playUrl = hdUrl;
								}
								else if(mobileUrl != null && !mobileUrl.equals("")){
									playUrl = mobileUrl;
								}
							}
							
							if (!TextUtils.isEmpty(playUrl)) {
								// The one-argument decode uses the platform default encoding.
								playUrl = URLDecoder.decode(playUrl);
							} else {
								SystemClock.sleep(1000);
							}
						} while (!isCancelled() && TextUtils.isEmpty(playUrl));
						return null;
					}
					
					protected void applyVimeoResult(Void result) {
						// Runs on the main thread; when cancelled or unresolved, the activity
						// closes instead of waiting.
						if (!isCancelled() && !TextUtils.isEmpty(playUrl)) {
							Logger.debug(
									TAG,
									String.format(
											"set url to player, videoUrl=[%s]",
											playUrl));
							videoView.setVideoPath(playUrl);
						} else {
							finish();
						}
					}

                    @Override
                    protected Void doInBackground(Void... params) {
                        return fetchVimeoInBackground(params);
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        applyVimeoResult(result);
                    }
                };
                resolveTask.execute();
            } else {
                // Setting playUrl here makes later onResume calls just resume playback.
                playUrl = url;
                videoView.setVideoPath(url);
            }
        }
    }

    private void resolveYoutubeUrl(final String url) {
        // Uses the same guard and the same resolveTask field as startPlayback.
        if (TextUtils.isEmpty(playUrl)
                && (resolveTask == null || resolveTask.getStatus() != TaskStatus.RUNNING)) {
            resolveTask = new BackgroundTask<Void, Void, Void>() {
                protected Void resolveYoutubeInBackground(Void... params) {
                    do {
                        try {
                            // This .mp4 check ignores case, and a direct address is used without
                            // decoding.
                            if(!TextUtils.isEmpty(url) && url.toLowerCase().contains(".mp4")) {
                                playUrl = url;
                            }else if(!TextUtils.isEmpty(url)){
                                // Fetches the video info for url and asks StreamResolver for the
                                // stream keyed "22"; an empty result means a one-second wait and
                                // another pass.
                                playUrl = StreamResolver.getStreamUrl("22", true, StreamResolver.fetchVideoInfo(url));
                                if (!TextUtils.isEmpty(playUrl)) {
                                    playUrl = URLDecoder.decode(playUrl);
                                } else {
                                    SystemClock.sleep(1000);
                                }
                            }

                        } catch (Exception e) {
                            // Any failure, such as a network error, is logged and retried after
                            // one second.
                            e.printStackTrace();
                            SystemClock.sleep(1000);
                        }
                    } while (!isCancelled() && TextUtils.isEmpty(playUrl));
                    return null;
                }

                protected void applyYoutubeResult(Void result) {
                    // Unlike the config path, a failed resolution leaves the activity open.
                    if (!isCancelled() && !TextUtils.isEmpty(playUrl)) {
                        Logger.debug(TAG, String.format("set url to player, videoUrl=[%s]", playUrl));
                        videoView.setVideoPath(playUrl);
                    }
                }

                @Override
                protected Void doInBackground(Void... params) {
                    return resolveYoutubeInBackground(params);
                }
                @Override
                protected void onPostExecute(Void result) {
                    applyYoutubeResult(result);
                }
            };
            resolveTask.execute();
        }
    }

    private void loadDefaultVideo() {
    	// These two modes always use a fixed address and skip the lookup; since playUrl stays
    	// empty, a later onResume sends this address through startPlayback and sets the path
    	// again.
    	if (AppConfig.appMode == AppMode.ChangXing || AppConfig.appMode == AppMode.PrivarexAli) {
    		newVideoUrl = "http://media.example/FaceRecognize.mp4";
    		videoView.setVideoPath(newVideoUrl);
    		return;
		}
        // Runs only when the intent gave no address and no lookup is already running.
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(newVideoUrl)
                && (cacheTask == null || cacheTask.getStatus() != TaskStatus.RUNNING)) {
            cacheTask = new BackgroundTask<Void, Void, Void>() {


                protected Void fetchVideoUrlInBackground(Void... params) {
                    ProductInfo productInfo = ProductInfo.getInstance();
                    // keep polling the product info until it provides a video url
                    while (productInfo != null && !isCancelled()
                            && TextUtils.isEmpty(newVideoUrl = productInfo.getNewRegisterUrl())) {
                        productInfo.isLoaded();
                    }
                    return null;
                }

                protected void applyVideoUrl(Void result) {
                    // Skips playback if the task was cancelled or the activity is already closing.
                    if (!isCancelled() && !isFinishing()) {
                        if (!TextUtils.isEmpty(newVideoUrl)){
                            startPlayback(newVideoUrl);
                        }else {
                            // An empty address fails the .mp4 test in startPlayback, so it takes
                            // the config-fetch path.
                            startPlayback("");
                        }
                    }
                }

                @Override
                protected Void doInBackground(Void... params) {
                    return fetchVideoUrlInBackground(params);
                }
                @Override
                protected void onPostExecute(Void result) {
                    applyVideoUrl(result);
                }
            };
            cacheTask.execute();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // No position is saved; onResume restarts the same path through start once playUrl is set.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(
                TAG,
                String.format(
                        "onResume, origUrl=[%s], videoUrl=[%s], newUrl=[%s]",
                        videoUrl, playUrl, newVideoUrl));

        // Order of choice: no address at all, then an unresolved new address, then an unresolved
        // original address, else simply resume.
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(newVideoUrl)) {
            loadDefaultVideo();
        } else if (TextUtils.isEmpty(playUrl)) {
            if (!TextUtils.isEmpty(newVideoUrl)) {
                startPlayback(newVideoUrl);
            } else {
                resolveYoutubeUrl(videoUrl);
            }
        } else {
            videoView.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player and detaches the controller before cancelling tasks whose results would
        // touch these views.
        videoView.stopPlayback();
        controller.detach();

        if (cacheTask != null) {
            // The polling loops check isCancelled on each pass, and the post-execute steps skip
            // the player once cancelled.
            cacheTask.cancel(true);
            cacheTask = null;
        }

        if (resolveTask != null) {
            resolveTask.cancel(true);
            resolveTask = null;
        }
    }
}
