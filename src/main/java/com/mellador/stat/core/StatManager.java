/*
 * Coordinates event reporting: the constructor loads the device id store, initialises StatAgent,
 * creates the shared ReportTimer and AppStateMonitor, records install and login events, and starts
 * both through onResume. Events are sent in batches by SendEventsTask only when a uuid is stored;
 * until then addEvent keeps them in pendingEvents, and a successful uuid fetch flushes them.
 * Cached events are sent on each report tick and whenever more than 15 are stored, and go back to
 * the store if sending fails. Monitor callbacks start, restart or stop the timer.
 */
package com.mellador.stat.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mellador.net.http.HttpClient;
import com.mellador.net.http.NetConfig;
import com.mellador.stat.callback.UuidListener;
import com.mellador.stat.core.data.DeviceIdStore;
import com.mellador.stat.core.data.task.FetchUuidTask;
import com.mellador.stat.core.data.task.RegisterTask;
import com.mellador.stat.core.data.task.SendEventsTask;
import com.mellador.stat.core.data.bean.Event;
import com.mellador.stat.storage.EventStore;
import com.mellador.stat.utils.device.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 日志控制类
 *
 */
public class StatManager implements AppStateMonitor.AppStateListener, Reporter {
	private List<Event> pendingEvents = Collections.synchronizedList(new ArrayList<Event>());
	private RetryTask retryTask = new RetryTask();
	private int retryCount = 0;
	private Handler mainHandler;
	private Context appContext;
	/**
	 * Static, so each new StatManager replaces the timer and monitor used by all instances.
	 */
	private static ReportTimer timer;
	private static AppStateMonitor appStateMonitor;

	/**
	 * intervalSeconds 为定时上报间隔（秒）；retryOnError 未使用
	 */
	public StatManager(Context context, int intervalSeconds, boolean retryOnError) {
		appContext = context;
		NetConfig.setDebug(true);
		mainHandler = new Handler(Looper.getMainLooper());
		DeviceIdStore.getInstance().load();
		HttpClient.getInstance().setBaseUrls("https://stats.example", "https://stats.example");
		StatAgent.init(context);
		timer = new ReportTimer(this, intervalSeconds);
		appStateMonitor = new AppStateMonitor(this);
		if (DeviceIdStore.getInstance().isFirstInstall()) {
			StatAgent.storeUserActionEvent("base_install", "用户安装后首次进入应用", null);
			DeviceIdStore.getInstance().markInstalled();
		}

		StatAgent.storeUserActionEvent("user_login", "活跃用户统计", null);

		// The context argument is unused; onResume starts the timer and the monitor with
		// appContext.
		onResume(null);
	}

	// 添加事件
	public void addEvent(Event event) {
		synchronized(this) {
			// A null event only flushes what is already pending, as fetchUuid does after a uuid
			// arrives.
			if (event != null) {
				pendingEvents.add(event);
			}

			// Without a uuid the events stay in pendingEvents.
			if (TextUtils.isEmpty(DeviceIdStore.getInstance().getUuid())){
				return;
			}
			// The batch is a copy taken before clearing, so events added later go to the next
			// batch.
			final List<Event> events = new ArrayList<Event>(pendingEvents);
			pendingEvents.clear();

			SendEventsTask task = new SendEventsTask(new TaskCallback() {

				@Override
				public void onSuccess() {

				}

				@Override
				public void onFailure() {
					// Failed events move to the store, where the report tick or the size check
					// resends them.
					for(Event event : events){
						EventStore.getInstance(appContext).saveEvent(event);
					}
				}

			},events);
			task.execute();
		}
	}

	// 发送已缓存的事件
	public void resendCachedEvents() {
		synchronized(this) {
			if (TextUtils.isEmpty(DeviceIdStore.getInstance().getUuid())){
				return;
			}
			final ArrayList<Event> events = EventStore.getInstance(appContext).getEventDao().queryEvents();
			if (events == null || events.size() <= 0) {
				return;
			}
			// The batch leaves the store before sending and is saved back on failure.
			EventStore.getInstance(appContext).getEventSender().removeEvents(events);

			SendEventsTask task = new SendEventsTask(new TaskCallback() {
				@Override
				public void onSuccess() {

				}

				@Override
				public void onFailure() {
					EventStore.getInstance(appContext).getEventSender().saveEvents(events);
				}
			},events);
			task.execute();
		}
	}

	@Override
	public void requestUuid(UuidListener listener) {
		fetchUuid(true, listener);
	}

	@Override
	public void syncUuid() {
		// Without a uuid, the fetch uses refresh true and so also runs RegisterTask after success;
		// otherwise only the registration runs.
		if (TextUtils.isEmpty(DeviceIdStore.getInstance().getUuid())) {
			fetchUuidSilently(true);
		} else {
			RegisterTask task = new RegisterTask();
			task.execute();
		}
	}

	private void fetchUuid(final boolean refresh, final UuidListener listener) {
		if (TextUtils.isEmpty(DeviceUtils.getDeviceId())) {
			// While the device id is empty, the fetch is retried up to 5 times, with delays of
			// 200, 400, 600, 800 and 1000 ms. After that the request fails, and the count starts
			// again for the next request.
			if (mainHandler != null && retryCount < 5) {
				retryCount++;
				retryTask.setRefreshUuid(refresh);
				retryTask.setListener(listener);
				// A single retry is kept queued; a newer call overwrites its listener and refresh
				// flag, so the earlier listener gets no callback.
				mainHandler.removeCallbacks(retryTask);
				mainHandler.postDelayed(retryTask, 200 * retryCount);
			} else {
				retryCount = 0;
				if (listener != null) {
					listener.onFail("获取失败");
				}
			}
			return;
		}
		// retryCount is reset once a device id is present, or once the retries are used up.
		retryCount = 0;
		FetchUuidTask task = new FetchUuidTask(new TaskCallback() {
			@Override
			public void onSuccess() {
				if (listener != null) {
					String uuid = DeviceIdStore.getInstance().getUuid();
					// A null or empty stored uuid reaches the listener as "".
					uuid = TextUtils.isEmpty(uuid) ? "" : uuid;
					listener.onSuccess(uuid);
				}
				if (refresh) {
					RegisterTask task = new RegisterTask();
					task.execute();
				}
				if (pendingEvents.size() > 0) {
					addEvent(null);
				}
			}

			@Override
			public void onFailure() {
				if (listener != null) {
					listener.onFail("获取失败");
				}
			}
		});
		task.execute();
	}
	
	private void fetchUuidSilently(final boolean refresh) {
		fetchUuid(refresh, null);
	}

	/* 应用进入前台后开启计时器 */
	@Override
	public void onActive() {
		if (timer != null) {
			timer.start();
		}
	}

	/* 熄屏即代表事件时间计算的 stop， 并重新开始计时 */
	@Override
	public void onStop() {
		// Restarting also reruns refresh and reschedules both timer chains.
		if (timer != null) {
			timer.stop();
			timer.start();
		}
	}

	/* 应用退入后台，停止计时器 */
	@Override
	public void onInactive() {
		if (timer != null) {
			timer.stop();
		}
	}

	/* 开始计时，启动状态监控 */
	@Override
	public void onResume(Context context) {
		if (timer != null) {
			timer.start();
		}
		if (appStateMonitor != null) {
			appStateMonitor.start(appContext);
		}
		if (appStateMonitor != null) {
			appStateMonitor.resume(appContext);
		}
	}

	/* 停止计时 */
	@Override
	public void onPause(Context context) {
		if (appStateMonitor != null) {
			appStateMonitor.suspend(appContext);
		}
		if (timer != null) {
			timer.stop();
		}
	}

	@Override
	public void stop() {
		if (appStateMonitor != null) {
			appStateMonitor.destroy();
		}
		if (timer != null) {
			timer.stop();
		}
	}

	/* 定时上报回调 */
	protected void onReportTick() {
		resendCachedEvents();
	}

	/* 定时检查缓存数量，过多时上报 */
	protected void flushIfFull() {
		if (appContext == null) {
			return;
		}
		int count = EventStore.getInstance(appContext).getEventDao().countEvents();
		// Sending starts at 16 cached events.
		if (count > 15) {
			resendCachedEvents();
		}
	}

	/**
	 * One reusable runnable; each retry reads the flag and listener set by the latest fetchUuid
	 * call.
	 */
	private class RetryTask implements Runnable {
		private boolean refreshUuid = false;
		private UuidListener listener = null;
		public RetryTask() {
		}
		public void setRefreshUuid(boolean refreshUuid) {
			this.refreshUuid = refreshUuid;
		}
		public void setListener(UuidListener listener) {
			this.listener = listener;
		}
		@Override
		public void run() {
			fetchUuid(refreshUuid, listener);
		}
	}
}
