package com.zentatec.ngx.routing;

/**
 * Route calculation options.
 */
public class SKRouteSettings {

	/**
	 * What a route is optimised for.
	 */
	public enum SKRouteMode {
		EFFICIENT
	}
}
