/*
 * An immutable result that can only be built through the two factories. Success is represented by
 * a null error code, and isSuccess and toString both derive from that.
 */
package com.gallevo.sdk;

/**
 * Outcome of an SDK operation: success, or an error code with a message.
 */
public final class GallevoOperationResult {
  private final GallevoErrorCode errorCode;
  private final String errorMessage;

  private GallevoOperationResult(GallevoErrorCode errorCode, String errorMessage) {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  public static GallevoOperationResult createSuccess() {
    return new GallevoOperationResult(null, null);
  }

  public static GallevoOperationResult createError(GallevoErrorCode errorCode, String errorMessage) {
    return new GallevoOperationResult(errorCode, errorMessage);
  }

  /**
   * A result made by createError with a null code also reports success here.
   */
  public boolean isSuccess() {
    return errorCode == null;
  }

  public GallevoErrorCode getErrorCode() {
    return errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public String toString() {
    // For example, SDK_NOT_SETUP with the message "no key" prints as "SDK_NOT_SETUP: no key".
    return isSuccess() ? "Success" : errorCode + ": " + errorMessage;
  }
}
