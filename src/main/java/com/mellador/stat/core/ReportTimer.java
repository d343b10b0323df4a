/*
 * Runs two self-repeating chains on the main looper: a report tick that calls
 * StatManager.onReportTick after the current interval, and a cache check every 5 seconds that
 * calls flushIfFull. Before each report, refresh recomputes the interval and stores a user_login
 * event when the day of month changes. The interval fields are static, so every timer shares the
 * latest setting.
 */
package com.mellador.stat.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;

public class ReportTimer {
	private StatManager statManager;
	/**
	 * Day of month seen by the last refresh; 0 means no refresh yet, so the first refresh stores
	 * no login event.
	 */
	private int lastDay = 0;
	private static long intervalMs = 90000L;
	private static long defaultIntervalMs = 90000L;

	private static final int MSG_REPORT = 1;
	private static final int MSG_CACHE_CHECK = 2;
	private static long CACHE_CHECK_DELAY_MS = 5000;

	// 主线程 Handler，负责定时上报与缓存检查
	private static ThreadLocal<Handler> handler = new ThreadLocal<Handler>() {
		// Each thread gets its own Handler on the main looper, and stop removes only the messages
		// queued through the calling thread's instance.
		@Override
		protected Handler initialValue() {
			return createHandler();
		}

		protected Handler createHandler() {
			return new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(final Message msg) {
					switch (msg.what) {
						case MSG_REPORT:
							final ReportTimer timer = (ReportTimer) msg.obj;
							if (timer != null) {
				                // refresh runs before rescheduling, so the new interval applies to
				                // the next tick.
				                timer.refresh();
				                timer.onReport(); // 上报
				                timer.scheduleReport();
							}
							break;
						case MSG_CACHE_CHECK:
							final ReportTimer checkTimer = (ReportTimer) msg.obj;
							if (checkTimer != null) {
								checkTimer.onCacheCheck();
								checkTimer.scheduleCacheCheck(); // 缓存检查
							}
							break;
						default:
							break;
					}
				}
			};
		}
	};

	public ReportTimer(StatManager manager, int intervalSeconds) {
		this.statManager = manager;
		// Example: 90 gives 90000 ms.
		intervalMs = defaultIntervalMs = (intervalSeconds * 1000L);
	}

	public void setInterval(int intervalSeconds) {
		intervalMs = defaultIntervalMs = (intervalSeconds * 1000L);
	}

	/* 启动计时器 */
	public void start() {
    	refresh();
		// Any pending report and cache check are removed first, so repeated starts keep a single
		// report message and a single cache-check chain.
		stop();
		scheduleReport();
		scheduleCacheCheck();
	}

	/* 停止定时上报 */
	public void stop() {
		handler.get().removeMessages(MSG_REPORT);
		handler.get().removeMessages(MSG_CACHE_CHECK);
	}

    /* 刷新时间间隔 */
	private void refresh() {
		Time time = new Time();
		time.setToNow();
		// 跨天时补发用户登录事件
		if (lastDay > 0 && time.monthDay != lastDay) {
            StatAgent.storeUserActionEvent("user_login", "活跃用户统计", null);
		}
		lastDay = time.monthDay;

		int hour = time.hour;
		int minute = time.minute;
		if (hour == 23) {
			// Example: with a 600 s interval at 23:55, waitMs is (60 - 55 + 1) minutes = 360000
			// ms, shorter than 600000, so the next report falls at 00:01; the next refresh outside
			// hour 23 restores the default.
			long waitMs = ((60 - minute + 1) * 60 * 1000L);
            if (waitMs < intervalMs) {
            	intervalMs = waitMs;
            }
		} else {
			if (intervalMs != defaultIntervalMs) {
				intervalMs = defaultIntervalMs;
			}
		}
	}

	/* 发送信息入队列 */
	private void scheduleReport() {
		final Message message = handler.get().obtainMessage(MSG_REPORT, this); // this to send timer
        handler.get().sendMessageDelayed(message, intervalMs);
    }

    /* 发送缓存检查信息入队列 */
	private void scheduleCacheCheck() {
		final Message message = handler.get().obtainMessage(MSG_CACHE_CHECK, this); // this to send timer
        // The cache check reschedules itself every 5 s until stop removes MSG_CACHE_CHECK.
        handler.get().sendMessageDelayed(message, CACHE_CHECK_DELAY_MS);
	}

	/* 定时上报 */
	private void onReport() {
		if (statManager != null) {
			statManager.onReportTick();
		}
	}
	
	private void onCacheCheck() {
		if (statManager != null) {
			statManager.flushIfFull();
		}	
	}
}
