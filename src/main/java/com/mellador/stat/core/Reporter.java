/*
 * Lifecycle, event-sending and uuid calls of the reporting backend, implemented by StatManager.
 */
package com.mellador.stat.core;

import android.content.Context;

import com.mellador.stat.callback.UuidListener;
import com.mellador.stat.core.data.bean.Event;

/**
 * 上报接口
 *
 */

public interface Reporter {
	void onResume(Context context);
	void onPause(Context context);
	void stop();
	void addEvent(Event event);				// 添加事件
	void resendCachedEvents();
	void requestUuid(UuidListener listener); // 请求 uuid
	void syncUuid();						// 更新用户信息
}
