/*
 * Runs a repeating low-power Bluetooth LE scan for beacons that match one UUID, with matches
 * delivered as broadcasts to BeaconReceiver. start() sets the scanning flag and posts this
 * runnable to AsyncExecutor. Each run() starts a scan, schedules a stop 30 seconds later, and
 * reposts itself after a delay that grows each time. stop() clears the flag, so the next queued
 * run returns early, and it also stops the current scan.
 */
package com.gallevo.sdk.services;

import android.app.PendingIntent;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.core.AsyncExecutor;
import com.gallevo.sdk.core.SdkUtils;
import com.gallevo.sdk.receiver.BeaconReceiver;
import com.gallevo.sdk.utilities.BluetoothUtils;
import com.gallevo.sdk.utilities.Logger;
import com.gallevo.sdk.utilities.PermissionChecks;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BeaconScanner implements Runnable {

  private final Context context;
  private final UUID uuid;
  /**
   * Checked by run() to decide whether the cycle continues; stop() acts only while it is true.
   */
  private boolean scanning;
  /**
   * Doubled before each reschedule and capped at 60, so the gaps are 2, 4, 8, 16, 32 and then 60
   * minutes. start() does not reset it.
   */
  private long backoffMinutes = 1;

  public BeaconScanner(Context context, UUID uuid) {
    this.context = context;
    this.uuid = uuid;
  }

  public void start() {
    this.scanning = true;
    AsyncExecutor.post(context, this);
  }

  public void stop() {
    // The early return means a repeated stop() does not call stopBeaconScan a second time.
    if (!scanning) return;

    scanning = false;
    SdkUtils.stopBeaconScan(context);
  }

  private static void startBeaconScan(Context context, UUID uuid) {
    // When this check fails, nothing is scanned and nothing is logged.
    if (PermissionChecks.isSupported()) {
      BluetoothLeScanner scanner = BluetoothUtils.getBluetoothLeScanner(context);
      if (scanner == null) {
        Logger.debug("BeaconScanner", "startBeaconScan",
            "Failed to start beacon scanning. Bluetooth not available");
      } else {
        Intent intent = new Intent(context, BeaconReceiver.class);
        // Passing -1 for both values to buildBeaconScanFilter is how this scan matches on the uuid
        // alone.
        List<ScanFilter> filters = Collections.singletonList(SdkUtils.buildBeaconScanFilter(uuid, -1, -1));
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
        // The PendingIntent form of startScan returns an int status code, which is logged as text;
        // the broadcast uses request code 100 and no flags.
        Logger.debug("BeaconScanner", "startBeaconScan", "Beacon Scan Start: %s",
            String.valueOf(scanner.startScan(filters, builder.build(),
                PendingIntent.getBroadcast(context, 100, intent, 0))));
      }
    }
  }

  @Override
  public void run() {
    // A stop() between posts ends the cycle here, but a stop that was already posted still runs.
    if (!scanning) return;

    startBeaconScan(context, uuid);

    // schedule scenario where we stop scanning
    AsyncExecutor.postDelayed(context, new Runnable() {
      @Override
      public void run() {
        SdkUtils.stopBeaconScan(context);
      }
    }, TimeUnit.SECONDS.toMillis(30));

    // On the first run 1 becomes 2, so the next scan is due in 2 min + 30 s = 150,000 ms. That is
    // after this scan's 30-second stop.
    backoffMinutes = Math.min(2 * backoffMinutes, 60 /* max */);
    long nextScanInMillis = TimeUnit.MINUTES.toMillis(backoffMinutes) + TimeUnit.SECONDS.toMillis(30);
    AsyncExecutor.postDelayed(context, this, nextScanInMillis);
  }
}
