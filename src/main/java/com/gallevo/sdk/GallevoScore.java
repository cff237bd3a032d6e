package com.gallevo.sdk;

/**
 * Score of a drive; -1 until the drive is analysed.
 */
public class GallevoScore {
  /**
   * -1 marks an unanalysed drive, so check for it before showing the score.
   */
  public int gallevoScore = -1;
}
