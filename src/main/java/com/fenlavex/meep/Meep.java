/*
 * The pet keeps its outfit, colours and three dirt spots in the preferences and puts the outfit on
 * its skeleton's slots. Each frame, update() ages the dirt, picks the eye target and handles
 * pokes, and draw() poses the skeleton and refreshes the bounds that the next update's poke test
 * uses. Animation names get the current mood's prefix, and the poke and refuse sounds are taken
 * from the mood's row. The constructor loads the saved data before equipping, so the saved outfit
 * is what gets worn.
 */
package com.fenlavex.meep;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.fenlavex.meep.misc.Colors;
import com.fenlavex.meep.utils.Achievement;
import com.fenlavex.meep.utils.BaseClass;
import com.fenlavex.meep.utils.SpineObject;
import com.fenlavex.meep.utils.Tools;
import com.fenlavex.meep.utils.shop.Colored;

/**
 * The pet. Its animations are named by mood, "glad_idle" for example, so callers pass the name
 * without the mood. It wears its clothes as attachments on the skeleton's slots.
 */
public class Meep extends BaseClass {
	/** Animation name prefix for mood 0, 1 and 2. */
	public static String[] moodPrepend = {"sad", "neutral", "glad"};
	/** Minutes until each dirt spot is fully dirty. */
	static final float[] DIRT_MINUTES = {480, 720, 960};
	/** How far the pupils move from the middle of the eyes. */
	static final float EYE_REACH = 12;
	/**
	 * Prefix of every preference key, such as "meep_shirt".
	 */
	static final String savePrep = "meep_";

	public SpineObject spine;
	public int mood = 1;
	public Circle bounds = new Circle();
	/**
	 * -1 means nothing worn; pupils and skin have no such value and start at 0.
	 */
	public int shirt = -1, hat = -1, glasses = -1, pupils, skin, beard = -1;
	public int shirtColor, hatColor, glassesColor, beardColor;
	public float[] dirt = new float[3];
	float dirtT;
	float size = 1, rotation;
	float lookX, lookY, randomLookX, randomLookY, randomLookT;
	float pokeVoiceT;
	Sound pokeVoice;
	Sound[][] pokedS, specialS;
	Sound[] foodRefuseS;

	public Meep(Game g) {
		super(g);
		spine = new SpineObject(g, a.meepD);
		pokedS = new Sound[][]{{a.sad_poked0S, a.sad_poked1S, a.sad_poked2S},
				{a.neutral_poked0S, a.neutral_poked1S, a.neutral_poked2S},
				{a.glad_poked0S, a.glad_poked1S, a.glad_poked2S}};
		// Rows differ in length (2, 3 and 4 sounds), so poke() picks by the row's own length.
		specialS = new Sound[][]{{a.sad_special0S, a.sad_special3S},
				{a.neutral_special0S, a.neutral_special1S, a.neutral_special2S},
				{a.glad_special0S, a.glad_special1S, a.glad_special2S, a.glad_special3S}};
		foodRefuseS = new Sound[]{a.sad_food_refuseS, a.neutral_food_refuseS, a.glad_food_refuseS};
		loadData();
		equipDefaultShirt();
		equipDefaultHat();
		equipDefaultGlasses();
		equipDefaultPupils();
		equipDefaultSkin();
		equipDefaultBeard();
	}

	/**
	 * The saved data is read only when "meep_skin" exists; without it the fields keep their
	 * starting values.
	 */
	void loadData() {
		if (prefs.contains(savePrep + "skin")) {
			shirt = prefs.getInteger(savePrep + "shirt");
			hat = prefs.getInteger(savePrep + "hat");
			glasses = prefs.getInteger(savePrep + "glasses");
			pupils = prefs.getInteger(savePrep + "pupils");
			skin = prefs.getInteger(savePrep + "skin");
			beard = prefs.getInteger(savePrep + "beard");
			shirtColor = prefs.getInteger(savePrep + "shirtColor");
			hatColor = prefs.getInteger(savePrep + "hatColor");
			glassesColor = prefs.getInteger(savePrep + "glassesColor");
			beardColor = prefs.getInteger(savePrep + "beardColor");
			for (int i = 0; i < 3; i++) dirt[i] = prefs.getFloat(savePrep + "dirt" + i);
		}
	}

	public void saveData() {
		prefs.putInteger(savePrep + "shirt", shirt);
		prefs.putInteger(savePrep + "hat", hat);
		prefs.putInteger(savePrep + "glasses", glasses);
		prefs.putInteger(savePrep + "pupils", pupils);
		prefs.putInteger(savePrep + "skin", skin);
		prefs.putInteger(savePrep + "beard", beard);
		prefs.putInteger(savePrep + "shirtColor", shirtColor);
		prefs.putInteger(savePrep + "hatColor", hatColor);
		prefs.putInteger(savePrep + "glassesColor", glassesColor);
		prefs.putInteger(savePrep + "beardColor", beardColor);
		for (int i = 0; i < 3; i++) prefs.putFloat(savePrep + "dirt" + i, dirt[i]);
	}

	public void elapseTime(int minutes) {
		// Each spot fills at its own rate: after 240 minutes, spot 0 gains 240/480 = 0.5 and spot
		// 2 gains 240/960 = 0.25. Each value is capped at 1.
		for (int i = 0; i < 3; i++) dirt[i] = Math.min(1, dirt[i] + minutes / DIRT_MINUTES[i]);
	}

	/** Main room only: dirt, the mood on the idle pose, the eyes and pokes. */
	public void update(float delta) {
		// A minute of play ages the dirt the same way as a minute away; the remainder over 60
		// carries into the next minute.
		dirtT += delta;
		if (dirtT >= 60) {
			dirtT -= 60;
			elapseTime(1);
		}
		// The idle name is rebuilt with the current mood's prefix, so the idle pose follows a
		// change of mood.
		if (anim("idle")) setIdle();
		if (m.isTouched) eyesFollowPoint(m.x, m.y);
		else moveEyesRandomly(delta);
		// The finger must land inside the bounds set by the last draw, with no food being dragged
		// and the pet idle or already in a poke.
		if (m.justTouched && bounds.contains(m.x, m.y) && !g.mainRoom.dragableFood.draging()
				&& (anim("idle") || anim("poked") || anim("special"))) {
			poke();
		}
		updatePoked();
	}

	/** A poked animation, sometimes a special one, and a moment later the mood's voice. */
	public void poke() {
		// One poke in five is a special. The voice is only chosen here, and updatePoked() plays it
		// 0.15 s later.
		boolean special = MathUtils.randomBoolean(.2f);
		Sound[] voices = special ? specialS[mood] : pokedS[mood];
		spine.clearAnimations();
		setAnimation(special ? "special" : "poked", false);
		queueIdle();
		pokeVoice = voices[MathUtils.random(voices.length - 1)];
		pokeVoiceT = .15f;
	}

	public void updatePoked() {
		if (pokeVoiceT > 0) {
			pokeVoiceT -= g.delta;
			if (pokeVoiceT <= 0) g.playSound(pokeVoice, 1);
		}
	}

	/** Rubbing a spot cleans it; the last dirt rubbed off unlocks the achievement. */
	public void cleanSpot(int spot) {
		// A spot that is already clean is skipped, so the achievement is checked only while
		// something is being rubbed off.
		if (dirt[spot] <= 0) return;
		// At 1.5 per second, a fully dirty spot is clean after about 0.67 s of rubbing. Because it
		// is clamped at 0, the sum below can reach exactly 0.
		dirt[spot] = Math.max(0, dirt[spot] - g.delta * 1.5f);
		if (dirt[0] + dirt[1] + dirt[2] == 0) g.unlockAchievement(Achievement.clean);
	}

	public void setAnimation(String name, boolean loop) {
		spine.setAnimation(moodPrepend[mood] + "_" + name, loop);
		// The refuse sound comes from the same mood as the animation.
		if (name.equals("food_refuse")) g.playSound(foodRefuseS[mood], 1);
	}

	public void queueAnimation(String name, boolean loop) {
		spine.addAnimation(moodPrepend[mood] + "_" + name, loop);
	}

	public void setIdle() {
		setAnimation("idle", true);
	}

	public void queueIdle() {
		queueAnimation("idle", true);
	}

	/** True while the animation name plays, in any mood. */
	public boolean anim(String name) {
		// Every prefix is tried, so an animation started before a mood change still counts.
		for (String prefix : moodPrepend) {
			if (spine.animationActive(prefix + "_" + name)) return true;
		}
		return false;
	}

	public void eyesLookAt(float x, float y) {
		look(x, y, 1);
	}

	public void eyesFollowPoint(float x, float y) {
		// At 60 frames a second the ease is about 0.17, so the pupils close a sixth of the gap
		// each frame; eyesLookAt uses 1 and jumps there at once.
		look(x, y, Math.min(1, g.delta * 10));
	}

	public void moveEyesRandomly(float delta) {
		randomLookT -= delta;
		if (randomLookT < 0) {
			// Each new target is held for 1 to 3 seconds and lies inside a square of half-width
			// EYE_REACH.
			randomLookT = MathUtils.random(1f, 3f);
			randomLookX = MathUtils.random(-EYE_REACH, EYE_REACH);
			randomLookY = MathUtils.random(-EYE_REACH, EYE_REACH);
		}
		lookX += (randomLookX - lookX) * Math.min(1, delta * 10);
		lookY += (randomLookY - lookY) * Math.min(1, delta * 10);
	}

	/** Turns the pupils towards (x, y); ease is the share of the way covered now. */
	void look(float x, float y, float ease) {
		Skeleton s = spine.getSkel();
		Bone left = s.findBone("eye_left"), right = s.findBone("eye_right");
		float dx = x - (left.getWorldX() + right.getWorldX()) / 2, dy = y - (left.getWorldY() + right.getWorldY()) / 2;
		// Reach grows with distance: a point 50 away gives 5, and any point 120 or more away gives
		// the full 12.
		float len = (float) Math.sqrt(dx * dx + dy * dy), reach = Math.min(len * .1f, EYE_REACH);
		// A point right between the eyes gives len 0; it is skipped so that no division by zero
		// happens.
		if (len > 0) {
			lookX += (dx / len * reach - lookX) * ease;
			lookY += (dy / len * reach - lookY) * ease;
		}
	}

	/** Draws the pet standing on (x, y). */
	public void draw(float x, float y, float delta) {
		spine.setPosition(x, y);
		spine.setRotation(rotation);
		spine.update(delta);
		Skeleton s = spine.getSkel();
		// The pupils and the dirt alpha are set after the animation update, then the world
		// transform is recomputed so that the drawing shows them.
		s.findBone("pupil_left").setPosition(lookX, lookY);
		s.findBone("pupil_right").setPosition(lookX, lookY);
		for (int i = 0; i < 3; i++) s.findSlot("dirt" + i).getColor().a = dirt[i];
		s.updateWorldTransform();
		spine.draw();
		// Circle centred 90 above the feet with radius 100, both scaled by size.
		bounds.set(x, y + 90 * size, 100 * size);
	}

	public void setSize(float size) {
		this.size = size;
		spine.setSize(size);
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void setShadowActive(boolean active) {
		spine.getSkel().findSlot("shadow").getColor().a = active ? 1 : 0;
	}

	public void equipShirt(int id, int color) {
		// A shirt is spread over three slots, which share id and colour.
		wear("shirt", a.shirtR, id, Colored.SHIRT, Colors.CLOTHES, color);
		wear("sleeve_left", a.sleeveLeftR, id, Colored.SHIRT, Colors.CLOTHES, color);
		wear("sleeve_right", a.sleeveRightR, id, Colored.SHIRT, Colors.CLOTHES, color);
	}

	public void equipHat(int id, int color) {
		wear("hat", a.hatR, id, Colored.HAT, Colors.HAT, color);
	}

	public void equipGlasses(int id, int color) {
		wear("glasses", a.glassesR, id, Colored.GLASSES, Colors.CLOTHES, color);
	}

	public void equipBeard(int id, int color) {
		wear("beard", a.beardR, id, Colored.BEARD, Colors.HAT, color);
	}

	public void equipPupils(int id) {
		// Pupils pass no colour list, so their slots are always reset to white.
		wear("pupil_left", a.pupilR, id, null, null, 0);
		wear("pupil_right", a.pupilR, id, null, null, 0);
	}

	public void equipSkin(int id) {
		// The skin is an attachment named "body" plus the id, already in the skeleton data.
		spine.getSkel().setAttachment("body", "body" + id);
	}

	public void equipDefaultShirt() {
		equipShirt(shirt, shirtColor);
	}

	public void equipDefaultHat() {
		equipHat(hat, hatColor);
	}

	public void equipDefaultGlasses() {
		equipGlasses(glasses, glassesColor);
	}

	public void equipDefaultPupils() {
		equipPupils(pupils);
	}

	public void equipDefaultSkin() {
		equipSkin(skin);
	}

	public void equipDefaultBeard() {
		equipBeard(beard, beardColor);
	}

	/** Puts region id on the slot, or takes it off for -1, tinted when the id takes a colour. */
	void wear(String slotName, TextureRegion[] regions, int id, int[] colored, float[][] colors, int color) {
		Slot slot = spine.getSkel().findSlot(slotName);
		RegionAttachment part = null;
		// An id of -1 leaves part null, and setting a null attachment clears the slot.
		if (id > -1) {
			part = new RegionAttachment(slotName);
			part.setRegion(regions[id]);
			part.setWidth(a.w(regions[id]));
			part.setHeight(a.h(regions[id]));
			part.updateOffset();
		}
		slot.setAttachment(part);
		// Only ids listed in colored are tinted; color picks a row of 0–255 RGB values that is
		// scaled to 0–1.
		if (colored != null && Tools.arrayContainsValue(colored, id)) {
			slot.getColor().set(colors[color][0] / 255f, colors[color][1] / 255f, colors[color][2] / 255f, 1);
		} else {
			// Resetting to white keeps an earlier item's tint off an item that takes no colour.
			slot.getColor().set(Color.WHITE);
		}
	}
}
