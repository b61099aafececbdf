package com.ellatro.bphshop.interfaces;

public interface ProgressResponseListener {

	/**
	 *  下载进度监听，用于下载图片、文件等等时调用
	 * @param bytesRead   已下载的数据大小
	 * @param contentLength   总体大小
	 * @param done   是否完成下载
	 */
	 void onResponseProgress(long bytesRead, long contentLength, boolean done);

}
