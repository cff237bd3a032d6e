package com.gallevo.sdk;

/**
 * The drive as known on the device when it ends.
 */
public class EstimatedDriveInfo extends DriveInfo {
}
