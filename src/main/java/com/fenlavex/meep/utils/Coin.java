package com.fenlavex.meep.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.meep.Game;

/**
 * A coin that flies to the coin counter and shrinks into it. update draws it too; the owner
 * drops it once alpha or scale reaches 0.
 */
public class Coin extends BaseClass {
	/** Vertical offset of the counter, as passed to Game.drawCoins in the main room. */
	static final float COUNTER_OFFSET = 50;

	public float alpha = 1, scale;
	Vector2 pos = new Vector2(), vel = new Vector2();
	float speed, frameT;
	int frame;
	boolean arrived;

	public Coin(Game g, float x, float y) {
		this(g, x, y, 1, false);
	}

	/** burst first throws the coin out in a random direction, so several coins fan out. */
	public Coin(Game g, float x, float y, float scale, boolean burst) {
		super(g);
		this.scale = scale;
		pos.set(x, y);
		if (burst) vel.setToRandomDirection().scl(MathUtils.random(200, 400));
	}

	public void update(float delta) {
		update(delta, COUNTER_OFFSET);
	}

	public void update(float delta, float offset) {
		// The target is the centre of the first coin frame, drawn 8 from the left and 494 + offset
		// up.
		float targetX = 8 + a.w(a.coinR[0]) / 2, targetY = 494 + offset + a.h(a.coinR[0]) / 2;
		frameT += delta;
		// The frame advances every 0.04 seconds, which is 25 frames a second, and wraps over
		// coinR.
		if (frameT >= .04f) {
			frameT = 0;
			frame = (frame + 1) % a.coinR.length;
		}
		if (arrived) {
			// Scale and alpha fall by 4 a second, so a full-size coin is gone 0.25 seconds after
			// arriving.
			scale -= delta * 4;
			alpha -= delta * 4;
		} else {
			// The burst velocity decays. The clamp at 0 stops a large delta from reversing it.
			vel.scl(Math.max(0, 1 - delta * 4));
			// The pull toward the counter speeds up by 2000 units a second, every second.
			speed += delta * 2000;
			float dst = pos.dst(targetX, targetY);
			// The coin snaps to the target when this frame's step would overshoot. This also
			// avoids dividing by a distance of 0.
			if (dst <= speed * delta) {
				pos.set(targetX, targetY);
				arrived = true;
			} else {
				pos.add(vel.x * delta + (targetX - pos.x) / dst * speed * delta, vel.y * delta + (targetY - pos.y) / dst * speed * delta);
			}
		}
		if (alpha > 0 && scale > 0) {
			b.setColor(1, 1, 1, alpha);
			m.drawTexture(a.coinR[frame], pos.x, pos.y, false, false, scale, 0);
			b.setColor(Color.WHITE);
		}
	}
}
