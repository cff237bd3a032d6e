package com.gallevo.sdk.core;

/**
 * A job for the JobQueue; it receives the kotlinx.coroutines Job that can cancel it.
 */
public interface JobCallback {
  /**
   * The job is typed Object; cast it to a kotlinx.coroutines Job to cancel it.
   */
  void onExecute(Object job);
}
