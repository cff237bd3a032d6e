/*
 * Detects hard braking from GPS fixes and motion readings. onGps accepts fixes by accuracy,
 * spacing and speed, slides a pair of 30-second windows, and turns the latest fixes into
 * speed-change and brake-candidate points. onMotion turns each reading into a smoothed XY
 * acceleration sample. detectHardBrake is run by onTimer for the current window and by onGps for
 * the previous window when the current one is passed. It reports a HardBrake event when the
 * strongest GPS deceleration, the nearest acceleration peak and gyroscope activity together score
 * low enough.
 */
package com.gallevo.sdk.core;

import com.gallevo.sdk.data.DataPoint;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.ValidityCheck;
import com.gallevo.sdk.utilities.CountBuffer;
import com.gallevo.sdk.utilities.GeoUtils;
import com.gallevo.sdk.utilities.TimedDataBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HardBrakeDetector extends MotionDetectorBase {

  /**
   * A deceleration estimate centred on one GPS fix, kept with that fix so a reported event can
   * carry its coordinates.
   */
  private static class BrakeCandidate implements DataPoint {
    @Override
    public long getTimestamp() {
      return timestamp;
    }

    long timestamp;
    double value;
    GPS location;
  }

  /**
   * Per-second change between two successive speed spreads, stamped at the second of the four
   * fixes used.
   */
  private static class SpeedChange implements DataPoint {
    @Override
    public long getTimestamp() {
      return timestamp;
    }

    long timestamp;
    double value;
  }

  /**
   * Mean XY acceleration magnitude over the recent readings, stamped with the first reading's
   * time.
   */
  private static class MotionSample implements DataPoint {
    @Override
    public long getTimestamp() {
      return timestamp;
    }

    long timestamp;
    double value;
  }

  /**
   * Mean of three consecutive slopes, stamped at the second of the four motion samples used.
   */
  private static class Sample implements DataPoint {
    @Override
    public long getTimestamp() {
      return timestamp;
    }

    long timestamp;
    double value;
  }

  /**
   * The highest motion sample value seen while a peak is open.
   */
  private static class Peak implements DataPoint {
    @Override
    public long getTimestamp() {
      return timestamp;
    }

    long timestamp;
    double value;
  }

  /**
   * Bounds in milliseconds, -1 until the first accepted fix sets them; afterwards the current
   * window always begins where the previous one ends.
   */
  private long windowStart = -1L;
  private long windowEnd = -1L;
  private long previousWindowStart = -1L;
  private long previousWindowEnd = -1L;

  /**
   * Accepted fixes since the last reset; at least 10 are needed before onGps checks the previous
   * window.
   */
  private int gpsInWindow;
  private boolean windowStarted = false;
  private GPS lastGps;
  private CountBuffer<Motion> recentMotion;
  private TimedDataBuffer<Motion> motionHistory;
  private TimedDataBuffer<BrakeCandidate> brakeCandidates;
  private TimedDataBuffer<SpeedChange> speedChanges;
  private CountBuffer<GPS> recentGps;
  private TimedDataBuffer<MotionSample> motionSamples;

  public HardBrakeDetector(BluetoothDeviceStore deviceStore,
                           long windowDurationMillis,
                           boolean backgroundCollectionMode) {
    super(deviceStore, windowDurationMillis, backgroundCollectionMode);

    gpsInWindow = 0;
    lastGps = null;
    recentMotion = new CountBuffer<>(6, Motion.class);
    motionHistory = new TimedDataBuffer<>(90, Motion.class);
    brakeCandidates = new TimedDataBuffer<>(90, BrakeCandidate.class);
    speedChanges = new TimedDataBuffer<>(90, SpeedChange.class);
    recentGps = new CountBuffer<>(5, GPS.class);
    motionSamples = new TimedDataBuffer<>(90, MotionSample.class);
  }

  @Override
  public void onMotion(Motion motion) {
    if (motion == null) {
      return;
    }

    recentMotion.addPoint(motion);
    motionHistory.addPoint(motion);

    MotionSample sample;
    List<Motion> buffer_ = recentMotion.getPoints();
    // A null or empty buffer gives a sample with timestamp 0 and value 0.0.
    if (buffer_ == null || buffer_.size() == 0) {
      sample = new MotionSample();
    } else {
      double sum = 0.0;
      for (Motion mot : buffer_) {
        sum += mot.accelerationXYMagnitude();
      }

      sample = new MotionSample();
      sample.timestamp = buffer_.get(0).timestamp;
      sample.value = sum / buffer_.size();
    }

    motionSamples.addPoint(sample);
  }

  /**
   * Slope per second: values 1.0 and 2.5 taken 500 ms apart give 1.5 / 0.5 = 3.0; equal timestamps
   * return 0 rather than divide by zero.
   */
  private double computeSlope(MotionSample p1, MotionSample p2) {
    double dTime = (p2.timestamp - p1.timestamp) / 1000.0;
    if (dTime == 0) {
      return 0.;
    }

    double slope = (p2.value - p1.value) / dTime;
    return slope;
  }

  private double speedSpread(GPS gps1, GPS gps2, GPS gps3) {
    double spread = StatsUtil.spread(Arrays.asList(
        gps1.rawSpeed, gps2.rawSpeed, gps3.rawSpeed));
    return spread;
  }

  @Override
  public void onTimer(long timestamp) {
    // The timer runs the current window, whose bounds belong to this instance;
    // onGps instead runs the previous window when the current one rolls over.
    detectHardBrake(windowStart, windowEnd);
  }

  /**
   * Both checks must pass; a null argument throws NullPointerException.
   */
  public static Boolean isUsable(ValidityCheck validityCheck) {
    return validityCheck.isPresent() && validityCheck.isValid();
  }

  /**
   * Takes window bounds in milliseconds and returns without reporting when either GPS-derived list
   * is empty in that range or any score test fails.
   */
  private void detectHardBrake(long startTime, long endTime) {
    BrakeCandidate strongestBrakeCandidate = null;
    List<BrakeCandidate> brakeCandidatesInWindow;
    synchronized (brakeCandidates) {
      brakeCandidatesInWindow =
          brakeCandidates.getPointsInRangeBounded(startTime, endTime, true, true);
    }
    double minScore = -1;
    // Keeps the most negative value; because of >=, a tie goes to the later point. The -1 start is
    // replaced at index 0.
    for (int i = 0; i < brakeCandidatesInWindow.size(); ++i) {
      if (i == 0 || minScore >= brakeCandidatesInWindow.get(i).value) {
        minScore = brakeCandidatesInWindow.get(i).value;
        strongestBrakeCandidate = brakeCandidatesInWindow.get(i);
      }
    }

    SpeedChange strongestSpeedChange = null;
    List<SpeedChange> speedChangesInWindow;
    synchronized (speedChanges) {
      speedChangesInWindow =
          speedChanges.getPointsInRangeBounded(startTime, endTime, true, true);
    }
    double minSpeedChange = -1;
    for (int i = 0; i < speedChangesInWindow.size(); ++i) {
      if (i == 0 || minSpeedChange >= speedChangesInWindow.get(i).value) {
        minSpeedChange = speedChangesInWindow.get(i).value;
        strongestSpeedChange = speedChangesInWindow.get(i);
      }
    }

    if (strongestBrakeCandidate == null || strongestSpeedChange == null) {
      return;
    }

    // Linear pre-screen on the strongest GPS deceleration and speed change
    double intercept = -0.3811;
    double coef = 0.7325;
    double coef_1 = 0.7527;
    // Example: brake -5.0 and speed change -2.0 give -3.6625 - 1.5054 - 0.3811 = -5.549, which
    // passes the -1.5 test.
    double d = strongestBrakeCandidate.value * coef + strongestSpeedChange.value * coef_1 + intercept;

    if (!(d <= -1.5)) {
      return;
    }

    long middle = strongestBrakeCandidate.timestamp;
    // Samples are fetched 8 s either side but slopes kept only within 7 s, so slopes near the
    // edges still have neighbours.
    long middleBefore = middle - 8000;
    long middleAfter = middle + 8000;

    List<MotionSample> range;
    synchronized (motionSamples) {
      range = motionSamples.getPointsInRangeBounded(middleBefore, middleAfter, true, true);
    }

    List<Sample> sl = new ArrayList<>();
    // Needs four samples per slope group; with fewer than four the bound is at most 0 and no
    // slopes are made.
    for (int i = 0; i < range.size() - 3; ++i) {
      MotionSample p1 = range.get(i);
      MotionSample p2 = range.get(i + 1);
      MotionSample p3 = range.get(i + 2);
      MotionSample p4 = range.get(i + 3);

      double s1 = computeSlope(p1, p2);
      double s2 = computeSlope(p2, p3);
      double s3 = computeSlope(p3, p4);

      double stot = (s1 + s2 + s3) / 3.0;
      Sample s = new Sample();
      s.timestamp = p2.timestamp;
      s.value = stot;
      if (p2.timestamp >= middle - 7000 && p2.timestamp <= middle + 7000) {
        sl.add(s);
      }
    }

    // The peak loop pairs raw and sl by index and stops at the shorter list.
    List<MotionSample> raw = motionSamples.getPointsInRange(
        middle - 7000, middle + 7000);

    // A peak opens on a steep rise and closes once the slope has fallen and recovered
    List<Peak> peaks = new ArrayList<>();
    long peakStartTime = -1;
    Peak currentPeak = null;
    boolean peakPredicted = false;

    for (int i = 0; i < Math.min(sl.size(), raw.size()); ++i) {
      double s = sl.get(i).value;
      // A slope above 0.75 opens a peak; while open it tracks the highest raw value, a slope below
      // -0.1 marks the fall, and the next slope above -0.1 records the peak. A peak still open at
      // the end is dropped.
      if (s > 0.75 && peakStartTime == -1) {
        peakStartTime = sl.get(i).timestamp;
        currentPeak = new Peak();
        currentPeak.timestamp = raw.get(i).timestamp;
        currentPeak.value = raw.get(i).value;
      } else {
        if (peakStartTime != -1) {
          if (currentPeak.value <= raw.get(i).value) {
            currentPeak.timestamp = raw.get(i).timestamp;
            currentPeak.value = raw.get(i).value;
          }

          if (s < -0.1) {
            peakPredicted = true;
          }
        }

        if (peakPredicted && s > -0.1) {
          peaks.add(currentPeak);
          peakStartTime = -1;
          peakPredicted = false;
        }
      }
    }

    // Picks the peak nearest the candidate's time, the later one on a tie; with no peaks
    // predictedScore stays 0.
    double minDiff = -1;
    double predictedScore = 0.0;
    for (int i = 0; i < peaks.size(); ++i) {
      double dd = Math.abs(peaks.get(i).timestamp - middle);
      if (i == 0 || dd <= minDiff) {
        minDiff = dd;
        predictedScore = peaks.get(i).value;
      }
    }

    List<Motion> motion;
    synchronized (motionHistory) {
      motion = motionHistory.getPointsInRangeBounded(startTime, endTime, true, true);
    }

    double gyroMaxFft = 0.0;
    // Needs at least 10 readings. Takes each gyroscope axis's root mean square and keeps the
    // largest; X readings 3 and 4 give sqrt(25 / 2) ≈ 3.54.
    if (!motion.isEmpty() && motion.size() >= 10) {
      double gyroAvgFX = 0.0,
             gyroAvgFY = 0.0,
             gyroAvgFZ = 0.0;
      int n = 0;
      for (Motion mot : motion) {
        gyroAvgFX += mot.gyroscopeX * mot.gyroscopeX;
        gyroAvgFY += mot.gyroscopeY * mot.gyroscopeY;
        gyroAvgFZ += mot.gyroscopeZ * mot.gyroscopeZ;
        n += 1;
      }

      gyroAvgFX = Math.sqrt(gyroAvgFX / n);
      gyroAvgFY = Math.sqrt(gyroAvgFY / n);
      gyroAvgFZ = Math.sqrt(gyroAvgFZ / n);

      gyroMaxFft = Math.max(Math.max(gyroAvgFX, gyroAvgFY), gyroAvgFZ);
    }

    // Example: brake -5.0, speed change -2.0, peak 1.0, gyro 0.5 give -2.4475 - 0.5782 - 0.5841 +
    // 0.645 - 0.9336 = -3.8984, at most -3.6, so an event with magnitude 3.8984 is reported.
    double score = strongestBrakeCandidate.value * 0.4895
        + strongestSpeedChange.value * 0.2891
        + predictedScore * -0.5841
        + gyroMaxFft * 1.2900
        + -0.9336;

    if (score <= -3.6) {
      JSONObject jsonData = new JSONObject();
      // If put throws, the exception is dropped and the event's data has no magnitude.
      try {
        jsonData.put("magnitude_mps2", Math.abs(score));
      } catch (JSONException e) {
      }
      // The event is timed at the brake candidate and uses its fix as both start and end location.
      reportEvent(new Event.Builder(EventType.HardBrake,
          "sdk_hard_brake_v1",
          strongestBrakeCandidate.timestamp, eventSource)
          .setData(jsonData.toString())
          .setStartLocation(
              strongestBrakeCandidate.location.latitude,
              strongestBrakeCandidate.location.longitude)
          .setEndLocation(
              strongestBrakeCandidate.location.latitude,
              strongestBrakeCandidate.location.longitude).build());
    }
  }

  @Override
  public void onGps(GPS _gps) {
    if (_gps == null) {
      return;
    }

    boolean validSpeed = false;
    // A fix is accepted only with accuracy at most 30, more than 500 ms after the last accepted
    // fix, and non-negative speed; lastGps moves only on accepted fixes.
    if (_gps.horizontalAccuracy <= 30.0) {
      boolean isSpacedFromLastGps =
          lastGps == null || (_gps.timestamp - lastGps.timestamp) > 500;
      boolean hasValidSpeed = _gps.rawSpeed >= 0;
      validSpeed = (isSpacedFromLastGps && hasValidSpeed);
    }

    if (validSpeed) {
      if (!windowStarted) {
        // The previous window starts at the first fix and the current one follows it
        previousWindowStart = _gps.timestamp;
        // Example: a first fix at 100000 gives a previous window of 100000–130000 and a current
        // one of 130000–160000.
        previousWindowEnd = windowStart = previousWindowStart + 30000;
        windowEnd = windowStart + 30000;
        windowStarted = true;
      }

      // A fix past windowEnd moves both windows forward by one 30 s step, even if it lies several
      // windows later. The previous window is checked first, and only if 10 fixes have come since
      // the last reset.
      if (_gps.timestamp > windowEnd) {
        if (gpsInWindow >= 10) {
          detectHardBrake(previousWindowStart, previousWindowEnd);
          gpsInWindow = 0;
        }

        previousWindowStart = windowStart;
        previousWindowEnd = windowEnd;
        windowStart = windowEnd;
        windowEnd = windowStart + 30000;
      }

      recentGps.addPoint(_gps);
      gpsInWindow += 1;
      lastGps = _gps;

      // Example: spreads 1.0 then 3.0 with fixes b and c one second apart give a speed change of
      // 2.0 at b.
      if (recentGps.getPoints().size() >= 4) {
        List<GPS> points = recentGps.getPoints();
        GPS a = points.get(0)
          , b = points.get(1)
          , c = points.get(2)
          , d = points.get(3);

        double s0 = speedSpread(a, b, c);
        double s1 = speedSpread(b, c, d);
        long timestamp = b.timestamp;
        double deltaTime = (c.timestamp - b.timestamp) / 1000.0;

        SpeedChange speedChange = new SpeedChange();
        speedChange.timestamp = timestamp;
        speedChange.value = (s1 - s0) / deltaTime;
        speedChanges.addPoint(speedChange);
      }

      if (recentGps.getPoints().size() >= 5) {
        List<GPS> points = recentGps.getPoints();
        GPS a = points.get(0)
          , b = points.get(1)
          , c = points.get(2)
          , d = points.get(3)
          , e = points.get(4);

        // b0 and b1 are speed slopes into fix c; c0 and c1 are slopes out of it.
        double b0 = (c.rawSpeed - a.rawSpeed) / ((c.timestamp - a.timestamp) / 1000.0);
        double b1 = (c.rawSpeed - b.rawSpeed) / ((c.timestamp - b.timestamp) / 1000.0);

        double c0 = (d.rawSpeed - c.rawSpeed) / ((d.timestamp - c.timestamp) / 1000.0);
        double c1 = (e.rawSpeed - c.rawSpeed) / ((e.timestamp - c.timestamp) / 1000.0);

        double startLat = a.latitude;
        double startLng = a.longitude;

        double endLat = c.latitude;
        double endLng = c.longitude;

        double d0 = GeoUtils.distance(startLat, startLng, endLat, endLng);
        double d1 = GeoUtils.distance(e.latitude, e.longitude, c.latitude, c.longitude);

        double dt0 = (c.timestamp - a.timestamp) / 1000.0;
        double dt1 = (e.timestamp - c.timestamp) / 1000.0;
        double dt = (e.timestamp - a.timestamp) / 1000.0;

        double v0 = d0 / dt0;
        double v1 = d1 / dt1;
        // d2 compares position-derived speeds before and after c across the whole span, then
        // doubles the result.
        double d2 = 2.0 * (v1 - v0) / dt;

        // b0 and c1 appear twice and d2 three times in the nine values; after sorting, the mean of
        // the middle three is a weighted estimate that is robust to a single outlier.
        double[] bc = new double[] {b0, b0, b1, c0, c1, c1, d2, d2, d2};
        Arrays.sort(bc);
        double v = (bc[3] + bc[4] + bc[5]) / 3.0;

        BrakeCandidate brakeCandidate = new BrakeCandidate();
        brakeCandidate.timestamp = c.timestamp;
        brakeCandidate.location = c;
        brakeCandidate.value = v;
        brakeCandidates.addPoint(brakeCandidate);
      }
    }
  }
}
