package com.zentatec.ngx.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.maplistener.SKMapSurfaceCreatedListener;

/**
 * Stand-in for the engine's map holder: a frame that creates its map surface when it is resumed
 * with the library started, tells the listener, and holds the callout.
 */
public class SKMapViewHolder extends FrameLayout {

	private SKMapSurfaceView mapSurfaceView;

	private SKCalloutView calloutView;

	private SKMapSurfaceCreatedListener surfaceCreatedListener;

	private boolean scaleViewEnabled;

	/**
	 * A holder counts as paused until its first onResume.
	 */
	private boolean paused = true;

	public SKMapViewHolder(Context context) {
		super(context);
	}

	public SKMapViewHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMapSurfaceCreatedListener(SKMapSurfaceCreatedListener listener) {
		surfaceCreatedListener = listener;
	}

	public void setScaleViewEnabled(boolean enabled) {
		scaleViewEnabled = enabled;
	}

	/**
	 * @return the map surface, or null before it was created
	 */
	public SKMapSurfaceView getMapSurfaceView() {
		return mapSurfaceView;
	}

	public SKCalloutView getCalloutView() {
		// The callout is created lazily and added after the surface, so it is drawn above the map.
		if (calloutView == null) {
			calloutView = new SKCalloutView(getContext());
			addView(calloutView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return calloutView;
	}

	public void onResume() {
		paused = false;
		// The surface is made only once, and only if the library was started by then. Otherwise
		// getMapSurfaceView stays null until a later onResume finds it started.
		if (mapSurfaceView == null && SKMaps.getInstance().isSKMapsInitialized()) {
			mapSurfaceView = new SKMapSurfaceView(getContext());
			// Index 0 puts the map under any callout already added.
			addView(mapSurfaceView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (surfaceCreatedListener != null) {
				// This fires once per holder, on the thread that calls onResume.
				surfaceCreatedListener.onSurfaceCreated(this);
			}
		}
	}

	public void onPause() {
		paused = true;
	}

	public boolean isPaused() {
		return paused;
	}
}
