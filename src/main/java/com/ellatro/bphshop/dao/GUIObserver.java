/*
 * Contract for bus participants, which both receive events and publish them.
 */
package com.ellatro.bphshop.dao;

/**
 * 界面数据更新的观察者
 */
public interface GUIObserver {
	void OnDataUpdate(Object data);

	void notifyData(Object data);
}
