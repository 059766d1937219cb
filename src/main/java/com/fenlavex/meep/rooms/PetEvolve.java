/*
 * A pet-merging room. Level-0 pets fall in from the top while fewer than ten exist. Dragging a pet
 * onto a landed pet of the same level plays a levelUp animation and marks the other pet for
 * removal, and a "change" event from the dragged pet's spine then raises its level. Each update
 * copies the touch state into fields that the gesture adapter and the inner Pet and Poop classes
 * all read, then steps pets, droppings, spawning and three overlays driven by Tweenable values.
 * load must run before draw, since loadTextures creates the atlases and spine objects that draw
 * and Pet use.
 */
package com.fenlavex.meep.rooms;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.interfaces.DragableListener;
import com.fenlavex.meep.interfaces.SpineListener;
import com.fenlavex.meep.utils.Achievement;
import com.fenlavex.meep.utils.DragableObject;
import com.fenlavex.meep.utils.SpineObject;
import com.fenlavex.meep.utils.Tools;
import com.fenlavex.meep.utils.Tweenable;

import java.util.Comparator;

public class PetEvolve extends RoomHandler {

	/**
	 * Sizes petR, so the highest reachable level is 12, because checkForEvolution needs level <
	 * petR.length - 1.
	 */
	public final static int EVOLUTIONS_MADE = 13;

	/**
	 * Target values for promptTween and tutorialTween. Drawing offsets each panel by tween value
	 * minus distance, so it rests in place at the target and sits the full distance (680 or 800)
	 * below at 0.
	 */
	final static float PROMPT_DST = 680, TUTORIAL_DST = PROMPT_DST + 120;

	boolean shownInstructions;

	TextureRegion backgroundR, menuR, petopediaR, separatorR, poopR, promptR, promptNoCoinsR, promptDiamondsR,
			promptNoDiamondsR, questionMarkR, button_tutorialR;
	TextureRegion[] petR = new TextureRegion[EVOLUTIONS_MADE];
	TextureAtlas atlas, smokeA, evolutionA, tutorialA;
	SkeletonData smokeD, evolutionD, tutorialD;
	SpineObject evolution, tutorial;
	/**
	 * evolutionsUnlocked is the highest level any pet has reached. It indexes petR for the
	 * evolution overlay and gates which menu slots can be bought.
	 */
	int evolutionsUnlocked, petToPurchase;
	/**
	 * menuPos scrolls the petopedia strip and stays within -(petR.length - 4) * 120 and 0 through
	 * updateSwipe. spawnCD starts at 0, so the first update spawns a pet at once.
	 */
	float delta, menuPos, flingVel, sortT, spawnCD;
	boolean isTouched, justTouched;
	/**
	 * Copied at the start of each update; the gesture callbacks and Pet read these instead of
	 * their own arguments.
	 */
	float x, y;
	float yOffset = 0;

	Circle tutorialCirc = new Circle(352, 634, 40), exitCirc = new Circle(432, 634, 40),
			petopediaCirc = new Circle(48, 634, 40), closePetopedia = new Circle(71 + 372, 185, 35),
			closeTutorial = new Circle(80 + 312, 88 + 474, 45), promptDeclineCirc = new Circle(73 + 294, 484, 45),
			promptCoinsCirc = new Circle(97 + 216, 244, 50), promptDiamondsCirc = new Circle(167, 244, 50);

	public Array<Pet> pets = new Array<Pet>();
	Array<Poop> poops = new Array<Poop>();
	Pet petBeingDragged;

	GestureDetector.GestureAdapter adapter = new GestureDetector.GestureAdapter() {
		public boolean touchDown(float x2, float y2, int pointer, int button) {
			// Touching the open strip cancels any fling momentum.
			if (petopediaActive())
				flingVel = 0;

			return false;
		}

		public boolean tap(float x2, float y2, int count, int button) {
			// Field taps only count with no overlay up, and only the first matching pet in list
			// order drops something.
			if (outsidePetopedia() && !promptPurchase() && !promptTutorial())
				for (Pet p : pets)
					if (p.bounds.contains(x, y) && !p.falling && p.level >= 2) {
						p.poop();
						break;
					}

			if (petopediaActive()) {
				// Example: menuPos -240 and x 300 give floor(540 / 120) = slot 4; buyPet ignores
				// slots it does not allow.
				int slot = MathUtils.floor((x - menuPos) / 120f);
				buyPet(slot);
			}

			return false;
		}

		public boolean pan(float x2, float y2, float deltaX, float deltaY) {
			// Only one pet is picked up at a time, because petBeingDragged stays set until the
			// drag listener clears it on release.
			if (outsidePetopedia() && !promptPurchase() && !promptTutorial())
				for (Pet p : pets)
					if (p.bounds.contains(x, y) && petBeingDragged == null && !p.falling) {
						p.dragable.startDraging();
						petBeingDragged = p;
						break;
					}

			if (petopediaActive())
				menuPos += deltaX / Tools.Sx;

			return false;
		}

		public boolean fling(float velocityX, float velocityY, int button) {
			if (petopediaActive())
				flingVel = velocityX / 35f / Tools.Sx;

			return false;
		}
	};

	GestureDetector detector = new GestureDetector(adapter);

	Tweenable petopediaTween = new Tweenable(), promptTween = new Tweenable(), tutorialTween = new Tweenable();

	Sort sorter = new Sort();

	public PetEvolve(Game game) {
		super(game);

		loadData();
	}

	public void saveData() {
		prefs.putBoolean("shownInstructions", shownInstructions);

		prefs.putInteger("evolutionsUnlocked", evolutionsUnlocked);

		prefs.putInteger("petSize", pets.size);

		for (int i = 0; i < pets.size; i++) {
			Pet p = pets.get(i);
			prefs.putInteger("petLevel" + i, p.level);
			prefs.putFloat("petX" + i, p.bounds.x);
			// A pet still falling saves its landing height, so it reloads already landed.
			prefs.putFloat("petY" + i, p.falling ? p.dropY : p.bounds.y);
		}
	}

	public void loadData() {
		shownInstructions = prefs.getBoolean("shownInstructions");

		evolutionsUnlocked = prefs.getInteger("evolutionsUnlocked");

		// Pets are built with Pet(false) because textures are not loaded yet; load later sets
		// their size and spine. With no saved data, petSize reads 0 and no pets are made.
		for (int i = 0; i < prefs.getInteger("petSize"); i++) {
			Pet p = new Pet(false);
			int level = prefs.getInteger("petLevel" + i);
			float posX = prefs.getFloat("petX" + i);
			float posY = prefs.getFloat("petY" + i);
			p.setSavedValues(level, posX, posY);
			pets.add(p);
		}
	}

	@Override
	public void update(float delta) {
		// Stored so draw and the inner classes can use the frame time.
		this.delta = delta;

		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.x;
		y = g.m.y;

		// tutorialTween holds a distance between 0 and TUTORIAL_DST. Any value above 0 means the
		// tutorial is open or animating, and it blocks the rest of the room's input and updates.
		if (tutorialTween.getX() > 0) {
			if (justTouched && closeTutorial.contains(x, y) && tutorialTween.getX() == TUTORIAL_DST)
				toggleTutorial();

		} else if (evolution.active()) {
			// The overlay can be dismissed only once the one-shot evolve animation has given way
			// to the looping idle.
			if (evolution.animationActive("idle") && justTouched) {
				evolution.clearAnimations();
			}
		} else {
			// The tutorial opens by itself once, after the room transition has finished.
			if (!shownInstructions && !g.roomTransition.active()) {
				toggleTutorial();
				shownInstructions = true;
			}

			updateSwipe();

			// Prompt buttons respond only once the prompt has fully arrived.
			if (justTouched && promptTween.getX() == PROMPT_DST) {
				if (promptDiamondsCirc.contains(x, y) && g.diamonds >= 1) {
					communicator.sendAnalyticsData("Diamond Purchase", "Pet Evolve");

					g.diamonds--;

					// A bought pet drops in like a spawned one. The constructor sized it for level
					// 0, so setSize runs again after the level is set.
					Pet p = new Pet(true);
					p.level = petToPurchase;
					p.setSize();
					p.setAnimation();
					pets.add(p);

					togglePromptPurchase();
				} else if (promptDeclineCirc.contains(x, y))
					togglePromptPurchase();
			}

			// Iterating backwards lets removeIndex run without skipping the next element.
			for (int i = pets.size - 1; i >= 0; i--) {
				Pet p = pets.get(i);
				p.update();
				if (p.inActive) {
					pets.removeIndex(i);
				}
			}

			for (int i = poops.size - 1; i >= 0; i--) {
				Poop p = poops.get(i);
				p.update();
				// Alpha starts at 4, so a dropping lasts about four seconds and, because draw
				// clamps alpha to 1, stays opaque for the first three.
				if (p.alpha <= 0)
					poops.removeIndex(i);
			}

			// Draw order is re-sorted once per second rather than every frame.
			sortT -= delta;
			if (sortT < 0) {
				sortT = 1;
				arrangeDrawOrder();
			}

			// The countdown pauses while ten or more level-0 pets exist.
			if (noobPetCount() < 10)
				spawnCD -= delta;

			if (spawnCD < 0) {
				spawnCD = MathUtils.random(2.8f, 3.6f);
				Pet p = new Pet(true);
				pets.add(p);
			}

			if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
				leave();
			}

			// The top buttons are ignored while the purchase prompt is up. The petopedia opens
			// only when fully closed and closes only when fully open, so taps during its tween do
			// nothing.
			if (justTouched && !promptPurchase()) {
				if (exitCirc.contains(x, y))
					leave();
				else if (tutorialCirc.contains(x, y))
					toggleTutorial();
				else if (petopediaCirc.contains(x, y) && petopediaTween.getX() <= 0)
					Tween.to(petopediaTween, 0, 1).target(1).ease(TweenEquations.easeInOutQuint).start(m.tweenManager);
				else if ((closePetopedia.contains(x, y) || petopediaCirc.contains(x, y)) && petopediaTween.getX() == 1)
					Tween.to(petopediaTween, 0, 1).target(0).ease(TweenEquations.easeInOutQuint).start(m.tweenManager);
			}
		}
	}

	void arrangeDrawOrder() {
		sorter.sort(pets, new Comparator<Pet>() {
			public int compare(Pet pet0, Pet pet1) {
				// Sorts by descending y, so pets lower on screen draw later and appear in front.
				// The int cast makes pets less than one unit apart compare equal.
				return (int) (pet1.bounds.y - pet0.bounds.y);
			}
		});
	}

	public void load() {
		g.m.setOrientation(true);

		g.room = this;
		loadTextures();

		Gdx.input.setInputProcessor(detector);

		// Restores the size and spine that loadData and dispose left unset.
		for (Pet p : pets) {
			p.setSize();
			p.setSpine(true);
		}
	}

	private void loadTextures() {
		atlas = new TextureAtlas(Gdx.files.internal("pet_evolve/items.atlas"));
		smokeA = new TextureAtlas(Gdx.files.internal("pet_evolve/animations/skeleton.atlas"));
		smokeD = a.createSkeletonData(smokeA, "pet_evolve/animations", 1f);
		evolutionA = new TextureAtlas(Gdx.files.internal("pet_evolve/evolution/skeleton.atlas"));
		evolutionD = a.createSkeletonData(evolutionA, "pet_evolve/evolution", 1f);
		tutorialA = new TextureAtlas(Gdx.files.internal("pet_evolve/tutorial/skeleton.atlas"));
		tutorialD = a.createSkeletonData(tutorialA, "pet_evolve/tutorial", 1f);
		evolution = new SpineObject(g, evolutionD);
		evolution.setPosition(240, 400);
		tutorial = new SpineObject(g, tutorialD);
		tutorial.setPosition(240, 400);
		tutorial.setAnimation("animation", true);

		backgroundR = atlas.findRegion("background");
		menuR = atlas.findRegion("menu");
		petopediaR = atlas.findRegion("petopedia");
		separatorR = atlas.findRegion("separator");
		poopR = atlas.findRegion("poop");
		promptR = atlas.findRegion("prompt");
		promptNoCoinsR = atlas.findRegion("promptNoCoins");
		promptDiamondsR = atlas.findRegion("promptDiamonds");
		promptNoDiamondsR = atlas.findRegion("promptNoDiamonds");
		questionMarkR = atlas.findRegion("questionMark");
		button_tutorialR = atlas.findRegion("button_tutorial");

		Tools.loadArray(atlas, petR, "pet");
	}

	public void dispose() {
		atlas.dispose();
		smokeA.dispose();
		evolutionA.dispose();
		tutorialA.dispose();
		// Pets stay in the list with their spines cleared, so a later load can rebuild them.
		evolution = null;
		tutorial = null;
		for (Pet pet : pets)
			pet.setSpine(false);
	}

	private void leave() {
		g.roomTransition.start(Game.ROOM_TO_GAME);
		// Clearing the processor stops gestures during the transition.
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void draw() {
		b.begin();

		// Background drawn without blending; then droppings, resting pets, falling pets, and the
		// dragged pet last so it is on top.
		b.disableBlending();
		b.draw(backgroundR, 0, 0, 480, 800);
		b.enableBlending();

		for (Poop p : poops)
			p.draw();

		for (Pet p : pets)
			if (p != petBeingDragged && !p.falling)
				p.draw();

		for (Pet p : pets) {
			if (p != petBeingDragged && p.falling)
				p.draw();
		}

		if (petBeingDragged != null) {
			petBeingDragged.draw();
		}

		float p = petopediaTween.getX();

		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR) / 2,
				exitCirc.y - a.h(a.button_exitR) / 2);

		b.draw(button_tutorialR, tutorialCirc.x - a.w(button_tutorialR) / 2,
				tutorialCirc.y - a.h(button_tutorialR) / 2);

		// The icon turns a full 360 degrees as the menu tween goes from 0 to 1.
		m.drawTexture(petopediaR, petopediaCirc.x, petopediaCirc.y, false, false, 1, p * 360);

		drawMenu();

		drawPromptPurchase();

		g.drawDiamonds(8, 555);

		drawPromptTutorial();

		if (evolution.active()) {
			b.setColor(1, 1, 1, 0.7f);
			b.draw(a.blackR, 0, 0, 480, 800);
			b.setColor(Color.WHITE);

			evolution.render(delta);

			// The new level's image is scaled by the Text_Evo bone's Y scale so it follows the
			// animation.
			m.drawTexture(petR[evolutionsUnlocked], 240, 400, false, false,
					evolution.getSkel().findBone("Text_Evo").getScaleY(), 0);
		}

		b.end();
	}

	private void drawPromptTutorial() {
		if (tutorialTween.getX() > 0) {
			float trans = tutorialTween.getX() - TUTORIAL_DST;
			b.setColor(1, 1, 1, 0.7f * (tutorialTween.getX() / TUTORIAL_DST));
			b.draw(a.blackR, 0, 0, 480, 800);
			b.setColor(Color.WHITE);

			tutorial.setPosition(250, 400 + trans);

			// The tutorial animation advances only while the panel is fully shown.
			if (tutorialTween.getX() == TUTORIAL_DST)
				tutorial.update(delta);
			tutorial.draw();
		}
	}

	int noobPetCount() {
		int c = 0;

		for (Pet p : pets)
			if (p.level == 0)
				c++;

		return c;
	}

	private void drawMenu() {
		if (petopediaTween.getX() != 0) {
			float menuHeight = 212;
			// Tween 0 gives -212 (hidden below), 0.5 gives -106, and 1 gives 0.
			float travel = -menuHeight + menuHeight * petopediaTween.getX();

			b.draw(menuR, 0, travel);

			for (int i = 0; i < petR.length; i++) {
				// Levels above evolutionsUnlocked show a question mark and a black-tinted pet, and
				// the colour is reset after each slot. Buyable slots (2 through evolutionsUnlocked
				// - 2) show a diamond icon.
				if (evolutionsUnlocked < i) {
					b.setColor(Color.BLACK);
					b.draw(questionMarkR, i * 120 + 30 + 60 + menuPos, 115 + travel);
				} else if (i > 1 && i < evolutionsUnlocked - 1)
					b.draw(a.diamondR[0], i * 120 + 60 + menuPos - a.w(a.diamondR[0]) / 2, 11 + travel);

				b.draw(petR[i], i * 120 + 60 - a.w(petR[i]) / 2 + menuPos, 60 + travel);
				b.setColor(Color.WHITE);
			}
		}
	}

	void buyPet(int pet) {
		// Example: with evolutionsUnlocked 5, only levels 2 and 3 can be bought; levels 0 and 1
		// and the two highest reached are excluded.
		if (pet > 1 && pet < evolutionsUnlocked - 1) {
			petToPurchase = pet;
			togglePromptPurchase();
		}
	}

	boolean petopediaActive() {
		// True only with the menu fully open, no overlay up, and the touch within the bottom 144
		// units.
		return petopediaTween.getX() == 1 && y <= 88 + 56 && !promptPurchase() && !promptTutorial();
	}

	private boolean outsidePetopedia() {
		// False while the menu is at all open and the touch is below y 170, the strip's top edge.
		return !(petopediaTween.getX() > 0 && y < 88 + 82);
	}

	void updateSwipe() {
		// Flings slower than 3.5 per update no longer move the strip but keep decaying.
		if (flingVel > 3.5f || flingVel < -3.5f)
			menuPos += flingVel;

		flingVel *= 0.93f;

		if (menuPos > 0) {
			menuPos = 0;
			flingVel = 0;
		}

		// With 13 slots the limit is -1080, leaving the last four 120-wide slots across the
		// 480-wide screen.
		if (menuPos < -((petR.length - 4) * 120)) {
			menuPos = -((petR.length - 4) * 120);
			flingVel = 0;
		}
	}

	private void toggleTutorial() {
		g.playSound(a.changeRoomS, 1);
		// Chooses its direction from the current tween value, with a back ease overshooting on
		// open.
		boolean active = tutorialTween.getX() > 0;
		Tween.to(tutorialTween, 0, 0.6f).target(active ? 0 : TUTORIAL_DST)
				.ease(active ? TweenEquations.easeInBack : TweenEquations.easeOutBack).start(m.tweenManager);
	}

	private void togglePromptPurchase() {
		g.playSound(a.changeRoomS, 1);
		boolean activate = !promptPurchase();
		Tween.to(promptTween, 0, 0.6f).target(activate ? PROMPT_DST : 0)
				.ease(activate ? TweenEquations.easeOutBack : TweenEquations.easeInBack).start(m.tweenManager);
	}

	private boolean promptPurchase() {
		return promptTween.getX() > 0;
	}

	private boolean promptTutorial() {
		return tutorialTween.getX() > 0;
	}

	private void drawPromptPurchase() {
		if (promptPurchase()) {
			float trans = promptTween.getX() - PROMPT_DST;
			b.setColor(1, 1, 1, 0.5f * (promptTween.getX() / PROMPT_DST));
			b.draw(a.blackR, 0, 0, 480, 800);
			b.setColor(Color.WHITE);

			// Draw prompt
			m.drawTexture(promptR, 240, 400 - 50 + trans, false, false, 1, 0);

			m.drawTexture(promptNoCoinsR, promptCoinsCirc.x, promptCoinsCirc.y + trans, false, false, 1, 0);

			m.drawTexture(g.diamonds >= 1 ? promptDiamondsR : promptNoDiamondsR, promptDiamondsCirc.x,
					promptDiamondsCirc.y + trans, false, false, 1, 0);

			a.font.getData().setScale(0.45f);
			a.font.setColor(Color.WHITE);
			a.font.draw(b, "-", 400 - 151, 600 - 289 + trans, 130, Align.center, false);
			a.font.draw(b, "1", 104, 600 - 289 + trans, 130, Align.center, false);

			m.drawTexture(petR[petToPurchase], 240, 400 + 5 + trans, false, false, 1, 0);
		}
	}

	/**
	 * A merging pet, with a position and hit circle in bounds, a looping tween that animates its
	 * shape, a fall state, and its own drag handler and smoke spine.
	 */
	class Pet {
		boolean inActive;

		static final float GRAVITY = 15;

		int level;
		Circle bounds = new Circle();
		SpineObject spine;
		float minX, minY, maxX, maxY;
		float velocityY;
		Tweenable tween;
		boolean falling;
		float dropY;
		DragableObject dragable;
		float touchedT, width, height;
		float angleT, angle;
		DragableListener listener = new DragableListener() {
			public void releasedObject(float x, float y) {
				petBeingDragged = null;
				checkForEvolution(x, y);
			}
		};

		/**
		 * Pet(false) leaves the size limits at 0, so the random position is 0 until setSavedValues
		 * overwrites it. Every pet starts at y 900, above the 800-high screen, and falls to a
		 * random dropY.
		 */
		Pet(boolean inGame) {
			if (inGame) {
				setSize();
				setSpine(true);
			}

			bounds.x = MathUtils.random(minX, maxX);
			bounds.y = 1100 - 200;
			tween = new Tweenable();
			falling = true;
			dropY = MathUtils.random(minY, maxY);

			dragable = new DragableObject(g, bounds.x, bounds.y);
			dragable.setListener(listener);
		}

		void setSpine(boolean load) {
			if (load) {
				spine = new SpineObject(g, smokeD);
				spine.setListener(new SpineListener() {
					public void onEvent(String event) {
						// A level beyond evolutionsUnlocked awards 50 experience, records the new
						// highest level, and starts the evolution overlay.
						if (event.equals("change")) {
							level++;
							setSize();
							setAnimation();

							if (level > evolutionsUnlocked) {
								g.stats.addExperience(50);

								evolutionsUnlocked = level;
								if (evolutionsUnlocked > 0) {
									g.unlockAchievement(Achievement.evolution);

									g.playSound(a.evolve_stageS, 1);
									evolution.setAnimation("evolve", false);
									evolution.addAnimation("idle", true);
								}
							}
						}
					}
				});
			} else
				spine = null;
		}

		void setSavedValues(int level, float posX, float posY) {
			this.level = level;
			setAnimation();
			falling = false;
			bounds.x = posX;
			bounds.y = posY;
		}

		void setAnimation() {
			// Any running tween is killed first so only one drives the pet. Level 0 yoyos between
			// 0 and 0.3–1.2 for a wobble; higher levels yoyo between 0 and 0.8–1.2 with
			// easeOutBack for squash and walking pace.
			if (level < 1) {
				m.tweenManager.killTarget(tween);
				tween.setX(0);
				Tween.to(tween, 0, MathUtils.random(0.6f, 2.4f)).target(MathUtils.random(0.3f, 1.2f)).repeatYoyo(-1, 0)
						.ease(MathUtils.randomBoolean() ? TweenEquations.easeInOutBounce : TweenEquations.easeInOutElastic)
						.start(m.tweenManager);
			} else {
				m.tweenManager.killTarget(tween);
				tween.setX(0);
				Tween.to(tween, 0, MathUtils.random(0.4f, 0.8f)).target(MathUtils.random(0.8f, 1.2f)).repeatYoyo(-1, 0)
						.ease(TweenEquations.easeOutBack).start(m.tweenManager);
			}
		}

		void setSize() {
			width = a.w(petR[level]);
			height = a.h(petR[level]);
			minX = width / 2;
			maxX = 480 - width / 2;
			minY = height / 2;
			// The top limit is a fixed 570 whatever the pet's size.
			maxY = 800 - 230;

			// The radius is padded 25 beyond half the larger side, widening the area for grabbing
			// and dropping.
			bounds.radius = Math.max(width, height) / 2 + 25;
		}

		void update() {
			float dragY = y;
			float petopediaY = 88 + 82;

			// The drag target cannot go below the strip's top (170) while the menu is open, nor
			// above maxY.
			if (petopediaTween.getX() > 0 && (dragY < petopediaY)) {
				dragY = petopediaY;
			} else if (dragY > maxY)
				dragY = maxY;

			dragable.update(delta, x, dragY, isTouched);

			if (dragable.draging()) {
				bounds.x = dragable.getX();
				bounds.y = dragable.getY();
			}

			if (falling) {
				// Velocity falls by delta * 450 per update until it reaches -600. At 60 fps that
				// is about -7.5 per frame, hitting the cap after roughly 80 frames.
				if (velocityY > -600)
					velocityY -= (delta * 30) * GRAVITY;

				bounds.y += delta * velocityY;

				if (bounds.y < dropY) {
					bounds.y = dropY;
					falling = false;

					g.playSound(a.evolve_impactS, 1);
					setAnimation();
					spine.setPosition(bounds.x, bounds.y - 20);
					spine.setAnimation("fallSmoke", false);
				}
			} else if (!dragable.draging() && level >= 1)
				move();
		}

		private void move() {
			// Make pets walk
			float spd = 0.8f - tween.getX();
			if (spd < 0)
				spd = 0;

			bounds.x += (delta * 60) * spd * MathUtils.cosDeg(angle);
			bounds.y += (delta * 60) * spd * MathUtils.sinDeg(angle);
			bounds.x = MathUtils.clamp(bounds.x, minX, maxX);
			bounds.y = MathUtils.clamp(bounds.y, minY, maxY);

			angleT -= delta;

			if (angleT < 0) {
				// A new random heading is picked every 5 to 12 seconds; clamping keeps the pet on
				// screen meanwhile.
				angleT = MathUtils.random(5f, 12f);
				angle = MathUtils.random(360);
			}
		}

		private void poop() {
			poops.add(new Poop(bounds.x, bounds.y));
			g.playSound(a.evolve_fartS, 1);
		}

		void checkForEvolution(float x, float y) {
			for (Pet p : pets)
				if (p != this && p.bounds.contains(x, y) && p.level == level && !p.falling && level < petR.length - 1) {
					spine.clearAnimations();
					spine.setPosition(bounds.x, bounds.y);
					spine.setAnimation("levelUp", false);
					g.playSound(a.evolveS, 1);
					p.inActive = true;
					break;
				}
		}

		void draw() {
			// Both cases pivot at the bottom centre. Level 0 rotates by tween * 30 - 15 (from -15
			// up to 21 degrees). Higher levels squash from scale (1.0, 0.4) at tween 0 to (0.8,
			// 0.8) at tween 1.
			if (level < 1)
				b.draw(petR[level], bounds.x - width / 2, bounds.y - height / 2, width / 2, 0, width, height, 1, 1,
						tween.getX() * 30 - 15);
			else
				b.draw(petR[level], bounds.x - width / 2, bounds.y - height / 2, width / 2, 0, width, height, 0.8f + ((1 - tween.getX()) * 0.2f),
						0.4f + tween.getX() * 0.4f, 0);

			if (spine.active())
				spine.render(delta);
		}
	}

	/**
	 * A dropping that drifts at 120 units per second at an angle of 45 to 135 degrees until 30 to
	 * 55 units from its origin, pulsing in scale between 0.8 and 1.0 while it fades.
	 */
	class Poop {
		float posX, posY, origX, origY, alpha, scale, deg, poopDst, poopAngle;

		Poop(float posX, float posY) {
			this.origX = posX;
			this.posX = posX;
			this.origY = posY;
			this.posY = posY;
			alpha = 4;

			poopDst = MathUtils.random(30, 55);
			poopAngle = MathUtils.random(45, 135);
		}

		void update() {
			alpha -= delta;
			deg += delta * 150;
			scale = .9f + MathUtils.sinDeg(deg) * .1f;

			if (Tools.dst(posX, posY, origX, origY) < poopDst) {
				posX += delta * 120 * MathUtils.cosDeg(poopAngle);
				posY += delta * 120 * MathUtils.sinDeg(poopAngle);
			}
		}

		void draw() {
			float al = MathUtils.clamp(alpha, 0, 1);
			b.setColor(1, 1, 1, al);
			m.drawTexture(poopR, posX, posY, false, false, scale, 0);
			b.setColor(1, 1, 1, 1);
		}
	}
}
