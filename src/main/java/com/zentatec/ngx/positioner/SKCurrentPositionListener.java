package com.zentatec.ngx.positioner;

/**
 * Receives the fixes of a {@link SKCurrentPositionProvider}.
 */
public interface SKCurrentPositionListener {

	/**
	 * SKCurrentPositionProvider calls this on the main thread, because it registers with the main
	 * looper.
	 */
	void onCurrentPositionUpdate(SKPosition position);
}
