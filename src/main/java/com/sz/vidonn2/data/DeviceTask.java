package com.sz.vidonn2.data;

/**
 * All four fields are private, and this class gives no accessors.
 */
public class DeviceTask {
	/**
	 * 任务所属设备
	 */
	private int type;
	/**
	 * 同步数据
	 */
	private int[] data;
	/**
	 * 任务操作类型
	 */
	private int dataID;
	/**
	 * 运行状态标记
	 */
	private int status;
}
