/*
 * Checks that rescheduling work for the upload tag and for the required cleanup tag records each
 * job's run time in the preferences. The timestamps only have to be no earlier than the clock read
 * before the calls, so the test does not depend on exact times.
 */
package com.gallevo.sdk.services;

import android.app.Application;

import androidx.work.Data;

import com.gallevo.sdk.SdkTestSupport;
import com.gallevo.sdk.core.GallevoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferentialJobSchedulerTest {
  private final Application app = SdkTestSupport.app();

  @Before
  public void reset() throws Exception {
    // No SDK setup here: the scheduler and the preferences are used on their own.
    SdkTestSupport.reset();
  }

  @Test
  public void aFinishedWorkRecordsTheRunOfItsJob() {
    PreferentialJobScheduler scheduler = PreferentialJobScheduler.getInstance(app);
    GallevoSharedPreferences prefs = GallevoSharedPreferences.getInstance(app);
    long before = System.currentTimeMillis();

    scheduler.rescheduleForTag("gallevo_UPLOAD", Data.EMPTY);
    scheduler.rescheduleForTag("gallevo_required_CLEANUP", Data.EMPTY);

    assertTrue(prefs.getLastUploadJobTimestamp() >= before);
    assertTrue(prefs.getLastCleanupJobTimestamp() >= before);
  }
}
