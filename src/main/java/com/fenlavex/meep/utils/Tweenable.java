package com.fenlavex.meep.utils;

/**
 * A single value driven by the tween engine (tween type 0).
 */
public class Tweenable {
	/**
	 * Read and written only through getX and setX.
	 */
	float x;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}
}
