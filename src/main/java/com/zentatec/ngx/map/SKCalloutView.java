package com.zentatec.ngx.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentatec.ngx.SKCoordinate;

/**
 * Stand-in for the engine's map callout: a row with an image, a title, a description and a second
 * image, kept at the coordinate it is shown at (the engine would place it on screen).
 */
public class SKCalloutView extends LinearLayout {

	private final ImageView leftImage;

	private final TextView title;

	private final TextView description;

	private final ImageView rightImage;

	private SKCoordinate location;

	private float verticalOffset;

	public SKCalloutView(Context context) {
		super(context);
		// The parts are added in showAtLocation, so a fresh callout has no children until it is
		// first shown.
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		leftImage = new ImageView(context);
		title = new TextView(context);
		description = new TextView(context);
		rightImage = new ImageView(context);
		// Hidden until showAtLocation, so a callout can be filled in before it appears.
		setVisibility(GONE);
	}

	public SKCalloutView setTitle(String text) {
		title.setText(text);
		return this;
	}

	public SKCalloutView setDescription(String text) {
		description.setText(text);
		return this;
	}

	public void setViewColor(int color) {
		setBackgroundColor(color);
	}

	/**
	 * Takes effect at the next showAtLocation, which lifts the view by this many pixels.
	 */
	public void setVerticalOffset(float verticalOffset) {
		this.verticalOffset = verticalOffset;
	}

	public void setLeftImage(Drawable drawable) {
		leftImage.setImageDrawable(drawable);
	}

	public void setRightImage(Drawable drawable) {
		rightImage.setImageDrawable(drawable);
	}

	/**
	 * Shows the callout at the coordinate; its parts are put back if they were removed.
	 */
	public void showAtLocation(SKCoordinate coordinate, boolean animated) {
		location = coordinate;
		// This adds the parts only when there are none, so showing the callout again does not add
		// duplicate children.
		if (getChildCount() == 0) {
			addView(leftImage);
			addView(title);
			addView(description);
			addView(rightImage);
		}
		// A negative translation moves the callout up by the offset.
		setTranslationY(-verticalOffset);
		setVisibility(VISIBLE);
	}

	public SKCoordinate getLocation() {
		return location;
	}
}
