/*
 * Success and failure hooks passed to background send and uuid fetch tasks.
 */
package com.mellador.stat.core;

public interface TaskCallback {
	void onSuccess();
	void onFailure();
}
