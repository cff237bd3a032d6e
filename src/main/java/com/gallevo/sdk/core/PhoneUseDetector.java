package com.gallevo.sdk.core;

import com.gallevo.sdk.data.DataConstants;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.ValidityCheck;
import com.gallevo.sdk.utilities.CountBuffer;
import com.gallevo.sdk.utilities.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PhoneUseDetector extends MotionDetectorBase {

  // ratio thresholds indexed by the number of ten-minute intervals in the trip
  private static double[] DURATION_THRESHOLDS = {
      0.5459491, 0.4730827, 0.41691700, 0.38079700, 0.35841560, 0.30303780,
      0.28046890, 0.28789300, 0.28113100, 0.27143410, 0.25585400, 0.22693520,
      0.21716740, 0.22487980, 0.20382080, 0.22557600, 0.22204710
  };

  // Trips spanning this many ten-minute intervals or more use VERY_LONG_TRIP_DURATION
  // as the threshold
  private static int VERY_LONG_TRIP_DURATION_THRESHOLD = 17;
  private static double VERY_LONG_TRIP_DURATION = 0.2067597;

  // phone use segment stats
  private static class SegmentStats {
    double meanAngle;
    double meanAngleChange;
    double meanSwitchChange;
  }

  private static class Sample {
    Quaternion rotation;
    long timestamp;
  }

  private static class Segment {
    TimeWindow window;
    SegmentStats stats;
  }

  private int gyroWindowSize;
  private int angleWindowSize;

  // gyro values sliding window
  private CountBuffer<Double> gyroXWindow;
  private CountBuffer<Double> gyroYWindow;
  private CountBuffer<Double> gyroZWindow;

  // smooothed gyro values sliding window
  private CountBuffer<Double> smoothedGyroXWindow;
  private CountBuffer<Double> smoothedGyroYWindow;
  private CountBuffer<Double> smoothedGyroZWindow;

  private TripTracker tripTracker;

  // list of interesting segments
  private List<Segment> segments;

  private List<Sample> samples = null;

  private List<TimeWindow> phoneUseSegments;

  @Override public void onGps(GPS gps) {

  }

  public PhoneUseDetector(long startTimestamp, BluetoothDeviceStore dataStore,
      boolean isSimulation) {
    super(dataStore, startTimestamp, isSimulation);
    Logger.log("Starting phoneuse detector");

    int intervalTime = DataConstants.intervalTime;

    gyroWindowSize = 5;
    angleWindowSize = 10;

    gyroXWindow = new CountBuffer<Double>(gyroWindowSize, Double.class);
    gyroYWindow = new CountBuffer<Double>(gyroWindowSize, Double.class);
    gyroZWindow = new CountBuffer<Double>(gyroWindowSize, Double.class);

    smoothedGyroXWindow = new CountBuffer<Double>(angleWindowSize, Double.class);
    smoothedGyroYWindow = new CountBuffer<Double>(angleWindowSize, Double.class);
    smoothedGyroZWindow = new CountBuffer<Double>(angleWindowSize, Double.class);

    tripTracker = new TripTracker();

    segments = new ArrayList<>();
    phoneUseSegments = new ArrayList<>();

    samples = new ArrayList<Sample>();
  }

  private SegmentStats computeSegmentStats(TimeWindow window) {
    int count = 0;
    double sumAngle = 0;
    double sumAngleChange = 0;
    int angleChangeCount = 0;
    double sumAngleChangePeaks = 0;

    double[] previousAngle = null;

    // Stats use consecutive triples of samples, so fewer than three samples leaves count at zero
    // and every mean at 0.0.
    for (int i = 0; i < samples.size() - 2; i++) {
      Sample one = samples.get(i);
      Sample two = samples.get(i + 1);
      Sample three = samples.get(i + 2);

      if (one.timestamp >= window.start && one.timestamp <= window.end
          && two.timestamp >= window.start && two.timestamp <= window.end
          && three.timestamp >= window.start && three.timestamp <= window.end) {

        // get the angle between sample one and two
        double[] firstAngle = computeRotationAngles(one.rotation, two.rotation);

        // get the angle between sample two and three
        double[] secondAngle = computeRotationAngles(two.rotation, three.rotation);

        count++; // number of samples -2

        // sumAngle stores summation of angles
        sumAngle += firstAngle[0];

        // sumAngleChange is summation of dot product between two
        // successive angles. It is used to check whether there is
        // smoothness in the rotation
        double dot = quaternionDot(firstAngle, secondAngle);
        sumAngleChange += Math.abs(dot);

        // angleChangeCount stores the count of samples with angle > 0.175 rad (about 10 degrees)
        if (firstAngle[0] > 0.175) {
          // meanSwitchChange compares each large rotation (above 0.175 rad) with the previous
          // large one, so the first peak adds to the count but adds no dot product.
          if (previousAngle == null) {
            previousAngle = firstAngle;
            angleChangeCount++;
          } else {
            dot = quaternionDot(previousAngle, firstAngle);
            sumAngleChangePeaks += Math.abs(dot);
            angleChangeCount++;
            previousAngle = firstAngle;
          }
        }
      }
    }

    SegmentStats stats = new SegmentStats();
    stats.meanAngle = (count == 0) ? 0.0 : sumAngle / count;
    stats.meanAngleChange = (count == 0) ? 0.0 : sumAngleChange / count;
    stats.meanSwitchChange =
        (angleChangeCount == 0) ? 0.0 : sumAngleChangePeaks / angleChangeCount;
    return stats;
  }

  private boolean isSegmentValid(TimeWindow segmentWindow) {
    return segmentWindow != null && segmentWindow.end >= segmentWindow.start
        && (segments.isEmpty() ||
        segments.get(segments.size() - 1).window.end <= segmentWindow.start);
  }

  @Override synchronized public void onMotion(Motion motion) {
    // An all-zero attitude is treated as no reading and dropped before it reaches any window.
    if (motion == null || (0.0 == motion.roll && 0.0 == motion.pitch && 0.0 == motion.yaw)) {
      return;
    }

    // maintain a set of recent gyro values.
    gyroXWindow.add(motion.gyroscopeX);
    gyroYWindow.add(motion.gyroscopeY);
    gyroZWindow.add(motion.gyroscopeZ);

    // The five-sample window has to fill before a deviation can be taken, and the ten-value
    // smoothed window then has to fill before the tracker is updated.
    if (gyroXWindow.values().size() < gyroWindowSize) {
      return;
    }

    double smoothedGyroX = standardDeviation(gyroXWindow.values());
    double smoothedGyroY = standardDeviation(gyroYWindow.values());
    double smoothedGyroZ = standardDeviation(gyroZWindow.values());

    smoothedGyroXWindow.add(smoothedGyroX);
    smoothedGyroYWindow.add(smoothedGyroY);
    smoothedGyroZWindow.add(smoothedGyroZ);

    if (smoothedGyroXWindow.values().size() < angleWindowSize) {
      return;
    }

    // get the smoothened gyro values
    double avgGyroX = SdkUtils.average(smoothedGyroXWindow.values());
    double avgGyroY = SdkUtils.average(smoothedGyroYWindow.values());
    double avgGyroZ = SdkUtils.average(smoothedGyroZWindow.values());

    tripTracker.update(motion.timestamp, avgGyroX, avgGyroY, avgGyroZ);

    TimeWindow smoothedGyroWindow = tripTracker.getWindow();

    // this is the orientation of the phone
    Quaternion currentRotation =
        new Quaternion(motion.quaternionW, motion.quaternionX, motion.quaternionY,
            motion.quaternionZ);

    Sample currentSample = new Sample();
    currentSample.rotation = currentRotation;
    currentSample.timestamp = motion.timestamp;

    // when the tracker's window forms a valid new segment,
    // close it and do post processing of that segment
    if (isSegmentValid(smoothedGyroWindow)) {
      Segment newSegment = new Segment();
      newSegment.window = smoothedGyroWindow;
      newSegment.stats = computeSegmentStats(smoothedGyroWindow);
      segments.add(newSegment);
      // Samples are cleared after each segment so the next segment's stats use only rotations
      // collected after it.
      samples.clear();
    }

    // Sampling starts only once all three smoothed gyro averages exceed 0.2, and then continues
    // for every later motion until a new segment clears the list.
    if ((!samples.isEmpty() ||
        (avgGyroX > 0.2 && avgGyroY > 0.2 && avgGyroZ > 0.2))) {
      if (currentSample.rotation.isValid()) {
        samples.add(currentSample);
      }
    }
  }

  private double quaternionDot(double[] rotation1, double[] rotation2) {
    // The dot product is taken only when both rotation angles are positive; otherwise it counts as
    // zero.
    if (rotation1[0] > 0 && rotation2[0] > 0) {
      return rotation1[1] * rotation2[1] +
          rotation1[2] * rotation2[2] +
          rotation1[3] * rotation2[3];
    } else {
      return 0;
    }
  }

  private double[] computeRotationAngles(Quaternion first, Quaternion second) {
    Quaternion diff = second.multiply(first.inverse());
    // The rotation angle is twice the arccos of the relative quaternion's w component, e.g. w =
    // 0.5 gives 2 * acos(0.5), about 2.094 rad.
    double angle = 2.0d * Math.acos(diff.getW());
    double sinTheta = Math.sin(angle / 2);
    return new double[] {
        angle, diff.getX() / sinTheta, diff.getY() / sinTheta,
        diff.getZ() / sinTheta
    };
  }

  private double standardDeviation(LinkedList<Double> sliding_window) {

    // Standard deviation from the sum and the sum of squares in a single pass.

    if (sliding_window == null || sliding_window.size() < gyroWindowSize) {
      return -1;
    }

    double sum = 0;
    double sumOfSquares = 0;
    for (int i = 0; i < sliding_window.size(); i++) {
      sumOfSquares = sumOfSquares + sliding_window.get(i) * sliding_window.get(i);
      sum = sum + sliding_window.get(i);
    }
    double stdDevInSliding =
        Math.sqrt((sumOfSquares - ((sum * sum) / sliding_window.size())) / (
            sliding_window.size() - 1));

    return stdDevInSliding;
  }

  @Override public void onTripEnd(long endTimestamp) {

    tripTracker.finish();
    TimeWindow smoothedGyroWindow = tripTracker.getWindow();
    boolean segmentEnd = isSegmentValid(smoothedGyroWindow);
    if (segmentEnd) {
      Segment newSegment = new Segment();
      newSegment.window = smoothedGyroWindow;
      newSegment.stats = computeSegmentStats(smoothedGyroWindow);
      segments.add(newSegment);
    }
    samples.clear();
    boolean phoneUseDetected = false;

    if (segments != null && !segments.isEmpty()) {

      if (segments != null && !segments.isEmpty()) {
        double durationSum = 0.0;
        for (Segment segment : segments) {
          TimeWindow window = segment.window;
          durationSum += (window.end - window.start);
        }

        long tripDuration = endTimestamp - startTimestamp;
        if (tripDuration < 0) {
          new IllegalStateException("tripDuration negative. start:" + startTimestamp + " end:"
              + endTimestamp);
        } else {
          // The trip is bucketed by whole 600000 ms (ten-minute) spans, e.g. a 25-minute trip
          // gives 2 and uses DURATION_THRESHOLDS[2]; 17 or more spans use VERY_LONG_TRIP_DURATION.
          int tripDurationAsHalfOfATenMinuteInterval = (int) Math.floor(tripDuration / 600000.0);
          double ratio = (double) durationSum / (double) tripDuration;
          double threshold;
          if (tripDurationAsHalfOfATenMinuteInterval < VERY_LONG_TRIP_DURATION_THRESHOLD) {
            threshold = DURATION_THRESHOLDS[tripDurationAsHalfOfATenMinuteInterval];
          } else {
            threshold = VERY_LONG_TRIP_DURATION;
          }
          // Phone use is suspected when the segments cover too small a share of the trip:
          // durationSum over tripDuration must fall below the threshold for that trip length.
          if (ratio < threshold) {
            phoneUseDetected = true;
          }
        }
      }
    }

    if (phoneUseDetected) {
      List<Double> egoPitch = new ArrayList<>();
      List<Double> egoRoll = new ArrayList<>();

      // motion samples from 2000 ms before the start of a segment are included to estimate
      // the initial attitude

      int SLIDING_WINDOW_SIZE = 10;
      int MILLISECONDS_IN_SECOND = 100;
      double angleChangeRoll = 0.0;
      double angleChangePitch = 0.0;
      double maxRotationRoll = Double.NEGATIVE_INFINITY;
      double maxRotationPitch = Double.NEGATIVE_INFINITY;
      double minRotationRoll = Double.POSITIVE_INFINITY;
      double minRotationPitch = Double.POSITIVE_INFINITY;
      double previousPitch = 0;
      double previousRoll = 0;
      int count = 0;
      for (int i = 0; i < segments.size(); i++) {
        Segment segment = segments.get(i);

        // this smoothing window has a timespan
        TimeWindow window = segment.window;

        // Take into account all events that occur in a timespan to account for
        // segment smoothing.
        DataIterator<Motion> motionIterator = new DataIterator<Motion>(dataStore, Motion.class
            , window.start - MILLISECONDS_IN_SECOND * 20, window.end,
            MILLISECONDS_IN_SECOND * 20);

        egoPitch.clear();
        egoRoll.clear();
        angleChangeRoll = 0.0;
        angleChangePitch = 0.0;
        maxRotationRoll = Double.NEGATIVE_INFINITY;
        maxRotationPitch = Double.NEGATIVE_INFINITY;
        minRotationRoll = Double.POSITIVE_INFINITY;
        minRotationPitch = Double.POSITIVE_INFINITY;
        previousPitch = 0;
        previousRoll = 0;
        count = 0;


        while (motionIterator.hasNext()) {
          Motion motion = motionIterator.next();
          if (true) {
            double currentPitch = motion.pitch * 180 / Math.PI;
            double currentRoll = motion.roll * 180 / Math.PI;
            double deltaRoll = currentRoll - previousRoll;
            double deltaPitch = currentPitch - previousPitch;

            // Wrapping keeps each step within +/-180 degrees, e.g. going from 179 to -179 adds +2
            // rather than -358.
            angleChangeRoll += addWrappedAngle(deltaRoll, previousRoll);
            angleChangePitch += addWrappedAngle(deltaPitch, previousPitch);

            egoRoll.add(angleChangeRoll);
            egoPitch.add(angleChangePitch);

            double previousRollSmoothed = 0.0;
            double previousPitchSmoothed = 0.0;
            // egoRoll.get(count - SLIDING_WINDOW_SIZE) must be read before count is incremented;
            // together with the running total it gives the mean of the last ten changes.
            if (count >= SLIDING_WINDOW_SIZE) {
              previousRollSmoothed = egoRoll.get(count - SLIDING_WINDOW_SIZE);
              previousPitchSmoothed = egoPitch.get(count - SLIDING_WINDOW_SIZE);
            }
            count++;
            //smooth if count is greater then SLIDING_WINDOW_SIZE

            if (count >= SLIDING_WINDOW_SIZE) {
              double meanRoll = (angleChangeRoll - previousRollSmoothed)
                  / SLIDING_WINDOW_SIZE;
              double meanPitch = (angleChangePitch - previousPitchSmoothed)
                  / SLIDING_WINDOW_SIZE;
              maxRotationRoll = Math.max(maxRotationRoll, meanRoll);
              minRotationRoll = Math.min(minRotationRoll, meanRoll);
              maxRotationPitch = Math.max(maxRotationPitch, meanPitch);
              minRotationPitch = Math.min(minRotationPitch, meanPitch);
            }
            previousPitch = currentPitch;
            previousRoll = currentRoll;
          }
        }

        double maxRotationdiff = Math.max(maxRotationRoll - minRotationRoll,
            maxRotationPitch - minRotationPitch);

        SegmentStats stats = segment.stats;

        // currently these thresholds are picked.
        // In other words, these threshold of the mean of the rotation
        // of samples, and summation of change in rotation between successive
        // samples is hardcoded

        boolean improbable =
            !(stats.meanSwitchChange >= 0.94 || !(stats.meanAngleChange < 0.69)
                && !(stats.meanAngle >= 0.1));

        motionIterator = new DataIterator<Motion>(dataStore, Motion.class
            , window.start - MILLISECONDS_IN_SECOND * 20, window.end,
            MILLISECONDS_IN_SECOND * 20);


        boolean excessiveNoise = true;

        long duration = window.end - window.start;
        // Noise is measured only for segments up to 203000 ms or with at most one stored motion,
        // and only when there is data; otherwise excessiveNoise stays true and the segment is
        // skipped.
        if ((duration <= 203000L || motionIterator.size() <= 1) && motionIterator.hasNext()) {
          double sumX = 0, sumY = 0, sumZ = 0, sumXSquare = 0, sumYSquare = 0, sumZSquare = 0;
          int motionCount = 0;
          List<Double> samplesX = new ArrayList<>(),
              samplesY = new ArrayList<>(),
              samplesZ = new ArrayList<>();

          while (motionIterator.hasNext()) {
            Motion motion = motionIterator.next();

            if (motion.timestamp < window.start || motion.timestamp > window.end)
              continue;
            motionCount++;
            samplesX.add(motion.gyroscopeX);
            samplesY.add(motion.gyroscopeY);
            samplesZ.add(motion.gyroscopeZ);
            sumX += motion.gyroscopeX;
            sumY += motion.gyroscopeY;
            sumZ += motion.gyroscopeZ;

            sumXSquare += motion.gyroscopeX * motion.gyroscopeX;
            sumYSquare += motion.gyroscopeY * motion.gyroscopeY;
            sumZSquare += motion.gyroscopeZ * motion.gyroscopeZ;
          }

          double gyroXSD =
              Math.sqrt((sumXSquare - sumX * sumX / motionCount) / (motionCount - 1));
          double gyroYSD =
              Math.sqrt((sumYSquare - sumY * sumY / motionCount) / (motionCount - 1));
          double gyroZSD =
              Math.sqrt((sumZSquare - sumZ * sumZ / motionCount) / (motionCount - 1));

          double xThreshold = 1.32;
          double yThreshold = 1.75;
          double zThreshold = 1.36;

          excessiveNoise = gyroXSD > xThreshold || gyroYSD > yThreshold || gyroZSD > zThreshold;

          if (!excessiveNoise) {
            double percentile1 = 90;
            double gyroXPercentile1 = percentile(samplesX, percentile1);
            double gyroYPercentile1 = percentile(samplesY, percentile1);
            double gyroZPercentile1 = percentile(samplesZ, percentile1);

            excessiveNoise = gyroXPercentile1 > 1.85 || gyroYPercentile1 > 1.85
                || gyroZPercentile1 > 1.85;
          }
        }

        // maxRotationDiff is the spread of the smoothed tilt change of the phone
        // in degrees; it needs to reach 28.5 degrees

        boolean rotationApplicable = maxRotationdiff >= 28.5;

        if (!rotationApplicable || !improbable || excessiveNoise) continue;

        // Split the segment into driving episodes where the gps speed is above 5 m/s;
        // a gap of more than 15 seconds closes an episode.
        ArrayList<GPS> locations =
            dataStore.query(GPS.class, window.start, window.end, -1);
        TimeWindow interestingDrivingEpisodeWindow = null;
        TimeWindow nonInterestingDrivingEpisodeWindow = null;

        int k = 0;
        long hardBreakDuration = 15000;
        double minCriticalSpeed = 5.0;

        // k is zero only for the first fix, so an episode that starts there is extended back to
        // the segment start.
        for (GPS gps : locations) {

          double speed = gps.rawSpeed;
          if (speed > minCriticalSpeed) {

            //Case 1a: This is first gps which is above critical speed
            if (interestingDrivingEpisodeWindow == null &&
                nonInterestingDrivingEpisodeWindow == null) {
              interestingDrivingEpisodeWindow = new TimeWindow();
              interestingDrivingEpisodeWindow.setStartGps(gps);
              interestingDrivingEpisodeWindow.start = k == 0 ? window.start : gps.timestamp;
            }

            // Case 2b: Is a subsequent high speed point reported
            // We try to stitch nonInterestingDrivingEpisodeWindow
            // and interestingDrivingEpisodeWindow
            else if (interestingDrivingEpisodeWindow == null) {
              // if previous segment is non interesting and time break is greater than
              // 15 seconds, start a new segment of interest
              if (gps.timestamp -
                  nonInterestingDrivingEpisodeWindow.end > hardBreakDuration) {
                recordPhoneUseSegment(nonInterestingDrivingEpisodeWindow);
                nonInterestingDrivingEpisodeWindow = new TimeWindow();
                nonInterestingDrivingEpisodeWindow.setStartGps(gps);
                interestingDrivingEpisodeWindow = nonInterestingDrivingEpisodeWindow;
                nonInterestingDrivingEpisodeWindow = null;
              } else { // otherwise the previous segment continues

                interestingDrivingEpisodeWindow = nonInterestingDrivingEpisodeWindow;
                nonInterestingDrivingEpisodeWindow = null;
              }
            }

            // extens latest observation for the case 1a and 2b
            interestingDrivingEpisodeWindow.end = gps.timestamp;
            interestingDrivingEpisodeWindow.endGps = gps;
          } else {
            // Case3c: This is a slow speed observation but we had
            // a previous high speed event
            if (interestingDrivingEpisodeWindow == null &&
                nonInterestingDrivingEpisodeWindow != null) {

              if (gps.timestamp -
                  nonInterestingDrivingEpisodeWindow.end > hardBreakDuration) {
                // if previous segment is non interesting and time break is greater than
                // 15 seconds, we record the previous segment as phone use
                recordPhoneUseSegment(nonInterestingDrivingEpisodeWindow);

                nonInterestingDrivingEpisodeWindow = null;
              }
            }
            //Case2d: Here we have a low speed observation that is picking
            // up from a high speed observation.
            // NonIntersting episode should now represent this non-critical region
            else if (interestingDrivingEpisodeWindow != null) {
              nonInterestingDrivingEpisodeWindow = interestingDrivingEpisodeWindow;
              interestingDrivingEpisodeWindow = null;
            }
          }
          ++k;
        }

        // An open interesting episode is extended to the end of the segment,
        // otherwise the last non interesting episode is used.

        if (interestingDrivingEpisodeWindow != null) {
          // An episode still open at the last fix is extended to the end of the segment.
          interestingDrivingEpisodeWindow.end = window.end;
        } else {
          interestingDrivingEpisodeWindow = nonInterestingDrivingEpisodeWindow;
        }

        recordPhoneUseSegment(interestingDrivingEpisodeWindow);

      }

      for (TimeWindow window : phoneUseSegments) {

        Event startGyroPhoneUseEvent =
            new Event.Builder(EventType.PhoneUse, "sdk_phoneuse_v1"
                , window.start, context)
                .setTimestampEnd(window.end).setStartLocation(window.startGps.latitude,
                window.startGps.longitude)
                .setEndLocation(window.endGps.latitude, window.endGps.longitude)
                .build();

        emitEvent(startGyroPhoneUseEvent);
      }
    }
  }

  private void recordPhoneUseSegment(TimeWindow interesting) {

    // Episodes of 3000 ms or less, or null ones, are dropped.
    if (interesting == null ||
        (interesting.end - interesting.start) <= 3000) {
      return;
    }

    phoneUseSegments.add(interesting);
  }


  private double percentile(List<Double> value, double percentile) {
    Collections.sort(value);
    // The list is sorted in place; the index floor(size * p / 100) picks, for 10 values at p = 90,
    // the element at index 9.
    return value.get((int) Math.floor(value.size() * percentile / 100.0));

  }

  public static Boolean checkDataAvailable(ValidityCheck validityCheck) {

    return validityCheck.hasGyroscope() &&
        validityCheck.hasAccelerometer() && validityCheck.hasGps();
  }

  private double addWrappedAngle(double delta, double previous) {
    if (delta < -180.0) delta += 360.0;
    else if (delta > 180.0) delta -= 360.0;

    return previous + delta;
  }
}
