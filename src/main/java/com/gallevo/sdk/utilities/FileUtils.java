/*
 * Helpers around the SDK's own directory inside the app's files dir, plus input validation,
 * logging of operation results and conversion of a platform Location into the SDK's GPS point.
 * Reading and writing both resolve file names inside that directory and create it on demand.
 */
package com.gallevo.sdk.utilities;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.gallevo.sdk.GallevoOperationResult;
import com.gallevo.sdk.data.GPS;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files of the SDK (under files/gallevo), input checks and small conversions.
 */
public final class FileUtils {
  private static final String BUILD_VERSION = "1.0.0";

  private FileUtils() {
  }

  public static String getBuildVersion() {
    return BUILD_VERSION;
  }

  /**
   * A valid input has 1 to 256 characters, none of them a control character.
   */
  public static boolean isValidInput(String input) {
    // null, empty and longer-than-256 strings fail before the character scan; exactly 256
    // characters pass.
    if (input == null || input.isEmpty() || input.length() > 256) {
      return false;
    }
    for (int i = 0; i < input.length(); i++) {
      // isISOControl covers U+0000 to U+001F and U+007F to U+009F, so tabs and newlines are
      // rejected.
      if (Character.isISOControl(input.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  public static void logOperationResult(GallevoOperationResult result) {
    Logger.log("Gallevo", "operationResult", "%s", result);
  }

  public static File getFilesDirectory(Context context) {
    File directory = new File(context.getFilesDir(), "gallevo");
    if (!directory.exists()) {
      // If creation fails, the later open or read of a file in the directory throws IOException.
      directory.mkdirs();
    }
    return directory;
  }

  public static JSONObject readJsonFile(Context context, String name) {
    File file = new File(getFilesDirectory(context), name);
    try {
      // The file is read whole and decoded as UTF-8; a missing file or invalid JSON is logged and
      // gives null.
      return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    } catch (IOException | JSONException e) {
      Logger.log("FileUtils", "readJsonFile", "Cannot read %s: %s", name, e.getMessage());
      return null;
    }
  }

  public static void writeFile(Context context, String name, byte[] bytes) throws IOException {
    // Overwrites any existing file of that name; try-with-resources closes the stream even when
    // write throws.
    try (FileOutputStream out = new FileOutputStream(new File(getFilesDirectory(context), name))) {
      out.write(bytes);
    }
  }

  public static void assertNotOnMainThread() {
    // Compares loopers, so a background thread without a looper also passes.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new IllegalStateException("Must not be called on the main thread");
    }
  }

  public static GPS toGps(Location location) {
    GPS gps = new GPS();
    gps.timestamp = location.getTime();
    gps.latitude = location.getLatitude();
    gps.longitude = location.getLongitude();
    gps.altitude = location.getAltitude();
    // -1 marks a speed, bearing or accuracy that the location does not carry.
    gps.rawSpeed = location.hasSpeed() ? location.getSpeed() : -1;
    gps.course = location.hasBearing() ? location.getBearing() : -1;
    gps.horizontalAccuracy = location.hasAccuracy() ? location.getAccuracy() : -1;
    // The receive time is set to the fix time.
    gps.receivedAtTimestamp = gps.timestamp;
    return gps;
  }
}
