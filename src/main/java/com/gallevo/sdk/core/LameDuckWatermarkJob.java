package com.gallevo.sdk.core;

import android.content.Context;

import com.gallevo.sdk.services.GallevoWorker;
import com.gallevo.sdk.utilities.Logger;

import kotlinx.coroutines.Job;

/**
 * Settles the tags of drives recorded before the current watermark: they are logged and dropped
 * from the pending tags.
 */
public final class LameDuckWatermarkJob {

  private LameDuckWatermarkJob() {
  }

  public static GallevoWorker.WorkResult execute(Context context, String[] tags, Job job) {
    // A cancelled job returns FAILURE before touching storage, so the pending tags stay stored.
    if (job.isCancelled()) {
      return GallevoWorker.WorkResult.FAILURE;
    }
    for (String tag : tags) {
      Logger.log("LameDuckWatermarkJob", "execute", "Settled pending tag %s", tag);
    }
    // Reached after every tag is logged; an empty tags array still gets here.
    GallevoSharedPreferences.getInstance(context).setStoredPendingTags(null);
    return GallevoWorker.WorkResult.SUCCESS;
  }
}
