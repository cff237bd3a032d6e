/*
 * Declares the JNI entry points of the native tile module; each call goes into the library loaded
 * once by the static block.
 */
package com.zentatec.ngx.tile;

/**
 * Java side of the native tile module.
 */
class SKTileCore {

	static {
		// Runs at class initialisation, so the natives resolve before any call.
		System.loadLibrary("ngnative");
	}

	native int[] gettilesinboundingbox(int tileType, int minX, int minY, int maxX, int maxY, int operationType,
			int zoomLevelsFlag, byte everything);

	native SKTileContent getspecifictile(int tileType, int tileId, int operationType, int zoomLevelsFlag,
			boolean forceDownload);

	native float existingtilespercentage(float longitude, float latitude, int zoomLevel, short tileTypeZoomLevel);

	native String gettexttileforroadtile(int roadTileId, int operationType, int zoomLevelsFlag);
}
