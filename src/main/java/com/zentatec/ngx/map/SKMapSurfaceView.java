package com.zentatec.ngx.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.zentatec.ngx.SKCoordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's GL map renderer: a plain view that keeps the camera and the overlays
 * it is given and converts between GPS and Mercator coordinates; it draws no map.
 */
public class SKMapSurfaceView extends View {

	/**
	 * WGS84 equatorial radius in metres, the sphere used by both conversions below.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	private final SKMapSettings mapSettings = new SKMapSettings();

	private final List<SKCircle> circles = new ArrayList<>();

	private SKCoordinate center;

	private float zoom;

	private boolean mapVisible;

	public SKMapSurfaceView(Context context) {
		super(context);
	}

	public SKMapSettings getMapSettings() {
		return mapSettings;
	}

	public void setMapVisible(boolean visible) {
		mapVisible = visible;
		// INVISIBLE keeps the view's layout space while hiding it. The flag also stops onDraw
		// filling the background.
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	/**
	 * Moves the camera to the coordinate.
	 *
	 * @param duration animation time in milliseconds
	 */
	public void animateToLocation(SKCoordinate coordinate, int duration) {
		center = coordinate;
		invalidate();
	}

	public SKCoordinate getCenter() {
		return center;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		invalidate();
	}

	public float getZoom() {
		return zoom;
	}

	/**
	 * Adds a circle; a circle with the identifier of one already shown replaces it.
	 */
	public void addCircle(SKCircle circle) {
		// The loop walks backwards so that removing an entry does not skip the one after it. Every
		// earlier circle with the same identifier goes.
		for (int i = circles.size() - 1; i >= 0; i--) {
			if (circles.get(i).getIdentifier() == circle.getIdentifier()) {
				circles.remove(i);
			}
		}
		circles.add(circle);
		invalidate();
	}

	public List<SKCircle> getCircles() {
		// This is the live list, so changes made to it by the caller affect what the view keeps.
		return circles;
	}

	public void clearAllOverlays() {
		circles.clear();
		invalidate();
	}

	/**
	 * @return spherical Mercator x and y in metres
	 */
	public double[] gpsToMercator(SKCoordinate coordinate) {
		// Longitude 180 gives x = π × 6378137 ≈ 20037508 m. Latitude 0 gives y = 0. Near ±90
		// degrees, y grows without bound.
		double x = Math.toRadians(coordinate.getLongitude()) * EARTH_RADIUS;
		double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(coordinate.getLatitude()) / 2)) * EARTH_RADIUS;
		return new double[]{x, y};
	}

	public SKCoordinate mercatorToGps(int x, int y) {
		// This is the inverse of gpsToMercator, for whole-metre x and y. For example, x = 20037508
		// gives a longitude of about 180.
		double longitude = Math.toDegrees(x / EARTH_RADIUS);
		double latitude = Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
		return new SKCoordinate(latitude, longitude);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mapVisible) {
			// The background is filled only while the map is visible.
			canvas.drawColor(Color.rgb(232, 236, 226));
		}
	}
}
