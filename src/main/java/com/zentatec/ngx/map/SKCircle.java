package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

/**
 * Stand-in for the engine renderer's circle overlay: it keeps the centre, radius and colours it is
 * given for the map view, which draws nothing.
 */
public class SKCircle {

	/**
	 * SKMapSurfaceView.addCircle uses this key to replace an earlier circle.
	 */
	private int identifier;

	private SKCoordinate circleCenter;

	private float radius;

	/**
	 * The arrays are kept by reference, so changing one after the call also changes this circle.
	 */
	private float[] color;

	private float[] outlineColor;

	private int outlineSize;

	private int numberOfPoints;

	private float maskedObjectScale;

	public void setIdentifier(int identifier) {
		this.identifier = identifier;
	}

	public int getIdentifier() {
		return identifier;
	}

	public void setCircleCenter(SKCoordinate circleCenter) {
		this.circleCenter = circleCenter;
	}

	public SKCoordinate getCircleCenter() {
		return circleCenter;
	}

	/**
	 * @param radius radius in metres
	 */
	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * @param color RGBA, each 0..1
	 */
	public void setColor(float[] color) {
		this.color = color;
	}

	public void setOutlineColor(float[] outlineColor) {
		this.outlineColor = outlineColor;
	}

	public void setOutlineSize(int outlineSize) {
		this.outlineSize = outlineSize;
	}

	public void setNumberOfPoints(int numberOfPoints) {
		this.numberOfPoints = numberOfPoints;
	}

	public void setMaskedObjectScale(float maskedObjectScale) {
		this.maskedObjectScale = maskedObjectScale;
	}
}
