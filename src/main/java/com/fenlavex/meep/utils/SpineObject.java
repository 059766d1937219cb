package com.fenlavex.meep.utils;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.interfaces.SpineListener;

/**
 * A Spine skeleton with its animation state on one track. Setting the animation that is already
 * current does nothing, so callers may set it every frame; clear first to replay it.
 */
public class SpineObject extends BaseClass {
	Skeleton skel;
	AnimationState state;
	SpineListener listener;

	public SpineObject(Game g, SkeletonData data) {
		super(g);
		skel = new Skeleton(data);
		state = new AnimationState(new AnimationStateData(data));
		state.addListener(new AnimationStateAdapter() {
			@Override
			public void event(TrackEntry entry, Event event) {
				// Only the event name reaches the listener. A null listener drops the event.
				if (listener != null) listener.onEvent(event.getData().getName());
			}
		});
	}

	/**
	 * Starts the looping animation anim with the given skin; mix is the default crossfade in
	 * seconds between animations. Null leaves either unset.
	 */
	public SpineObject(Game g, SkeletonData data, String anim, float mix, String skin) {
		this(g, data);
		// The default mix applies to every later change of animation, not only the first.
		state.getData().setDefaultMix(mix);
		if (skin != null) {
			skel.setSkin(skin);
			// Slots are reset to the setup pose so they take their attachments from the new skin.
			skel.setSlotsToSetupPose();
		}
		if (anim != null) setAnimation(anim, true);
	}

	public SpineObject(Game g, SkeletonData data, float x, float y, String anim, float mix, String skin) {
		this(g, data, anim, mix, skin);
		setPosition(x, y);
	}

	public void setListener(SpineListener listener) {
		this.listener = listener;
	}

	public Skeleton getSkel() {
		return skel;
	}

	public void setPosition(float x, float y) {
		skel.setPosition(x, y);
	}

	public void setX(float x) {
		skel.setX(x);
	}

	public void setY(float y) {
		skel.setY(y);
	}

	public float getX() {
		return skel.getX();
	}

	public float getY() {
		return skel.getY();
	}

	public void setSize(float size) {
		// The sign of scaleX is kept, so a flipped skeleton stays flipped. A scaleX of 0 gives a
		// sign of 0 and stays 0.
		skel.setScale(Math.signum(skel.getScaleX()) * size, size);
	}

	public void setFlipX(boolean flip) {
		// Only the sign changes, so the size set by setSize is kept.
		skel.setScaleX(Math.abs(skel.getScaleX()) * (flip ? -1 : 1));
	}

	public void setRotation(float degrees) {
		skel.getRootBone().setRotation(degrees);
	}

	public void setRotation(float degrees, String boneName) {
		// findBone gives null for an unknown name, which throws here.
		skel.findBone(boneName).setRotation(degrees);
	}

	public void setAnimation(String name, boolean loop) {
		TrackEntry current = state.getCurrent(0);
		// A matching name returns even if the loop flag differs or the animation has already
		// completed.
		if (current != null && current.getAnimation().getName().equals(name)) return;
		state.setAnimation(0, name, loop);
	}

	/** Plays name after the current animation ends. */
	public void addAnimation(String name, boolean loop) {
		state.addAnimation(0, name, loop, 0);
	}

	public void clearAnimations() {
		state.clearTracks();
	}

	/** False once a non-looping animation has ended with nothing queued, or when cleared. */
	public boolean active() {
		TrackEntry current = state.getCurrent(0);
		// A looping or queued entry counts as active even after one pass completes.
		return current != null && (current.getLoop() || current.getNext() != null || !current.isComplete());
	}

	public boolean animationActive(String name) {
		TrackEntry current = state.getCurrent(0);
		return current != null && current.getAnimation().getName().equals(name);
	}

	public boolean isComplete() {
		TrackEntry current = state.getCurrent(0);
		return current != null && current.isComplete();
	}

	public float getAnimationDuration(String name) {
		// An unknown animation name throws here, because findAnimation gives null.
		return skel.getData().findAnimation(name).getDuration();
	}

	public void update(float delta) {
		// Order matters: advance time, pose the bones, then compute world transforms, which draw
		// needs.
		state.update(delta);
		state.apply(skel);
		skel.updateWorldTransform();
	}

	public void draw() {
		g.renderer.draw(b, skel);
	}

	public void render(float delta) {
		update(delta);
		draw();
	}
}
