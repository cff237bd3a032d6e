package com.zentatec.ngx.tile;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the native tile module for the tile manager.
 */
class SKTileWrapper {

	final SKTileCore tileCore;

	SKTileWrapper(SKTileCore tileCore) {
		this.tileCore = tileCore;
	}

	/**
	 * A null native result becomes an empty list.
	 */
	static List<String> toStringList(int[] tileIds) {
		// Each id becomes its decimal text, in native order, duplicates kept: [12, 7] gives ["12",
		// "7"].
		List<String> result = new ArrayList<>();
		if (tileIds != null) {
			for (int tileId : tileIds) {
				result.add(String.valueOf(tileId));
			}
		}
		return result;
	}
}
