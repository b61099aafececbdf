/*
 * Keeps a static list of observers. notifyData delivers each event synchronously, on the calling
 * thread, in registration order.
 */
package com.ellatro.bphshop.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件总线：notifyData同步通知所有已注册的观察者（包括发送者）
 */
public class GUIConcrete {
	private static List<GUIObserver> observers = new ArrayList<GUIObserver>();

	public static void register(GUIObserver observer) {
		observers.add(observer);
	}

	// 移除观察者，以及属于该界面的页面控制器
	public static void unregister(GUIObserver observer) {
		// Also drops page controllers whose activity is the observer being removed. An observer
		// registered twice loses every entry, because each copy in the snapshot triggers one
		// removal.
		for (GUIObserver o : new ArrayList<GUIObserver>(observers)) {
			if (o == observer || o instanceof AbstractViewPagerCotroller
					&& ((AbstractViewPagerCotroller) o).activity == observer) {
				observers.remove(o);
			}
		}
	}

	public static void notifyData(Object data) {
		// 遍历副本：观察者在回调中可能注册、注销或再次发送
		for (GUIObserver o : new ArrayList<GUIObserver>(observers)) {
			o.OnDataUpdate(data);
		}
	}
}
