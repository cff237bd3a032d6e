package com.gallevo.sdk;

/**
 * Reasons an SDK operation fails.
 */
public enum GallevoErrorCode {
  /**
   * Paired with a message in GallevoOperationResult. A success carries no code.
   */
  SDK_NOT_SETUP,
  INVALID_SDK_KEY,
  INVALID_DRIVER_ID,
  INVALID_TRACKING_ID,
  INSURANCE_PERIOD_NOT_ENABLED
}
