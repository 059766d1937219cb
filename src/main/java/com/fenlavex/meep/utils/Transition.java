package com.fenlavex.meep.utils;

import com.badlogic.gdx.utils.Array;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.interfaces.TransitionListener;

/**
 * Fades the screen to black and back. The listeners get the start reference in the middle of the
 * blackout, so whatever they swap happens while nothing is visible.
 */
public class Transition extends BaseClass {
	static final int IDLE = 0, FADE_IN = 1, BLACKOUT = 2, FADE_OUT = 3;

	Array<TransitionListener> listeners = new Array<TransitionListener>();
	int phase, reference;
	float alpha, blackoutT;
	/** Alpha change per second while fading. */
	float speed = 2;
	float blackoutDuration = .2f;
	boolean told;

	public Transition(Game g) {
		super(g);
	}

	public void addListener(TransitionListener listener) {
		listeners.add(listener);
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setBlackoutDuration(float duration) {
		blackoutDuration = duration;
	}

	public void start(int reference) {
		this.reference = reference;
		// Restarting mid-transition keeps the current alpha and replaces the reference, so only
		// the new reference is delivered.
		phase = FADE_IN;
		told = false;
	}

	public void update(float delta) {
		switch (phase) {
		case FADE_IN:
			alpha += speed * delta;
			// At speed 2 each fade takes 0.5 seconds, so a whole transition lasts 0.5 + 0.2 + 0.5
			// = 1.2 seconds.
			if (alpha >= 1) {
				alpha = 1;
				blackoutT = 0;
				phase = BLACKOUT;
			}
			break;
		case BLACKOUT:
			blackoutT += delta;
			// told makes the listeners run exactly once per start, even across many blackout
			// frames.
			if (!told && blackoutT >= blackoutDuration / 2) {
				told = true;
				for (TransitionListener l : listeners) l.transitionDone(reference);
			}
			if (blackoutT >= blackoutDuration) phase = FADE_OUT;
			break;
		case FADE_OUT:
			alpha -= speed * delta;
			if (alpha <= 0) {
				alpha = 0;
				phase = IDLE;
			}
			break;
		}
	}

	/** Draws over either orientation; begins and ends the batch itself. */
	public void draw() {
		// When idle, alpha is 0 and nothing is drawn.
		if (alpha <= 0) return;
		b.begin();
		b.setColor(1, 1, 1, alpha);
		// 800 by 800 covers both 480 by 800 and 800 by 480.
		b.draw(a.blackR, 0, 0, 800, 800);
		b.setColor(1, 1, 1, 1);
		b.end();
	}

	public boolean active() {
		return phase != IDLE;
	}
}
