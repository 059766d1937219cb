package com.fenlavex.meep.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.interfaces.DragableListener;

/**
 * An object that follows the finger while dragged and flies back to its origin when let go. The
 * listener hears where it was let go.
 */
public class DragableObject extends BaseClass {
	float x, y, origX, origY;
	/** Units per second on the way back to the origin. */
	float returnSpeed = 1500;
	boolean draging, returning, active;
	DragableListener listener;

	/**
	 * This constructor leaves both the position and the origin at (0, 0).
	 */
	public DragableObject(Game g) {
		super(g);
	}

	public DragableObject(Game g, float x, float y) {
		super(g);
		forcePosition(x, y);
	}

	public void setListener(DragableListener listener) {
		this.listener = listener;
	}

	/**
	 * While resting this does nothing; the touch is only followed after startDraging.
	 */
	public void update(float delta, float touchX, float touchY, boolean isTouched) {
		if (draging) {
			x = touchX;
			y = touchY;
			if (!isTouched) {
				draging = false;
				returning = true;
				// The listener gets the position of the last held frame, on the frame the finger
				// lifts.
				if (listener != null) listener.releasedObject(x, y);
			}
		} else if (returning) {
			float dst = Vector2.dst(x, y, origX, origY), step = returnSpeed * delta;
			// The object snaps on the final step, so it never overshoots and never divides by a
			// distance of 0.
			if (dst <= step) {
				reset();
			} else {
				x += (origX - x) / dst * step;
				y += (origY - y) / dst * step;
			}
		}
	}

	/** Drawn centred on its position. */
	public void draw(TextureRegion region, float scale, float rotation) {
		m.drawTexture(region, x, y, false, false, scale, rotation);
	}

	public void startDraging() {
		draging = true;
		returning = false;
	}

	public boolean draging() {
		return draging;
	}

	/** Resting: neither dragged nor on its way back. */
	public boolean atOrigin() {
		return !draging && !returning;
	}

	/** Back at the origin at once. */
	public void reset() {
		x = origX;
		y = origY;
		draging = false;
		returning = false;
	}

	/** Moves both the object and its origin. */
	public void forcePosition(float x, float y) {
		origX = x;
		origY = y;
		reset();
	}

	/** Moves the object only, leaving it resting where it is. */
	public void setPosition(float x, float y) {
		// The dragging and returning flags are untouched, so a returning object keeps heading back
		// from the new point.
		this.x = x;
		this.y = y;
	}

	public void setOrig(float x, float y) {
		origX = x;
		origY = y;
		// While dragged, the new origin takes effect on release; otherwise the object glides to it
		// at returnSpeed.
		if (!draging) returning = true;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getOrigX() {
		return origX;
	}

	public float getOrigY() {
		return origY;
	}

	public void setReturnSpeed(float speed) {
		returnSpeed = speed;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean active() {
		return active;
	}
}
