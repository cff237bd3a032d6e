package com.zentatec.ngx.map.worldlayer;

import com.zentatec.ngx.map.SKBoundingBox;

/**
 * World layer download and tile URL events.
 */
public interface SKWorldLayerListener {

	void onWorldLayerDownloaded(String uniqueName, SKBoundingBox boundingBox, int totalTilesDownloaded, int downloadTilesCount);

	void onWorldLayerGenerateImageUrl(String uniqueName, String url);
}
