package com.zentatec.ngx.tile;

import java.util.List;

/**
 * Typemap tile module interface
 */
public final class SKTileManager {

    /**
     * singleton instance
     */
    private volatile static SKTileManager instance;

    /***
     * native call wrapper
     */
    private static SKTileWrapper tileWrapper;

    private SKTileManager() {
    }

    /**
     * Returns the shared manager; the instance holds no state, and every call goes through the
     * static tileWrapper's tileCore.
     */
    public static SKTileManager getInstance() {
        // The native wrapper and core are created on the first call, before the manager instance
        // exists.
        if (tileWrapper == null) {
            tileWrapper = new SKTileWrapper(new SKTileCore());
        }
        // The class lock with the volatile field makes a single manager instance visible to every
        // thread.
        synchronized (SKTileManager.class) {
            if (instance == null) {
                instance = new SKTileManager();
            }
        }
        return instance;
    }

    /**
     * This method enables enumeration of tiles within a provided BBOX. The supported
     * enumeration types are:<br>
     * 1. Road<br>
     * 2. Text<br>
     * 3. Render Shape<br>
     * 4. POI<br>
     * It is possible to enumerate more than one tile type at once. <br>
     * Enumeration can cause tile downloads, depending on the parameter
     * <em>operationType</em>. If operationType is set to enumerate only, or exist or doesn't exist,
     * the enumeration will be done based only on locally downloaded data.<br>
     * @param tileType
     *            data type
     * @param minX
     *            The minimum longitude value of the BBOX. Must be between [-180 - 180].
     * @param minY
     *            The minimum latitude value of the BBOX. Must be between [-90 - 90].
     * @param maxX
     *            The maximum longitude value of the BBOX. Must be between [-180 - 180].
     * @param maxY
     *            The maximum latitude value of the BBOX. Must be between [-90 - 90].
     * @param operationType
     *            operation to be performed
     * @param zoomLevelsFlag
     *            the zoom level flags (1 = zoom levels 1 to 13;<br> 2 = zoom level 14); Flags can
     *            be combined ( flags = 3 = zoom lelvels 1 to 14)
     * @param everything
     *            TRUE to enable enumeration of all found tiles, even if no data was retrieved from
     *            them, or FALSE just for tiles that contain actual data
     * @return list with the tiles IDs found in the requested BBOX
     * @note<br>
     *       If the input coordinates (minX, maxX, minY, maxY) are not in the correct range,
     *       an IllegalArgumentException will be thrown
     */
    public final List<String> getTilesInBoundingBox(SKTileType tileType, int minX, int minY, int maxX, int maxY, 
            SKOperationType operationType, int zoomLevelsFlag, byte everything) {
        // Each bound is checked on its own in whole degrees, and the limits themselves (±180, ±90)
        // are accepted. The order of min and max is not checked here.
        if (minX < -180 || minX > 180) {
            throw new IllegalArgumentException("Invalid minX parameter");
        }
        if (minY < -90 || minY > 90) {
            throw new IllegalArgumentException("Invalid minY parameter");
        }
        if (maxX < -180 || maxX > 180) {
            throw new IllegalArgumentException("Invalid maxX parameter");
        }
        if (maxY < -90 || maxY > 90) {
            throw new IllegalArgumentException("Invalid maxY parameter");
        }
        // tileType and operationType go to native code as their integer codes; the native result
        // is converted to a List of tile ID strings.
        return SKTileWrapper.toStringList(tileWrapper.tileCore.gettilesinboundingbox(tileType.getValue(), minX, minY,
                maxX, maxY, operationType.getValue(), zoomLevelsFlag, everything));
    }
    
    /**
     * this method enables download of specific tiles. The supported download types are:
     * 1. Road 
     * 2. Text
     * 3. Render Shape
     * 4. POI
     * @param tileType
     *          data type
     * @param tileID 
     *          ID of the tile to be processed
     * @param operationType
     *          operation type to be performed
     * @param zoomLevelsFlag
     *          places download flag for this tile in the list of tiles to be downloaded
     * @param forceDownload
     *          TRUE to enable the tile to be downloaded again even if it exists locally
     * @return a SKTileContent structure describing the tile
     */
    public final SKTileContent getSpecificTile(SKTileType tileType, int tileID,
            SKOperationType operationType, int zoomLevelsFlag, boolean forceDownload) {
        // Unlike the bounding-box and percentage calls, nothing is validated here; all arguments
        // reach native code unchanged.
        return tileWrapper.tileCore.getspecifictile(tileType.getValue(), tileID, operationType.getValue(),
                zoomLevelsFlag, forceDownload);
    }
    
    /**
     * This method takes as input a pair of coordinates and returns the percentage of existing shape 
     * and poi data around those coordinates at the provided zoom levels
     * @param longitude geographical coordinate
     *          must be between [-180, 180]
     * @param latitude geographical coordinate
     *          must be between [-90, 90]
     * @param zoomLevel the zoom level to be considered
     * @param tileTypeZoomLevel the tile type flags at the zoom level to be considered, must be between [1, 3]
     * (short) 1 = Data Shape (Polygons)
     * (short) 2 = POI Data
     * @return
     *          percentage of existing shape (polygons) and POI data around these coordinates, at the provided zoom 
     *          level
     */      
    public final float getExistingTilePercentage(double longitude, double latitude, int zoomLevel, int tileTypeZoomLevel) {
        if (longitude < -180.0 || longitude > 180.0) {
            throw new IllegalArgumentException("Invalid longitude parameter");
        }
        if (latitude < -90.0 || latitude > 90.0) {
            throw new IllegalArgumentException("Invalid latitude parameter");
        }
        // Valid flags are 1 (shape), 2 (POI) and 3 (both combined), so narrowing to short below
        // keeps the value unchanged.
        if (tileTypeZoomLevel <= 0 || tileTypeZoomLevel > 3) {
            throw new IllegalArgumentException("Invalid flags parameter");
        }
        // Coordinates are narrowed from double to float for the native call, so sub-float
        // precision is lost.
        return tileWrapper.tileCore.existingtilespercentage((float)longitude, (float)latitude, zoomLevel, (short)tileTypeZoomLevel);
    }
    
    /**
     * This method provides the tile ID for the text tile that is connected to a provided road tile ID.
     * @param roadTileID
     *          ID of the road tile for which the text tile needs to be found
     * @param operationType
     *          the operation to be performed    
     * @param zoomLevelsFlag
     *          places download flag for this text tile in the list of tiles to be downloaded
     * @return
     *          returns the text tile ID that corresponds to the called road tile ID
     */
    public final String getTextTileForRoadTile(int roadTileID, SKOperationType operationType, int zoomLevelsFlag) {
        // No validation; roadTileID and zoomLevelsFlag are passed through as given.
        return tileWrapper.tileCore.gettexttileforroadtile(roadTileID, operationType.getValue(), zoomLevelsFlag);
    }
    
    /**
     * type of data to be processed
     */
    public enum SKTileType {
        /**
         * Values are single bits so types can be OR-ed into one mask; TILE_TYPE_ALL is
         * 0x1|0x2|0x4|0x8 = 0xF.
         */
        TILE_TYPE_POI(0x0001), // POI tiles
        TILE_TYPE_ROAD(0x0002), // Road map tiles
        TILE_TYPE_SHAPE(0x0004), // Shape tiles
        TILE_TYPE_TEXT(0x0008), // Text tiles
        TILE_TYPE_ALL(0x000F); // All of the above
        /**
         * value corresponding to tile type
         */
        private int value;

        SKTileType(int value) {
            this.value = value;
        }

        /**
         * @return tile type
         */
        public final int getValue() {
            return value;
        }

        /**
         * Only exact matches succeed, so a combined mask such as 0x3 (POI|ROAD) throws instead of
         * mapping to a type.
         */
        public static SKTileType forInt(int id) {
            for (SKTileType skTileType : SKTileType.values()) {
                if (skTileType.value == id) {
                    return skTileType;
                }
            }
            throw new IllegalArgumentException("Invalid SKTileType id : " + id);
        }
    }

    /**
     * operation to be performed on tile
     * <em>SKOperationType.ENUMERATE</em> ; for enumeration only<br>
     * <em>SKOperationType.ENUMERATE_AND_DOWNLOAD</em> ; for enumeration and download<br>
     * <em>SKOperationType.EXIST</em> ; for only existing tiles - download if needed<br>
     * <em>SKOperationType.NOT_EXIST</em> ; for only non existing tiles - download if needed<br>
     */
    public enum SKOperationType {
        /**
         * These are sequential codes 0 to 3, not bit flags, and cannot be combined.
         */
        ENUMERATE(0x00), // enumeration only
        ENUMERATE_AND_DOWNLOAD(0x01), // enumeration and download
        EXIST(0x02), // for tiles that exist locally
        NOT_EXIST(0x03); // for tiles that don't exist locally
        /**
         * value corresponding to operation type
         */
        private int value;

        SKOperationType(int value) {
            this.value = value;
        }

        /**
         * @return operation type
         */
        public final int getValue() {
            return value;
        }

        public static SKOperationType forInt(int id) {
            for (SKOperationType operationType : SKOperationType.values()) {
                if (operationType.value == id) {
                    return operationType;
                }
            }
            throw new IllegalArgumentException("Invalid SKOperationType id : " + id);
        }
    }
}
