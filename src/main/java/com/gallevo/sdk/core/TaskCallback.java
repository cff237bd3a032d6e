package com.gallevo.sdk.core;

/**
 * Work for the SDK thread; onFinished runs after run, even when run throws.
 */
public interface TaskCallback {
  void run();

  /**
   * Put cleanup here rather than at the end of run.
   */
  void onFinished();
}
