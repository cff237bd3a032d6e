package com.zentatec.ngx.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs listener calls on the main thread, in the order they were sent.
 */
public class ThreadMessenger {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void execute(Runnable runnable) {
		// Returns at once; the runnable always runs later, even when called on the main thread.
		handler.post(runnable);
	}
}
