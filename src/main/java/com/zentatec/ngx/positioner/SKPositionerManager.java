package com.zentatec.ngx.positioner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the engine's positioner: keeps the last reported fix and hands each new one to the
 * parts of the library that follow the position (the navigation).
 */
public class SKPositionerManager {

	private static SKPositionerManager instance;

	/**
	 * A copy-on-write list lets listeners add or remove themselves while a fix is being handed
	 * out, without a ConcurrentModificationException.
	 */
	private final List<SKCurrentPositionListener> positionListeners = new CopyOnWriteArrayList<>();

	private SKPosition currentPosition;

	public static synchronized SKPositionerManager getInstance() {
		if (instance == null) {
			instance = new SKPositionerManager();
		}
		return instance;
	}

	public void reportNewGPSPosition(SKPosition position) {
		// The fix is stored before the listeners run, so getCurrentGPSPosition inside a listener
		// already returns it.
		currentPosition = position;
		for (SKCurrentPositionListener listener : positionListeners) {
			listener.onCurrentPositionUpdate(position);
		}
	}

	public SKPosition getCurrentGPSPosition() {
		return currentPosition;
	}

	public void addPositionListener(SKCurrentPositionListener listener) {
		positionListeners.add(listener);
	}

	public void removePositionListener(SKCurrentPositionListener listener) {
		positionListeners.remove(listener);
	}
}
