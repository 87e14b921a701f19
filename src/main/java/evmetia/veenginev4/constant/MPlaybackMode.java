package evmetia.veenginev4.constant;

/**
 * MMediaSrc.setSpeed接口所需参数的参数值定义
 *
 */

public class MPlaybackMode {
    /**
     * Normal播放模式
     */
    public static final int PLAYBACKMODE_NORMAL  =  0;

    /**
     * 快放两倍
     */
    public static final int PLAYBACKMODE_FF2X    =  1;

    /**
     * 快放四倍
     */
    public static final int PLAYBACKMODE_FF4X    =  2;

    /**
     * 慢放两倍
     */
    public static final int PLAYBACKPLAYBACKMODE_SF2X  =  3;

    /**
     * 慢放四倍
     */
    public static final int PLAYBACKMODE_SF4X    =  4;
}
