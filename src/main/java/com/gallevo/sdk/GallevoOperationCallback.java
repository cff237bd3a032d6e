package com.gallevo.sdk;

/**
 * Receives the result of an asynchronous SDK operation.
 */
public interface GallevoOperationCallback {
  /**
   * On success, both getErrorCode and getErrorMessage return null.
   */
  void onCompletion(GallevoOperationResult result);
}
