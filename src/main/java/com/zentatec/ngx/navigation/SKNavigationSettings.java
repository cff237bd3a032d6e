package com.zentatec.ngx.navigation;

/**
 * Navigation options.
 */
public class SKNavigationSettings {

	/**
	 * How the navigation follows the position: from real GPS fixes.
	 */
	public enum SKNavigationType {
		REAL
	}
}
