package com.zentatec.ngx.map.maplistener;

import com.zentatec.ngx.map.SKMapViewHolder;

/**
 * Told when the map surface of a holder is ready to draw.
 */
public interface SKMapSurfaceCreatedListener {

	/**
	 * SKMapViewHolder.onResume calls this at most once per holder, right after adding the surface.
	 */
	void onSurfaceCreated(SKMapViewHolder mapHolder);
}
