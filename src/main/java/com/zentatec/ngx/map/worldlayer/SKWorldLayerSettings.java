package com.zentatec.ngx.map.worldlayer;

/**
 * Defines a world layer object. Use SKWorldLayerSettings objects to add custom layers to the map.
 */
public class SKWorldLayerSettings {

	private String uniqueName;
	private String tileServerUrl;
	private String dateSourceDir = "";
	private int orderIdx;
	private int cacheSize;
	private float transparency;
	private int zoomAdjust;
	private int minZoomLevel;
	private int maxZoomLevel;
	private int maxCacheSizeOnDisk = 0;
	private int maxCacheTimeSpan = 0;
	private int maxSpanQueryInterval = 0;
	private String requestParameters = "";
	/**
	 * Empty means the manager falls back to "png".
	 */
	private String imageFileExtension = "";
	private boolean useCustomUrl = false;

	/**
	 * ctr
	 *
	 * @param uniqueName    the unique identifier for world layer
	 * @param tileServerUrl server URL for the world layer
	 */
	public SKWorldLayerSettings(String uniqueName, String tileServerUrl) {
		this.uniqueName = uniqueName;
		this.tileServerUrl = tileServerUrl;
		// Default order index is -2.
		this.orderIdx = -2;
		// Default cache size is 50 MiB, 52,428,800 bytes.
		this.cacheSize = 50 * 1024 * 1024;
		// 1.0 is fully opaque.
		this.transparency = 1.0f;
		this.zoomAdjust = 0;
		// Default zoom range is 1 to 17 inclusive.
		this.minZoomLevel = 1;
		this.maxZoomLevel = 17;
	}

	/**
	 * ctr
	 *
	 * @param uniqueName         unique name for the world layer
	 * @param tileServerUrl      server URL for the world layer
	 * @param dateSourceDir      directory from where data will be read
	 * @param orderIdx           order index
	 * @param cacheSize          cache size
	 * @param transparency       alpha channel value
	 * @param zoomAdjust         zoom value
	 * @param minZoomLevel       minimum level of detail (map scale)
	 * @param maxZoomLevel       maximum level of detail (map scale)
	 * @param maxCacheSizeOnDisk maximum cache on disk
	 * @param maxCacheTimeSpan   maximum time used for cache
	 * @param maxSpanQueryInterval max span query interval
	 * @param imageFileExtension type of tile images
	 * @param useCustomUrl flag for specifying to operate with custom url's
	 */
	public SKWorldLayerSettings(String uniqueName, String tileServerUrl, String dateSourceDir, int orderIdx,
	                            int cacheSize, float transparency, int zoomAdjust, int minZoomLevel, int maxZoomLevel,
	                            int maxCacheSizeOnDisk, int maxCacheTimeSpan, int maxSpanQueryInterval, String
			                            imageFileExtension, boolean useCustomUrl) {
		this.uniqueName = uniqueName;
		this.tileServerUrl = tileServerUrl;
		this.dateSourceDir = dateSourceDir;
		this.orderIdx = orderIdx;
		this.cacheSize = cacheSize;
		this.transparency = transparency;
		this.zoomAdjust = zoomAdjust;
		this.minZoomLevel = minZoomLevel;
		this.maxZoomLevel = maxZoomLevel;
		this.maxCacheSizeOnDisk = maxCacheSizeOnDisk;
		this.maxCacheTimeSpan = maxCacheTimeSpan;
		this.maxSpanQueryInterval = maxSpanQueryInterval;
		this.imageFileExtension = imageFileExtension;
		this.useCustomUrl = useCustomUrl;
	}

	/**
	 * Enum representing the manner in which the tiles are stored.
	 */
	public enum SKWorldLayerDataType {

		/**
		 * no data type
		 */
		DATA_NONE(0x00),
		/**
		 * cache data type
		 */
		DATA_CACHE(0x01),
		/**
		 * package data type
		 */
		DATA_PACKAGE(0x02),
		/**
		 * all data types
		 */
		DATA_ALL(0x03),
		/**
		 * wrong data type
		 */
		DATA_TYPE_ERROR(0x04);

		private int value;

		SKWorldLayerDataType(int v) {
			value = v;
		}

		/**
		 * Returns the SKWorldLayerDataType enum corresponding to given integer.
		 *
		 * @param value integer value
		 * @return SKWorldLayerDataType value
		 */
		public static SKWorldLayerDataType forInt(int value) {
			// Linear scan over the constants; an unknown value maps to DATA_TYPE_ERROR instead of
			// throwing.
			for (SKWorldLayerDataType type : SKWorldLayerDataType.values()) {
				if (type.value == value) {
					return type;
				}
			}
			return DATA_TYPE_ERROR;
		}

		/**
		 * Returns the decimal value of this enum value.
		 *
		 * @return decimal value of this enum value
		 */
		public final int getValue() {
			return value;
		}
	}

	/**
	 * Enum representing the status of the a world layer operation.
	 */
	public enum SKWorldLayerStatus {
		/**
		 * status ok
		 */
		STATUS_OK(0x00),
		/**
		 * uninitialized error
		 */
		UNINITIALIZED(0x01),
		/**
		 * world layer present error
		 */
		LAYER_PRESENT(0x02),
		/**
		 * world layer not present error
		 */
		LAYER_NOT_PRESENT(0x03),
		/**
		 * invalid world layer name
		 */
		INVALID_NAME(0x04),
		/**
		 * invalid world layer URL
		 */
		INVALID_URL(0x05),
		/**
		 * invalid world layer order index
		 */
		INVALID_ORDER_IDX(0x06),
		/**
		 * world layer order index present
		 */
		ORDER_IDX_PRESENT(0x07),
		/**
		 * invalid world layer transparency
		 */
		INVALID_TRANSPARENCY(0x08),
		/**
		 * invalid world layer zoom levels
		 */
		INVALID_ZOOM_LEVELS(0x09),
		/**
		 * world layer error
		 */
		WORLD_LAYER_ERROR(10),
		/**
		 * invalid world layer input
		 */
		INVALID_INPUT(11);

		private int value;

		SKWorldLayerStatus(int v) {
			value = v;
		}

		/**
		 * Returns the SKWorldLayerStatus enum corresponding to given integer.
		 *
		 * @param value integer value
		 * @return SKWorldLayerStatus value
		 */
		public static SKWorldLayerStatus forInt(int value) {
			// An unknown code, such as -1 when no settings were given, maps to WORLD_LAYER_ERROR
			// rather than throwing.
			for (SKWorldLayerStatus status : SKWorldLayerStatus.values()) {
				if (status.value == value) {
					return status;
				}
			}
			return WORLD_LAYER_ERROR;
		}

		/**
		 * Returns the decimal value of this enum value.
		 *
		 * @return decimal value of this enum value
		 */
		public final int getValue() {
			return value;
		}
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public String getTileServerURL() {
		return tileServerUrl;
	}

	public void setTileServerURL(String tileServerURL) {
		this.tileServerUrl = tileServerURL;
	}

	public int getOrderIDx() {
		return orderIdx;
	}

	public void setOrderIDx(int orderIdx) {
		this.orderIdx = orderIdx;
	}

	public int getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}

	/**
	 * Returns the transparency field; the spelling of the name is part of the public API.
	 */
	public float getTrasnparency() {
		return transparency;
	}

	public void setTrasnparency(float transparency) {
		this.transparency = transparency;
	}

	/**
	 * Same field as getZoomAdjust; both getter pairs read and write zoomAdjust.
	 */
	public int getZoomAadjust() {
		return zoomAdjust;
	}

	public void setZoomAadjust(int zoomAadjust) {
		this.zoomAdjust = zoomAadjust;
	}

	public int getMinZoomLevel() {
		return minZoomLevel;
	}

	public void setMinZoomLevel(int minZoomLevel) {
		this.minZoomLevel = minZoomLevel;
	}

	public int getMaxZoomLevel() {
		return maxZoomLevel;
	}

	public void setMaxZoomLevel(int maxZoomLevel) {
		this.maxZoomLevel = maxZoomLevel;
	}

	public String getDateSourceDir() {
		return dateSourceDir;
	}

	public void setDateSourceDir(String dateSourceDir) {
		this.dateSourceDir = dateSourceDir;
	}

	public int getMaxCacheSizeOnDisk() {
		return maxCacheSizeOnDisk;
	}

	public void setMaxCacheSizeOnDisk(int maxCacheSizeOnDisk) {
		this.maxCacheSizeOnDisk = maxCacheSizeOnDisk;
	}

	public int getMaxCacheTimeSpan() {
		return maxCacheTimeSpan;
	}

	public void setMaxCacheTimeSpan(int maxCacheTimeSpan) {
		this.maxCacheTimeSpan = maxCacheTimeSpan;
	}

	public int getMaxSpanQueryInterval() {
		return maxSpanQueryInterval;
	}

	public void setMaxSpanQueryInterval(int maxSpanQueryInterval) {
		this.maxSpanQueryInterval = maxSpanQueryInterval;
	}

	public int getZoomAdjust() {
		return zoomAdjust;
	}

	public void setZoomAdjust(int zoomAdjust) {
		this.zoomAdjust = zoomAdjust;
	}

	public String getRequestParameters() {
		return requestParameters;
	}

	public void setRequestParameters(String requestParameters) {
		this.requestParameters = requestParameters;
	}

	public String getImageFileExtension() {
		return imageFileExtension;
	}

	public void setImageFileExtension(String imageFileExtension) {
		this.imageFileExtension = imageFileExtension;
	}

	public boolean isUseCustomUrl() {
		return useCustomUrl;
	}

	public void setUseCustomUrl(boolean useCustomUrl) {
		this.useCustomUrl = useCustomUrl;
	}
}
