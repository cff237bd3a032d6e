package com.zentatec.ngx.versioning;

import java.util.List;

/**
 * Map version operations of the native core.
 */
interface VersioningCoreService {

	boolean downloadMetadata(int version);

	int getMetadataStatus(int version);

	/**
	 * @return -2 timeout, -1 nothing to update, 0 success, 1 in process
	 */
	int getUpdateMapVersionStatus();

	/**
	 * @return the map version in use, 0 when there is none
	 */
	int getLocalMapVersion();

	void deleteMapVersion(int version);

	int[] getLocalMapVersionList();

	/**
	 * @return the versions of the last version file, newest first
	 */
	List<SKVersionInformation> getRemoteMapVersionList();

	boolean updateToVersion(int version);

	/**
	 * Downloads the version file and compares it with the given local version; the result comes
	 * through the new version callback.
	 */
	boolean updateMapVersion(int version);
}
