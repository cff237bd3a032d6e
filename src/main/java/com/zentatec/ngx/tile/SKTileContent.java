package com.zentatec.ngx.tile;

/**
 * A tile as the native core reports it.
 */
public class SKTileContent {

	/**
	 * Set once by the native core; the Java side never changes them.
	 */
	private final int tileId;

	private final int tileType;

	private final boolean existing;

	public SKTileContent(int tileId, int tileType, boolean existing) {
		this.tileId = tileId;
		this.tileType = tileType;
		this.existing = existing;
	}

	public int getTileId() {
		return tileId;
	}

	public int getTileType() {
		return tileType;
	}

	/**
	 * @return true when the tile's data is on the device
	 */
	public boolean isExisting() {
		return existing;
	}
}
