/*
 * Groups the map update helper, the versioning core and the notifier in package-visible fields;
 * the constructor only stores the three references it is given.
 */
package com.zentatec.ngx.versioning;

class NewVersionHelper {


    final static String TAG = NewVersionHelper.class.getSimpleName();

    VersioningCoreService versioningCore;

    MapUpdateHelper mapUpdateHelper;

    VersioningNotifier notifier;

    NewVersionHelper(MapUpdateHelper mapUpdateHelper, VersioningCoreService versioningCore, VersioningNotifier notifier) {
        this.versioningCore = versioningCore;
        this.mapUpdateHelper = mapUpdateHelper;
        this.notifier = notifier;
    }

}
