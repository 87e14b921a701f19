package com.arcsoft.drawingkit.listener;

/**
 * 获取多图层信息
 */
public interface IMultiLayerInfoProvider {
	/**
	 * 获取多图层存在时候，图层个数
	 * @return 图层个数
	 */
	int getCount();
}
