package com.gallevo.sdk;

/**
 * Ratings of the events of a drive; empty until the drive is analysed.
 */
public class GallevoEventRatings {
}
