package com.arcsoft.drawingkit.listener;

/**
 * 提供给绘画模块的接口，通过此接口，绘图模块获得一些其他模块的信息。
 */
public interface IDrawingDelegate extends IMemoryInfoProvider {
	/**
	 * 绘图模块通过此接口获得当前视频的当前播放进度。
	 * @return int 当前进度
	 */
	int getProgress();
	/**
	 * 绘图模块通过此接口获得当前视频的播放状态。
	 */
	boolean isPlaying();
	/**
	 * 获得当前画笔的类型（编辑模式）
	 * @return int 画笔类型
	 */
	int getPenType();
	/**
	 * 获得当前画笔的颜色
	 * @return int 颜色
	 */
	int getPenColor();
	/**
	 * 获取当前画笔的透明度，0~255 0.完全透明，255.不透明
	 * @return
	 */
	int getPenOpacity();
	/**
	 * 获得当前画笔的粗细
	 * @return float 画笔粗细
	 */
	float getPenWidth();
	/**
	 * 通知内存不足
	 */
	void notEnoughMemory();
}
