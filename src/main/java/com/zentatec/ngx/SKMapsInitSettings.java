package com.zentatec.ngx;

/**
 * Paths and modes the engine is started with.
 */
public class SKMapsInitSettings {

	/**
	 * Engine connectivity modes: maps online, maps offline.
	 */
	public static final int CONNECTIVITY_MODE_ONLINE = 1;

	public static final int CONNECTIVITY_MODE_OFFLINE = 2;

	private String mapResourcesPath;

	private String preinstalledMapsPath;

	/**
	 * Default, used unless setMapDetailLevel is called.
	 */
	private String mapDetailLevel = "full/";

	/**
	 * The engine starts online unless setConnectivityMode says otherwise.
	 */
	private int connectivityMode = CONNECTIVITY_MODE_ONLINE;

	public void setMapResourcesPath(String mapResourcesPath) {
		// The path is always stored with a trailing slash, so getMapsPath can append to it
		// directly: "/sdcard/maps" becomes "/sdcard/maps/". A null argument throws.
		this.mapResourcesPath = mapResourcesPath.endsWith("/") ? mapResourcesPath : mapResourcesPath + "/";
	}

	public String getMapResourcesPath() {
		return mapResourcesPath;
	}

	public void setPreinstalledMapsPath(String preinstalledMapsPath) {
		this.preinstalledMapsPath = preinstalledMapsPath;
	}

	public String getPreinstalledMapsPath() {
		return preinstalledMapsPath;
	}

	public void setMapDetailLevel(String mapDetailLevel) {
		this.mapDetailLevel = mapDetailLevel;
	}

	public String getMapDetailLevel() {
		return mapDetailLevel;
	}

	public void setConnectivityMode(int connectivityMode) {
		this.connectivityMode = connectivityMode;
	}

	public int getConnectivityMode() {
		return connectivityMode;
	}

	/**
	 * The folder of the map data inside the resources path; the engine creates it at start.
	 */
	public String getMapsPath() {
		// Before setMapResourcesPath is called, this string concatenation gives "nullMaps/".
		return mapResourcesPath + "Maps/";
	}
}
