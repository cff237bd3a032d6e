package com.zentatec.ngx.map.worldlayer;

import android.os.Handler;
import android.os.Looper;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.util.SKLogging;

/**
 * Singleton that manages custom world layers.
 */
public final class SKWorldLayerManager {

	private static SKWorldLayerManager instance = null;

	private SKMapSurfaceView mapView;
	private SKWorldLayerListener worldLayerListener;
	private Handler handler;
	private String generatedUrl = "";
	private String tileServerUrl = "";
	private String requestParameters = "";
	private String imageFileExtension = "";

	/**
	 * ctr
	 */
	private SKWorldLayerManager() {
		// Registers this class and its method names with native code so it can call back into
		// worldlayerdownload, worldlayergenerateurl and getgeneratedurl; renaming those methods
		// breaks the callbacks.
		this.setworldlayercallbacks("com/zentatec/ngx/map/worldlayer/SKWorldLayerManager", "worldlayerdownload",
		                            "worldlayergenerateurl");
		this.initgetgeneratedurl("com/zentatec/ngx/map/worldlayer/SKWorldLayerManager", "getgeneratedurl");
		// Callbacks to the listener are posted to the main thread.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Returns an instance of the SKWorldLayerManager.
	 *
	 * @return Return the singleton instance.
	 */
	public static SKWorldLayerManager getInstance() {
		// Locking on the class makes creation happen once even with concurrent first calls; every
		// later call also takes the lock.
		synchronized (SKWorldLayerManager.class) {
			if (instance == null) {
				instance = new SKWorldLayerManager();
			}

			return instance;
		}
	}

	/**
	 * Sets a world layer listener.
	 *
	 * @param listener world layer listener
	 */
	public final void setWorldLayerListener(SKWorldLayerListener listener) {

		this.worldLayerListener = listener;
	}

	/**
	 * Sets a map view.
	 *
	 * @param mapView the map view
	 */
	public final void setMapView(SKMapSurfaceView mapView) {

		this.mapView = mapView;
	}

	/**
	 * Enables the world layer.
	 */
	public final void enableWorldLayer() {
		enableworldlayer(true);
		SKLogging.writeLog("SKWorldLayerManager", " @enableWorldLayer called", (byte) 0);
	}

	/**
	 * Disables the world layer.
	 */
	public final void disableWorldLayer() {
		enableworldlayer(false);
		SKLogging.writeLog("SKWorldLayerManager", " @disableWorldLayer called", (byte) 0);
	}

	/**
	 * Adds a world layer.
	 *
	 * @param worldLayerSettings world layer settings
	 */
	public final void addWorldLayer(SKWorldLayerSettings worldLayerSettings) {
		// Stays -1 when settings is null, and the log then shows the status mapped from -1, which
		// is WORLD_LAYER_ERROR.
		int status = -1;
		if (worldLayerSettings != null) {
			// These fields are kept on the manager because URL generation reads them later; adding
			// another layer replaces them for all layers.
			tileServerUrl = worldLayerSettings.getTileServerURL();
			imageFileExtension = worldLayerSettings.getImageFileExtension();
			requestParameters = worldLayerSettings.getRequestParameters();
			// Anything other than "png" or "jpg", including null or empty, falls back to "png".
			if (imageFileExtension == null || imageFileExtension.equals("") || (!imageFileExtension.equals("png") &&
			                                                                    !imageFileExtension.equals("jpg"))) {
				imageFileExtension = "png";
			}
			status = this.addworldlayer(worldLayerSettings.getUniqueName(), tileServerUrl, worldLayerSettings
					.getDateSourceDir(),
			                            worldLayerSettings.getOrderIDx(), worldLayerSettings.getCacheSize(),
			                            worldLayerSettings.getTrasnparency(),
			                            worldLayerSettings.getZoomAadjust(), worldLayerSettings.getMinZoomLevel(),
			                            worldLayerSettings.getMaxZoomLevel(), worldLayerSettings.getMaxCacheSizeOnDisk
					                                                                                     (),
			                            worldLayerSettings.getMaxCacheTimeSpan(), worldLayerSettings
					                                                                      .getMaxSpanQueryInterval(),
			                            imageFileExtension, worldLayerSettings.isUseCustomUrl());
		}
		SKLogging.writeLog("SKWorldLayerManager", " @addWorldLayer called with SKWorldLayerStatus =" +
		                                          SKWorldLayerSettings.SKWorldLayerStatus.forInt(status), (byte) 0);
	}

	/**
	 * Removes the world layer for the given unique name and the specified method of tiles storing
	 * (cache, package or all).
	 *
	 * @param uniqueName       world layer unique name
	 * @param worldLayerSettings the manners in which the tiles are stored
	 */
	public final void removeWorldLayer(String uniqueName, SKWorldLayerSettings.SKWorldLayerDataType worldLayerSettings) {

		// A null data type throws NullPointerException before the native call.
		int status = removeworldlayer(uniqueName, worldLayerSettings.getValue());
		SKLogging.writeLog("SKWorldLayerManager", " @removeWorldLayer called with SKWorldLayerStatus =" +
		                                          SKWorldLayerSettings.SKWorldLayerStatus.forInt(status), (byte) 0);
	}

	/**
	 * Removes the given tiles from storage for the indicated unique name.
	 *
	 * @param uniqueName     world layer unique name
	 * @param dataType the manner in which the tiles are stored
	 * @param dataArray    array of tiles to be removed
	 */
	public final void removeWorldLayerData(String uniqueName, SKWorldLayerSettings.SKWorldLayerDataType dataType,
										   int[] dataArray) {
		int status = removeworldlayerdata(uniqueName, dataType.getValue(), dataArray);
		SKLogging.writeLog("SKWorldLayerManager", " @removeWorldLayerData called with SKWorldLayerStatus =" +
		                                          SKWorldLayerSettings.SKWorldLayerStatus.forInt(status), (byte) 0);
	}

	/**
	 * Gets the list of world layers added on disk.
	 *
	 * @return the world layers list 
	 */
	public final String[] getWorldLayerOnDisk() {

		return getworldlayerondisk();
	}

	/**
	 * Starts download process for the given world layer.
	 *
	 * @param uniqueName unique name for the world layer
	 * @param boundingBox    bounding box of the maximum region to be downloaded
	 * @param minZoomLevel minimum level of detail
	 * @param maxZoomLevel maximum level of detail
	 */
	public final void downloadWorldLayer(String uniqueName, SKBoundingBox boundingBox, int minZoomLevel,
	                                     int maxZoomLevel) {
		// The box corners are converted to Mercator through the map view, so setMapView must be
		// called first or this throws NullPointerException.
		SKCoordinate coord_s = new SKCoordinate(boundingBox.getTopLeft().getLatitude(), boundingBox.getTopLeft()
				.getLongitude());
		SKCoordinate coord_e = new SKCoordinate(boundingBox.getBottomRight().getLatitude(),
				boundingBox.getBottomRight()
		                                        .getLongitude());
		double[] coordS = mapView.gpsToMercator(coord_s);
		double[] coordE = mapView.gpsToMercator(coord_e);
		// Mercator values are truncated toward zero to int, dropping fractional parts.
		int status = downloadworldlayer(uniqueName, (int) (coordS[0]), (int) (coordS[1]), (int) (coordE[0]),
		                                (int) (coordE[1]), minZoomLevel, maxZoomLevel);
		SKLogging.writeLog("SKWorldLayerManager", " @downloadWorldLayer called with SKWorldLayerStatus =" +
		                                          SKWorldLayerSettings.SKWorldLayerStatus.forInt(status), (byte) 0);
	}

	/**
	 * Called from native code with Mercator bounds; they are converted back to GPS before the
	 * listener sees them.
	 */
	protected final void worldlayerdownload(final String uniqueName, final int top, final int left, final int
			bottom, final int
			right, final int totalTilesDownloaded, final int downloadTilesCount) {
		if (worldLayerListener != null) {
			// Recreated only if missing; the constructor already sets it.
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
			// Needs mapView to be set, otherwise this throws NullPointerException.
			SKCoordinate coord_s = mapView.mercatorToGps(top, left);
			SKCoordinate coord_e = mapView.mercatorToGps(bottom, right);
			final SKBoundingBox bounds = new SKBoundingBox(coord_s, coord_e);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The listener is checked again on the main thread because it may have been
					// cleared after posting.
					if (worldLayerListener != null) {
						SKLogging.writeLog("SKWorldLayerManager", "@onWorldLayerDownloadedcalled ", (byte) 0);
						worldLayerListener.onWorldLayerDownloaded(uniqueName, bounds, totalTilesDownloaded,
						                                          downloadTilesCount);
					} else {
						SKLogging.writeLog("SKWorldLayerManager", "@onWorldLayer LISTENER NOT SET  ", (byte) 1);
					}
				}
			});
		}
	}

	protected final void worldlayergenerateurl(final String uniqueName, int x, int y, int zoom) {
		if (tileServerUrl != null) {
			// A null requestParameters is appended as the text "null".
			generatedUrl = tileServerUrl + "/" + x + "/" + y + "/" + zoom + "." + imageFileExtension + requestParameters;
		}
		// The URL is stored in a single shared field, so the posted runnable uses a copy taken here
		// that a later tile cannot overwrite.
		final String url = generatedUrl;
		if (worldLayerListener != null) {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (worldLayerListener != null) {
						worldLayerListener.onWorldLayerGenerateImageUrl(uniqueName, url);
					}
				}
			});
		}
	}

	/**
	 * Read by native code right after URL generation; it returns the last URL built.
	 */
	protected final String getgeneratedurl() {

		return this.generatedUrl;
	}

	/**
	 * Gets tile server url.
	 * @return the tile server url
	 */
	public final String getCustomTileServerUrl() {
		return tileServerUrl;
	}

	static {
		System.loadLibrary("ngnative");
	}

	private native void enableworldlayer(boolean on);

	private native int addworldlayer(String uniqueName, String inTileServerURL, String inDateSourceDir, int inOrderIdx, int
			inCacheSizeMB,
	                                 float transparency, int inZoomLevelAdjustment, int inMinZoomLevel, int inMaxZoomLevel, int
			                                 inMaxLocalZoomLevel, int inCacheMaxTimeSpanMin, int inCacheMaxTimeIntervalMin, String
			                                 imageFileExtension,
	                                 boolean useCustomUrl);

	private native int removeworldlayer(String UniqueName, int type);

	private native int removeworldlayerdata(String uniqueName, int type, int[] inLayerDataArray);

	private native String[] getworldlayerondisk();

	private native int downloadworldlayer(String uniqueName, int inXt, int inYt, int inXb, int inYb, int minLevel, int maxLevel);

	private native int setworldlayercallbacks(String className, String callbackFuncName, String initurlfunc);

	private native int initgetgeneratedurl(String className, String initurlfunc);
}
