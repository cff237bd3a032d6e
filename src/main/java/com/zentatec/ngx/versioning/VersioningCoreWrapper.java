/*
 * Adapts the native VersioningCoreManager to the VersioningCoreService interface, passing each
 * call straight through except for the two list getters, which turn null native results into empty
 * ones.
 */
package com.zentatec.ngx.versioning;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class VersioningCoreWrapper implements VersioningCoreService {

    private VersioningCoreManager manager;

    VersioningCoreWrapper(VersioningCoreManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean downloadMetadata(int version) {
        return manager.downloadmetadata(version);
    }

    @Override
    public final int getMetadataStatus(int version) {
        return manager.metadatastatus(version);
    }

    @Override
    public final int getUpdateMapVersionStatus() {
        return manager.updatemapversionstatus();
    }

    @Override
    public final int getLocalMapVersion() {
        return manager.getlocalmapversion();
    }

    @Override
    public final void deleteMapVersion(int version) {
        manager.deletemapversion(version);
    }

    @Override
    public final int[] getLocalMapVersionList() {
        int[] versionList = manager.getlocalmapversionlist();
        // A null from native becomes an empty array, so callers can loop without a null check.
        return versionList != null ? versionList : new int[0];
    }

    @Override
    public final List<SKVersionInformation> getRemoteMapVersionList() {
        SKVersionInformation[] versionList = manager.getremotemapversionlist();
        // A new ArrayList is built on every call, so callers may modify it; a null native array
        // yields an empty list.
        List<SKVersionInformation> versions = new ArrayList<SKVersionInformation>();

        if (versionList != null) {
            versions.addAll(Arrays.asList(versionList));
        }

        return versions;
    }

    @Override
    public final boolean updateToVersion(final int version) {
        // updateToVersion and updateMapVersion map to separate native functions, updatetoversion
        // and updatemapversion.
        return manager.updatetoversion(version);
    }


    @Override
    public final boolean updateMapVersion(int version) {
        return manager.updatemapversion(version);
    }
}
