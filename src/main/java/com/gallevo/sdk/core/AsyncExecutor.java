/*
 * Lazily starts one HandlerThread on first use and sends every post, delayed and execute call to
 * its Handler. Tasks therefore run one at a time on that thread: posted tasks in posting order,
 * and delayed tasks when their time comes. Each task is wrapped by guarded before it is posted.
 */
package com.gallevo.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.gallevo.sdk.utilities.Logger;

/**
 * The SDK's own thread ("ZDExecService1"): SDK work runs there in order, one task at a time. A
 * task that throws is logged and the thread goes on.
 */
public final class AsyncExecutor {
  private static Handler handler;

  private AsyncExecutor() {
  }

  /**
   * Synchronized so that two first calls made at the same time still create only one thread and
   * one Handler.
   */
  private static synchronized Handler handler() {
    if (handler == null) {
      HandlerThread thread = new HandlerThread("ZDExecService1");
      thread.start();
      handler = new Handler(thread.getLooper());
    }
    return handler;
  }

  public static Looper getLooper() {
    return handler().getLooper();
  }

  public static void post(Context context, Runnable runnable) {
    handler().post(guarded(runnable));
  }

  public static void postDelayed(Context context, Runnable runnable, long delayMillis) {
    handler().postDelayed(guarded(runnable), delayMillis);
  }

  public static void execute(Context context, Runnable runnable) {
    post(context, runnable);
  }

  public static void runAsync(Context context, Runnable runnable) {
    post(context, runnable);
  }

  public static void runDelayed(Context context, Runnable runnable, long delayMillis) {
    postDelayed(context, runnable, delayMillis);
  }

  /**
   * onFinished runs in finally, so it is called even when run throws. The exception then reaches
   * the guarded wrapper applied by post, which logs it.
   */
  public static void executeWithCallback(Context context, final TaskCallback callback) {
    post(context, new Runnable() {
      @Override
      public void run() {
        try {
          callback.run();
        } finally {
          callback.onFinished();
        }
      }
    });
  }

  private static Runnable guarded(final Runnable runnable) {
    return new Runnable() {
      @Override
      public void run() {
        try {
          runnable.run();
        } catch (RuntimeException e) {
          Logger.logException("AsyncExecutor", "run", e, "Task failed");
        }
      }
    };
  }
}
