package com.arcsoft.drawingkit.listener;

/**
 * 提供运行需要的内存信息
 */
public interface IMemoryInfoProvider {
	/**
	 * 获取运行内存的可用空间
	 * @return 可用内存
	 */
	public long getAvailMem();
}
