package com.gallevo.sdk;

/**
 * The drive once it has been analysed.
 */
public class AnalyzedDriveInfo extends DriveInfo {
}
