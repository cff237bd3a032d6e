package com.gallevo.sdk;

/**
 * Describes a mock accident: the confidence of the potential (first) and final callbacks, their
 * confidence numbers (-1 derives one from the confidence) and the delay between them.
 */
public final class GallevoMockAccidentConfiguration {
  /**
   * Defaults give a LOW potential callback, then a HIGH final callback 5 seconds later, both with
   * derived numbers.
   */
  private GallevoAccidentConfidence potentialCallbackConfidence = GallevoAccidentConfidence.LOW;
  private int potentialCallbackConfidenceNumber = -1;
  private GallevoAccidentConfidence finalCallbackConfidence = GallevoAccidentConfidence.HIGH;
  private int finalCallbackConfidenceNumber = -1;
  /**
   * Measured in seconds, not milliseconds.
   */
  private int delayBetweenCallbacksSeconds = 5;

  public GallevoAccidentConfidence getPotentialCallbackConfidence() {
    return potentialCallbackConfidence;
  }

  public int getPotentialCallbackConfidenceNumber() {
    return potentialCallbackConfidenceNumber;
  }

  public GallevoAccidentConfidence getFinalCallbackConfidence() {
    return finalCallbackConfidence;
  }

  public void setFinalCallbackConfidence(GallevoAccidentConfidence finalCallbackConfidence) {
    this.finalCallbackConfidence = finalCallbackConfidence;
  }

  public int getFinalCallbackConfidenceNumber() {
    return finalCallbackConfidenceNumber;
  }

  public int getDelayBetweenCallbacksSeconds() {
    return delayBetweenCallbacksSeconds;
  }
}
