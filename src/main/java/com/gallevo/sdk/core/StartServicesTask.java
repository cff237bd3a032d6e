package com.gallevo.sdk.core;

import android.content.Context;

import com.gallevo.sdk.manager.ManagerSetup;
import com.gallevo.sdk.receiver.IntentDispatcher;

/**
 * Runnable task which sets up the receivers and managers.
 */
final class StartServicesTask implements Runnable {

  final Context context;

  StartServicesTask(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    IntentDispatcher.initialize(context);
    ManagerSetup.setup(context);
  }
}
