package com.ellatro.bphshop.interfaces;

public interface ProgressRequestListener {

	/**
	 * 上传进度监听，用于上传图片、文件时调用
	 * @param bytesWritten  已上传的数据大小
	 * @param contentLength  总体大小
	 * @param done   是否完成上传
	 */
	void onRequestProgress(long bytesWritten, long contentLength, boolean done);

}
