/*
 * Wraps the native CameraPlayer behind the VideoRenderer interface and reports state changes to a
 * list of PlayerListener objects as playerStatus codes. The class initializer loads the native
 * libraries once. After that, open, or its timeline twin seekTo(long[], String), builds a new
 * CameraPlayer, configures it and calls prepareAsync; the native callbacks then arrive through
 * listener objects created with this instance. startLive first opens a relay or P2P FullRelayProxy
 * for a camera and plays its address through open. start plays only once the status is 3; pause
 * and close hand the player, proxy and recorder to a CameraPlayerCloser, while stop releases the
 * player at once.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.MediaPlayer.CameraPlayer;
import com.arcsoft.privarex.analytics.FlowInfo;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.player.FullRelayProxy;
import com.arcsoft.privarex.player.Mp4Recorder;
import com.arcsoft.privarex.player2.CodecSupport;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.util.ArrayList;

/**
 * 播放器接口实现
 */
public class VideoPlayer implements VideoRenderer
{
    /**
     * 播放器日志
     */
    private static final String  TAG                 = "AMMFVideoPlayer";
    
    private static final int     bufferCount         = AppConfig.largeBufferEnabled ? 4 : 1;
    
    /**
     * 当前播放状态（8 空闲，2 准备中，3 就绪，4 播放中，7 暂停，6 关闭中，1 已停止，0 错误）
     */
    int                          playerStatus        = 8;
    
    /**
     * 锁
     */
    static final ResourceCounter lock;
    
    /**
     * URL
     */
    public String                mediaUrl;
    
    /**
     * 播放器实例
     */
    CameraPlayer                 player;
    
    /**
     * 关闭callback
     */
    private CloseCallback        closeCallback;
    
    /**
     * 视频宽
     */
    int                          videoWidth          = 0;
    
    /**
     * 视频高
     */
    int                          videoHeight         = 0;
    
    /**
     * 准备状态
     */
    boolean                      ready               = false;
    
    /**
     * 最后的视频大小
     */
    int[]                        lastVideoSize       = new int[] { 0, 0 };
    
    /**
     * 音量
     */
    private float                volume              = 1;
    
    /**
     * 播放器监听集合
     */
    ArrayList<PlayerListener>    listeners           = new ArrayList<PlayerListener>();
    
    /**
     * 是否启用封装管理器
     */
    public boolean               muxEnabled          = false;
    
    /**
     * 是否启动状态信息
     */
    public boolean               statisticEnabled    = false;
    
    /**
     * 是否需要硬件支持
     */
    private boolean              hardwareRequested   = false;
    
    /**
     * 是否固定显示方式
     */
    private boolean              fixedDisplay        = AppConfig.fixedDisplayEnabled;
    
    /**
     * 是否鱼眼模式
     */
    private boolean              fishEyeEnabled      = false;
    
    /**
     * 关闭标识
     */
    int                          closeFlags          = 0;
    
    /**
     * 播放界面的surfaceView的holder
     */
    private SurfaceHolder        surfaceHolder;
    
    /**
     * Mp4Recorder
     */
    private Mp4Recorder          muxManager;
    
    /**
     * The id this client is known by to the camera and the relay (set by whoever hands out the
     * player).
     */
    public String                cameraId;
    
    /**
     * Whether playback starts by itself once the source is prepared
     */
    public boolean               autoPlay            = false;
    
    /**
     * The relay or P2P buffer startLive opened for the camera; released when the player is closed
     */
    private FullRelayProxy       liveProxy;
    
    /**
     * Runs once when the class loads, before any player can be built. The JNI bridge is chosen by
     * SDK level, with the 4.0 variant used from ICE_CREAM_SANDWICH onwards.
     */
    static
    {
        try
        {
            Logger.info(TAG, "Load libraries start");
            System.loadLibrary("mv3_platform");
            System.loadLibrary("mv3_common");
            System.loadLibrary("crypto.so");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("protobuf");
            System.loadLibrary("ssl.so");
            System.loadLibrary("audiobuffer");
            System.loadLibrary("tcpbuffer");
            System.loadLibrary("mv3_sourceparser");
            System.loadLibrary("mv3_mpplat");
            System.loadLibrary("mv3_playerbase");
            System.loadLibrary("mv3_rtplayer");
            System.loadLibrary("mv3_playerutils");
            
            if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                System.loadLibrary("mv3_jni_4.0");
            }
            else
            {
                System.loadLibrary("mv3_jni");
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, "Load library exception: " + e.getMessage());
        }
        // lock is assigned after the try block, so it is set even when a library load throws an
        // Exception.
        lock = new ResourceCounter();
    }
    
    /**
     * 构造函数
     * 
     * @param listener
     *            player listener
     */
    public VideoPlayer(PlayerListener listener)
    {
        // Starts the listener list with this one; setListener replaces the whole list later.
        listeners.add(listener);
    }
    
    public void init()
    {
        // Resets only the status and size fields; an existing player, proxy and recorder are left
        // as they are.
        Logger.info(TAG, "Init player");
        playerStatus = 8;
        videoWidth = 0;
        videoHeight = 0;
    }
    
    public Mp4Recorder getMuxManager()
    {
        return muxManager;
    }
    
    /**
     * Makes listener the only one told about this player's states.
     * 
     * @param listener
     *            player listener
     */
    public void setListener(PlayerListener listener)
    {
        listeners.clear();
        listeners.add(listener);
    }
    
    /**
     * Plays the live view of a camera. A camera reached through the relay (in its first use,
     * shared with this account, or switched to the relay after a P2P timeout) is played from a
     * relay buffer opened for it here; any other camera from a P2P buffer opened for it here, at
     * its P2P live view address.
     * 
     * @param srcId
     *            the camera's source id
     */
    public void startLive(String srcId)
    {
        // The camera lookup may return null. In that case no proxy is made, url stays null, and
        // the empty-address branch below reports the failure.
        Context context = IPCamApplication.getAppContext();
        CameraInfo camera = CameraManager.getInstance().findCameraById(srcId);
        String url;
        if (camera != null && (camera.isFirstUse() || camera.isSharedDevice() || camera.isFullRelay()))
        {
            // Relay path: the proxy is made with its third argument false, and its address is
            // played as it is.
            liveProxy = new FullRelayProxy(context, camera, false, false);
            url = liveProxy.getAddress();
        }
        else
        {
            // P2P path: the same constructor is called, but with the third argument true.
            liveProxy = camera != null ? new FullRelayProxy(context, camera, true, false) : null;
            url = liveProxy != null ? liveProxy.getAddress() : null;
            if (TextUtils.isEmpty(url))
            {
                // A proxy that gave no address is uninitialised and dropped, so getLiveProxy
                // returns null and pause or close have no proxy to release.
                if (liveProxy != null)
                {
                    liveProxy.uninit();
                    liveProxy = null;
                }
                // No P2P session to the camera could be opened: reported as the native player
                // reports a P2P timeout (status 0, code 100017), on which hosts switch to the relay.
                Logger.info(TAG, "startLive: no P2P session to " + srcId);
                playerStatus = 0;
                for (PlayerListener p : listeners)
                {
                    p.onProgressRange(this, playerStatus, 100017);
                }
                // Listeners see the error status 0 once, while the field itself goes back to idle.
                playerStatus = 8;
                return;
            }
        }
        Logger.info(TAG, "startLive: " + srcId);
        // open adds the recording suffix to this address when mediaUrl is set.
        open(url);
    }
    
    /**
     * The relay or P2P buffer startLive opened, or null when none opened
     */
    public FullRelayProxy getLiveProxy()
    {
        return liveProxy;
    }
    
    /**
     * 设置播放模式
     * 
     * @param mode
     *            播放模式
     */
    public void setPlaybackMode(int mode)
    {
        if (player != null)
        {
            player.setMode(2, mode);
        }
    }
    
    @Override
    public boolean open(String url)
    {
        Logger.debug(TAG, "testplayer start");
        
        // A non-empty mediaUrl turns recording on: the recorder is created if needed, and the URL
        // gets a ";muxhandle=" suffix carrying the value that setLibraryPath returns for mediaUrl.
        if (!TextUtils.isEmpty(mediaUrl))
        {
            ensureMuxManager();
            url += ";muxhandle=" + muxManager.setLibraryPath(mediaUrl);
        }
        
        Logger.info(TAG, "setDataSourceAsync start: " + url);
        // Status becomes preparing (2). ready and every size field are cleared so that nothing
        // from the previous stream is reported before the new one sends its size.
        playerStatus = 2;
        ready = false;
        videoHeight = 0;
        videoWidth = 0;
        lastVideoSize[0] = lastVideoSize[1] = 0;
        try
        {
            // Each call builds a new CameraPlayer and stores it in player. The callbacks
            // registered below are instance fields, so every player built here reports to this
            // VideoPlayer.
            player = new CameraPlayer();
            player.setLogLevel(Logger.getFilterLevel());
            player.setConfigFile(IPCamApplication.getAppContext(), StoragePaths.getMv3PluginIniPath());
            player.setBenchmark(2);
            player.reset();
            player.setDisplayRate(15);
            player.setOnBufferingUpdateListener(bufferingListener);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            player.setOnInfoListener(infoListener);
            player.setOnMessageListener(messageListener);
            player.setOnPreparedListener(preparedListener);
            player.setOnVideoSizeChangedListener(videoSizeListener);
            
            player.setDataSource(url, FlowInfo.getFlowInfo(IPCamApplication.getAppContext()));
            // A surface is attached only if its holder is already valid; otherwise setSurface
            // attaches one later, and surfaceHolder carries it across players.
            if (surfaceHolder != null && surfaceHolder.getSurface().isValid())
            {
                player.setDisplay(surfaceHolder);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setVolume(volume, volume);
            
            player.setScreenOnWhilePlaying(true);
            // Fish-eye mode always forces software decoding. Otherwise hardware is used when AVC
            // hardware decoding is supported or was requested; for example, fish-eye off, no
            // hardware AVC and hardwareRequested true gives hardware mode.
            boolean isHardwareMode = (!fishEyeEnabled && (CodecSupport.isAvcHardwareDecodeSupported() || hardwareRequested));
            player.setHardwareMode(isHardwareMode);
            // Dewarping needs both fish-eye mode (set through setMuted) and the app-wide dewarp
            // setting.
            if (fishEyeEnabled && AppConfig.fishEyeDewarpEnabled)
            {
                player.setFEDewarpMountType(7L, 101L);
            }
            
            player.enableStatisticInfo(statisticEnabled);
            // The CA certificate file is given to the player only on production servers.
            if (ServerConfig.isProduction())
            {
                player.setHttpsCertFile(StoragePaths.getDefaultCaCertPath());
            }
            
            // Both setConfig flags are only switched on when their settings ask for them; neither
            // is ever switched off here.
            if (AppConfig.keepConnectInPause)
            {
                player.setConfig(150994978, 1);
            }
            
            if (fixedDisplay)
            {
                player.setConfig(150994982, 1);
            }
            
            // bufferingMode 2 selects the first of two fixed option sets; any other mode uses the
            // second.
            if (AppConfig.bufferingMode == 2)
            {
                player.setASMEOptions(0, 200, 2000, 30);
            }
            else
            {
                player.setASMEOptions(0, 0, 1000, 30);
            }
            
            // prepareAsync returns before preparation ends. Listeners hear status 2 now, and
            // completion arrives later through preparedListener.
            player.prepareAsync();
            for (PlayerListener p : listeners)
            {
                p.onProgress(this, playerStatus);
            }
            Logger.info(TAG, "setDataSourceAsync end");
            return true;
        }
        catch (Exception e)
        {
            Logger.error(TAG, "setDataSourceAsync occur unexpected exception: " + e.getMessage());
            e.printStackTrace();
            
            // Any exception while building or configuring is reported as status 0 with extra code
            // 1. The status then returns to idle and open returns false.
            playerStatus = 0;
            for (PlayerListener p : listeners)
            {
                p.onProgressRange(this, playerStatus, 1);
            }
            playerStatus = 8;
            return false;
        }
    }
    
    /**
     * 确保封装类不能为空
     */
    private void ensureMuxManager()
    {
        // Created and initialised once, then reused by every later open and seekTo(long[],
        // String), and passed to the closer in pause and close.
        if (muxManager == null)
        {
            muxManager = new Mp4Recorder();
            muxManager.init();
        }
    }
    
    /**
     * 根据时间移动
     * 
     * @param ms
     *            毫秒
     * @return 移动状态
     */
    public boolean seekTo(int ms)
    {
        if (player != null)
        {
            // Returns false only when there is no player, whatever the seek itself does.
            player.seekTo(ms);
            return true;
        }
        return false;
    }
    
    /**
     * 设置硬件
     * 
     * @param hardwareRequested
     *            设置硬件
     */
    public void setHardwareRequested(boolean hardwareRequested)
    {
        this.hardwareRequested = hardwareRequested;
    }
    
    /**
     * 是否连接P2P
     * 
     * @return true or false
     */
    public boolean isP2PConnected()
    {
        return player != null && player.isP2PConnected();
    }
    
    /**
     * 设置时间线
     * 
     * @param times
     *            时间戳
     */
    public void setTimeline(long[] times)
    {
        // Timeline details are sent unless AppConfig.timelineDisabled is set.
        setTimeline(times, !AppConfig.timelineDisabled);
    }
    
    /**
     * 设置时间线
     * 
     * @param times
     *            times
     * @param details
     *            是否设置时间线
     */
    public void setTimeline(long[] times, boolean details)
    {
        // Needs details on, a player, and at least two timestamps; null or a single entry is
        // ignored. For {1000, 2000} the log lists "0=1000;" and "1=2000;" on separate lines before
        // the array goes to the player.
        if (details && player != null && times != null && times.length > 1)
        {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < times.length; ++i)
            {
                sb.append(String.format("%s=%s;\n", i, times[i]));
            }
            Logger.info(TAG, "TimelineInfo: " + sb.toString());
            player.setTimelineList(times);
        }
    }
    
    /**
     * 获得鱼眼模式宽
     * 
     * @return 鱼眼模式宽
     */
    public int getFishEyeWidth()
    {
        // Synchronised on the class, so fish-eye size reads from all VideoPlayer instances are
        // serialised against each other; returns 0 without a player.
        synchronized (VideoPlayer.class)
        {
            return player != null ? player.getFishEyeVideoWidth() : 0;
        }
    }
    
    /**
     * 获得鱼眼模式高
     * 
     * @return 鱼眼模式高
     */
    public int getFishEyeHeight()
    {
        synchronized (VideoPlayer.class)
        {
            return player != null ? player.getFishEyeVideoHeight() : 0;
        }
    }
    
    /**
     * 设置鱼眼YUV缓冲
     * 
     * @param buffer
     *            缓冲对象
     * @param fishType
     *            参数
     */
    public void setFishEyeYuvBuffer(Object buffer, int fishType)
    {
        if (player != null)
        {
            Logger.debug(TAG, "setFEYUVBuffer");
            // The last argument is always 1 here, whatever the buffer or type.
            player.setFEYUVBuffer(buffer, fishType, 1);
        }
    }
    
    @Override
    public boolean seekTo(long[] times, String url)
    {
        // Builds and prepares a new player exactly as open does, but sets the timeline list before
        // the data source. It reopens the stream rather than seeking the current player.
        if (!TextUtils.isEmpty(mediaUrl))
        {
            ensureMuxManager();
            url += ";muxhandle=" + muxManager.setLibraryPath(mediaUrl);
        }
        
        Logger.info(TAG, "setDataSourceAsync start: " + url);
        playerStatus = 2;
        ready = false;
        videoHeight = 0;
        videoWidth = 0;
        lastVideoSize[0] = lastVideoSize[1] = 0;
        try
        {
            player = new CameraPlayer();
            player.setLogLevel(Logger.getFilterLevel());
            player.setConfigFile(IPCamApplication.getAppContext(), StoragePaths.getMv3PluginIniPath());
            player.setBenchmark(2);
            player.reset();
            player.setDisplayRate(15);
            player.setOnBufferingUpdateListener(bufferingListener);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            player.setOnInfoListener(infoListener);
            player.setOnMessageListener(messageListener);
            player.setOnPreparedListener(preparedListener);
            player.setOnVideoSizeChangedListener(videoSizeListener);
            // The timeline goes to the player before setDataSource; unlike setTimeline, there is
            // no null or length check on this path.
            player.setTimelineList(times);
            
            player.setDataSource(url, FlowInfo.getFlowInfo(IPCamApplication.getAppContext()));
            if (surfaceHolder != null && surfaceHolder.getSurface().isValid())
            {
                player.setDisplay(surfaceHolder);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setVolume(volume, volume);
            
            player.setScreenOnWhilePlaying(true);
            boolean isHardwareMode = (!fishEyeEnabled && (CodecSupport.isAvcHardwareDecodeSupported() || hardwareRequested));
            player.setHardwareMode(isHardwareMode);
            if (fishEyeEnabled && AppConfig.fishEyeDewarpEnabled)
            {
                player.setFEDewarpMountType(7L, 101L);
            }
            
            player.enableStatisticInfo(statisticEnabled);
            if (ServerConfig.isProduction())
            {
                player.setHttpsCertFile(StoragePaths.getDefaultCaCertPath());
            }
            
            if (AppConfig.keepConnectInPause)
            {
                player.setConfig(150994978, 1);
            }
            
            if (fixedDisplay)
            {
                player.setConfig(150994982, 1);
            }
            
            if (AppConfig.bufferingMode == 2)
            {
                player.setASMEOptions(0, 200, 2000, 30);
            }
            else
            {
                player.setASMEOptions(0, 0, 1000, 30);
            }
            
            player.prepareAsync();
            for (PlayerListener p : listeners)
            {
                p.onProgress(this, playerStatus);
            }
            Logger.info(TAG, "setDataSourceAsync end");
            return true;
        }
        catch (Exception e)
        {
            Logger.error(TAG, "setDataSourceAsync occur unexpected exception: " + e.getMessage());
            e.printStackTrace();
            
            // Failures are reported as in open: status 0 with code 1, then back to idle, and the
            // method returns false.
            playerStatus = 0;
            for (PlayerListener p : listeners)
            {
                p.onProgressRange(this, playerStatus, 1);
            }
            playerStatus = 8;
            return false;
        }
    }
    
    /**
     * 得到参数
     * 
     * @param key
     *            键
     * @param values
     *            值
     */
    public void getConfig(int key, int[] values)
    {
        if (player != null)
        {
            // The player fills values; without a player the array is left untouched.
            player.getConfig(key, values);
        }
    }
    
    /**
     * 设置是否启动状态信息
     * 
     * @param enabled
     *            是否启动状态信息
     */
    public void setStatisticEnabled(boolean enabled)
    {
        // The XOR is true only when the flag actually changes, as in false ^ true, so repeating
        // the same value does nothing. The stored flag is also applied by the next open.
        if (statisticEnabled ^ enabled)
        {
            statisticEnabled = enabled;
            if (player != null)
            {
                player.enableStatisticInfo(enabled);
            }
        }
    }
    
    @Override
    public void pause()
    {
        Logger.info(TAG, "Close player start");
        // Status becomes closing (6), and this method reports it to no listener.
        playerStatus = 6;
        ready = false;
        closeCallback = new CloseCallbackA(this);
        Logger.info(TAG, "Close player start CloseVideoPlayerTask");
        // Closing the player and the recorder is handed to CameraPlayerCloser, together with the
        // current closeFlags. A player handed out by GetVideoPlayerTask (autoPlay) holds a slot of
        // that type, which the closer gives back.
        FullRelayProxy proxy = liveProxy;
        // liveProxy is cleared before the handover, so a later pause, close or getLiveProxy never
        // sees the proxy being closed; the proxy is marked not in use first.
        liveProxy = null;
        if (proxy != null)
        {
            proxy.setInUse(false);
        }
        // The player field keeps pointing at the handed-over instance until the next open or
        // seekTo(long[], String) replaces it.
        new CameraPlayerCloser(player, proxy, muxManager, autoPlay, closeFlags, closeCallback).start();
    }
    
    /**
     * 关闭CameraPlayer
     * 
     * @param proxy
     *            proxy
     */
    public void close(FullRelayProxy proxy)
    {
        Logger.info(TAG, String.format("Close player start, AMMFVideoPlayer=[%s]", this));
        playerStatus = 6;
        ready = false;
        // Same handover as pause, but with CloseCallbackB. A proxy passed in takes precedence over
        // liveProxy, and liveProxy is cleared either way.
        closeCallback = new CloseCallbackB(this);
        if (proxy == null)
        {
            proxy = liveProxy;
        }
        liveProxy = null;
        if (proxy != null)
        {
            proxy.setInUse(false);
        }
        new CameraPlayerCloser(player, proxy, muxManager, autoPlay, closeFlags, closeCallback).start();
    }
    
    @Override
    public void start()
    {
        // Only a player in status 3 is started. Any other state, including preparing (2) or paused
        // (7), is logged and left unchanged.
        if (playerStatus == 3)
        {
            Logger.info(TAG, "Start playing");
            player.start();
            playerStatus = 4;
            for (PlayerListener p : listeners)
            {
                p.onProgress(this, playerStatus);
            }
        }
        else
        {
            Logger.info(TAG, "Start playing: invalid player status: " + playerStatus);
        }
    }
    
    /**
     * Whether this player's stream is playing now; asks only, starts nothing
     */
    @Override
    public boolean isPlaying()
    {
        return player != null && player.isPlaying();
    }
    
    /**
     * Stops drawing to the surface; the next setSurface or setSurfaceRect with a holder draws
     * again
     */
    public void stopRender()
    {
        // A null holder detaches the display; surfaceHolder also becomes null, so the next open
        // attaches no surface.
        setSurface(null);
    }
    
    @Override
    public void stop()
    {
        Logger.info(TAG, "Stop player start");
        // Unlike pause and close, the player is stopped and released on the calling thread and the
        // field is cleared. Listeners hear stopped (1), and after that the status is idle (8).
        playerStatus = 6;
        ready = false;
        if (player != null)
        {
            player.stop();
            player.release();
            player = null;
        }
        playerStatus = 1;
        for (PlayerListener p : listeners)
        {
            p.onProgress(this, playerStatus);
        }
        playerStatus = 8;
        Logger.info(TAG, "Stop player end");
    }
    
    /**
     * 暂停播放
     */
    public void pause2()
    {
        // Sets status 7, which isPaused checks. ready is left set, which restart needs in order to
        // resume.
        Logger.error(TAG, "pause");
        player.pause();
        playerStatus = 7;
        for (PlayerListener p : listeners)
        {
            p.onProgress(this, playerStatus);
        }
    }
    
    /**
     * 是否是暂停状态
     * 
     * @return 暂停状态
     */
    public boolean isPaused()
    {
        return playerStatus == 7;
    }
    
    /**
     * 恢复播放
     * 
     * @return 恢复播放状态
     */
    public boolean restart()
    {
        Logger.info(TAG, "restart");
        // Resumes only while ready is set and a player exists. open, seekTo(long[], String),
        // pause, close and stop all clear ready, so after any of them this returns false.
        if (ready && player != null)
        {
            player.start();
            playerStatus = 4;
            for (PlayerListener p : listeners)
            {
                p.onProgress(this, playerStatus);
            }
            return true;
        }
        return false;
    }
    
    @Override
    public void setSurface(SurfaceHolder holder)
    {
        // The holder is kept even without a player, so the next open can attach it.
        surfaceHolder = holder;
        Logger.info(TAG, "SetSurface, holder: " + holder + ", player: " + player);
        if (player != null)
        {
            player.setDisplay(holder);
        }
    }
    
    /**
     * 设置播放的区域
     * 
     * @param holder
     *            holder
     * @param width
     *            宽
     * @param height
     *            高
     */
    public void setSurfaceRect(SurfaceHolder holder, int width, int height)
    {
        if (player != null)
        {
            // A different holder is only switched in; the rect is applied on a later call with the
            // same holder, and never while fixedDisplay is set. For example, a repeat call with
            // 1280 by 720 sets the display rect to (0, 0, 1280, 720).
            if (surfaceHolder != holder)
            {
                setSurface(holder);
            }
            else if (!fixedDisplay)
            {
                player.setDisplayRect(0, 0, width, height);
            }
        }
    }
    
    /**
     * 获得宽
     * 
     * @return 宽
     */
    @Override
    public int getWidth()
    {
        return videoWidth;
    }
    
    /**
     * 获得高
     * 
     * @return 高
     */
    @Override
    public int getHeight()
    {
        return videoHeight;
    }
    
    /**
     * 设置鱼眼模式
     * 
     * @param enabled
     *            是否鱼眼模式
     */
    @Override
    public void setMuted(boolean enabled)
    {
        // Stores the fish-eye flag read by open and seekTo(long[], String); a player that is
        // already running is not changed.
        fishEyeEnabled = enabled;
    }
    
    /**
     * 设置音量值
     * 
     * @param vol
     *            音量值
     */
    @Override
    public void setSpeed(float vol)
    {
        // Kept so the next player starts at this volume, and applied at once to a running player
        // on both channels.
        this.volume = vol;
        if (player != null)
        {
            player.setVolume(vol, vol);
        }
    }
    
    /**
     * 获得音量值
     * 
     * @return 音量值
     */
    @Override
    public float getSpeed()
    {
        return volume;
    }
    
    /**
     * 获得当前播放时间
     * 
     * @return 当前播放时间，无播放器时为0
     */
    @Override
    public long getPosition()
    {
        return player != null ? player.getCurrentPosition() : 0;
    }
    
    /**
     * 获得时长
     * 
     * @return 时长，无播放器时为0
     */
    @Override
    public long getDuration()
    {
        return player != null ? player.getDuration() : 0;
    }
    
    public long getPlaybackPosition()
    {
        if (this.player != null)
        {
            int config[] = new int[1];
            // The key selects a player setting that is read into the one-element array; the int
            // result is widened to long.
            this.player.getConfig(8388624, config);
            return config[0];
        }
        return 0;
    }
    
    /**
     * 是否固定显示
     * 
     * @return 是否固定显示
     */
    public boolean isFixedDisplay()
    {
        return fixedDisplay;
    }
    
    /**
     * 是否准备好状态
     * 
     * @return true or false
     */
    @Override
    public boolean isRecording()
    {
        // Returns the ready flag, which open, seekTo(long[], String), pause, close and stop all
        // clear.
        return ready;
    }
    
    /**
     * 设置显示大小
     * 
     * @param params
     *            大小：横向比例，竖向比列
     */
    @Override
    public void setSize(int[] params)
    {
        // params needs at least two slots; without a player it gets 16:9.
        if (player == null)
        {
            params[0] = 16;
            params[1] = 9;
        }
        else
        {
            // Aspect codes 1, 2 and 3 map to 4:3, 16:9 and 100:221. Any other code uses
            // lastVideoSize when both parts are positive, and 16:9 otherwise. Because open zeroes
            // lastVideoSize, a new stream in that case reports 16:9 until a size is stored.
            switch (player.getAspectRatio())
            {
                case 1:
                    params[0] = 4;
                    params[1] = 3;
                    break;
                case 2:
                    params[0] = 16;
                    params[1] = 9;
                    break;
                case 3:
                    params[0] = 100;
                    params[1] = 221;
                    break;
                default:
                    if (lastVideoSize[0] > 0 && lastVideoSize[1] > 0)
                    {
                        params[0] = lastVideoSize[0];
                        params[1] = lastVideoSize[1];
                    }
                    else
                    {
                        params[0] = 16;
                        params[1] = 9;
                    }
            }
        }
    }
    
    /**
     * CompletionListener，完成Listener
     */
    ArcMediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
    
    /**
     * PreparedListener，准备Listener
     */
    ArcMediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
    
    /**
     * ErrorListener，错误Listener
     */
    ArcMediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
    
    /**
     * InfoListener，info Listener
     */
    ArcMediaPlayer.OnInfoListener infoListener = new InfoListener(this);
    
    /**
     * MessageListener，Message Listener
     */
    ArcMediaPlayer.onMessageListener messageListener = new MessageListener(this);
    
    /**
     * BufferingListener，缓存listener
     */
    ArcMediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingUpdateListener(this);
    
    /**
     * VideoSizeListener，视频大小Listener
     */
    ArcMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
    
    /**
     * 更新视频比列
     * 
     * @param mediaPlayer
     *            更新视频大小的mediaPlayer
     */
    void updateVideoSize(ArcMediaPlayer mediaPlayer)
    {
        
        Logger.info(TAG, "getVideoWidthAndHeight() <=====");
        // Width and height come from the player that raised the callback, but the aspect code
        // comes from this.player.
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        int aspect = player.getAspectRatio();
        Logger.info(TAG, "aspect_ratio = " + aspect);
        Logger.info(TAG, "before adjuct aspect, w = " + videoWidth + ", h = " + videoHeight);
        // Height is kept and width is recomputed with integer division. Height 720 gives 960 for
        // code 1, 1280 for code 2, and 325 for code 3 (72000 / 221); any other code keeps the
        // reported width.
        switch (aspect)
        {
            case 1:
                videoWidth = (videoHeight * 4) / 3;
                break;
            case 2:
                videoWidth = (videoHeight * 16) / 9;
                break;
            case 3:
                videoWidth = (videoHeight * 100) / 221;
                break;
            default:
        }
        Logger.info(TAG, "after adjuct aspect, w = " + videoWidth + ", h = " + videoHeight);
        Logger.info(TAG, "getVideoWidthAndHeight() =====>");
    }
    
    /**
     * 设置区域方法
     * 
     * @param l
     *            点
     * @param t
     *            点
     * @param width
     *            长
     * @param height
     *            宽
     */
    @Override
    public void setViewport(int l, int t, int width, int height)
    {
        // Zero or negative sizes are ignored, which leaves the previous rect in place.
        if (player != null && width > 0 && height > 0)
        {
            Logger.debug(TAG,
                    String.format("setDisplayRect, x=[%s], y=[%s], w=[%s], h=[%s]", l, t, width, height));
            player.setDisplayRect(l, t, width, height);
        }
    }
    
    @Override
    public void setSurfaceWithFormat(SurfaceHolder holder, int format)
    {
    }
    
    @Override
    public Bitmap snapshot()
    {
        // A captureFrame failure is caught and returns null, the same result as having no player.
        if (player != null)
        {
            try
            {
                return player.captureFrame(1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    @Override
    public int getState()
    {
        // Returns the raw status code listed on playerStatus; after errors and stops it reads idle
        // (8) again.
        return playerStatus;
    }
}
