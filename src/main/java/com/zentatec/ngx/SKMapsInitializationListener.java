package com.zentatec.ngx;

/**
 * Receives the outcome of {@link SKMaps#initializeSKMaps}.
 */
public interface SKMapsInitializationListener {

	/**
	 * Called once the library has been started.
	 *
	 * @param isMapBeingDownloaded true when the engine started and its map data is available or on its way
	 */
	void onLibraryInitialized(boolean isMapBeingDownloaded);

	/**
	 * Called instead of onLibraryInitialized when the library was already running.
	 */
	void onLibraryAlreadyInitialized();
}
