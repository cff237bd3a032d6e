package com.zentatec.ngx.versioning;

/**
 * A map version the server offers; created by the native core.
 */
public class SKVersionInformation {

	/**
	 * Compared numerically: a larger number counts as a newer version.
	 */
	private final int versionNumber;

	public SKVersionInformation(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public int getVersionNumber() {
		return versionNumber;
	}
}
