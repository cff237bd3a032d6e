package com.zentatec.ngx;

/**
 * Where the map server is. The base URL is read from the system property "ngx.maps.url".
 */
public final class Config {

	/**
	 * Name of the file listing the map versions the server has, newest first.
	 */
	public static final String VERSION_FILE_NAME = "mapversions.txt";

	/**
	 * Base URL of the map server, ending with a slash.
	 */
	public static final String MAP_CHUNKS_URL = withSlash(System.getProperty("ngx.maps.url", "http://localhost:8080/ngx/"));

	private Config() {
	}

	private static String withSlash(String url) {
		// The version file name is appended directly, so the base needs a trailing slash: "a/ngx"
		// becomes "a/ngx/". The property is read once, when the class loads.
		return url.endsWith("/") ? url : url + "/";
	}
}
