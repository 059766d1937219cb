/*
 * Runs the activity menu: a row of icons where arrow taps slide between pages numbered 0 to 5 and
 * an icon tap opens a room or acts in place. Each update copies the touch state from m, handles
 * waking from sleep, ticks the voice recorder and then reads input, so a wake-up tap is known
 * before that same tap is read as a menu choice. A page change starts a tween on menuTween, and
 * draw adds its x value to every visible icon so both pages slide together. While that tween runs,
 * or a room transition is active, taps are ignored.
 */
package com.fenlavex.meep;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.meep.interfaces.VoiceListener;
import com.fenlavex.meep.utils.Achievement;
import com.fenlavex.meep.utils.BaseClass;
import com.fenlavex.meep.utils.MenuObject;
import com.fenlavex.meep.utils.Tweenable;
import com.fenlavex.meep.utils.VoiceRecorder;

public class Menu extends BaseClass {

	public float delta;

	Rectangle nextRect = new Rectangle(400, 127, 80, 70);
	Rectangle prevRect = new Rectangle(0, 127, 80, 70);
	/**
	 * Touch position and tap flag copied from m at the start of each update, so every step of the
	 * update sees the same input.
	 */
	private float x, y;
	private boolean justTouched;

	Array<MenuObject> icons = new Array<MenuObject>();
	/**
	 * activeMenu is the page shown; nextMenu is the incoming page during a slide and is set to -1
	 * afterwards so draw stops drawing it.
	 */
	private int activeMenu;
	private int nextMenu;
	/**
	 * Set by changeMenu and cleared only by the tween's completion callback; while true,
	 * handleInput ignores every tap.
	 */
	private boolean menuTweening;
	public boolean sleeping;
	/**
	 * True only for the update whose tap ended sleep, so that tap cannot land on the lamp icon and
	 * put Meep straight back to sleep.
	 */
	private boolean justStoppedSleeping;

	// Animation references
	MenuObject foodS;
	MenuObject lampS;
	MenuObject micS;
	MenuObject soapS;
	MenuObject settingsS;
	
	/**
	 * Keeps the mic icon's animation in step with the recorder's state; failure and finish both
	 * restore the music volume to .5 and return Meep to idle.
	 */
	VoiceListener voiceListener = new VoiceListener(){
		@Override
		public void startRecording() {
			micS.setAnimation("rec", true);
		}
		@Override
		public void failedToRecord() {
			g.meep.setIdle();
			micS.setAnimation("idle", true);
			m.MUSIC_VOLUME = .5f;
		}
		@Override
		public void startPlayback() {
			micS.setAnimation("play", true);
			g.meep.setAnimation("talk", false);
		}
		@Override
		public void finished() {
			m.MUSIC_VOLUME = .5f;
			micS.setAnimation("idle", true);
			g.meep.setIdle();
		}
	};
	
	/**
	 * Its x value is the horizontal offset applied to every icon drawn; it rests at 0 between page
	 * changes.
	 */
	Tweenable menuTween = new Tweenable();// tweens

	VoiceRecorder voiceRecorder;
	public Menu(final Game game) {
		super(game);
		voiceRecorder = new VoiceRecorder(game);
		voiceRecorder.setListener(voiceListener);
		loadIcons();
	}

	/**
	 * Ids 0 to 23 match the cases of loadMenuItem, and the kept references let later code swap
	 * animations on the food, lamp, mic and settings icons.
	 */
	public void loadIcons() {
		icons.add(new MenuObject(g, a.shopD, 0, 52, "idle"));
		icons.add(new MenuObject(g, a.gameD, 1, 55, "idle"));
		foodS = new MenuObject(g, a.foodD, 2, 42, "idle");
		icons.add(foodS);
		lampS = new MenuObject(g, a.lampD, 3, 41, "on");
		icons.add(lampS);
		settingsS = new MenuObject(g, a.settingsD, 4, 51, "idle");
		icons.add(settingsS);

		icons.add(new MenuObject(g, a.clothesD, 5, 23, "idle"));
		icons.add(new MenuObject(g, a.soapD, 6, 26, "idle"));
		icons.add(new MenuObject(g, a.outdoorD, 7, 52, "idle"));
		icons.add(new MenuObject(g, a.petsD, 8, 36, "idle"));
		icons.add(new MenuObject(g, a.fishD, 9, 58, "idle"));
		icons.add(new MenuObject(g, a.playroomD, 10, 24, "idle"));

		icons.add(new MenuObject(g, a.cameraD, 11, 55, "idle"));
		icons.add(new MenuObject(g, a.pianoD, 12, 50, "idle"));
		icons.add(new MenuObject(g, a.drumsD, 13, 48, "idle"));
		icons.add(new MenuObject(g, a.guitarD, 14, 60, "idle"));
		micS = new MenuObject(g, a.micD, 15, 58, "idle");
		icons.add(micS);

		icons.add(new MenuObject(g, a.gardenD, 16, 25, "idle"));
		icons.add(new MenuObject(g, a.drawD, 17, 20, "idle"));
		icons.add(new MenuObject(g, a.blocksD, 18, 20, "idle"));
		icons.add(new MenuObject(g, a.cardsD, 19, 52, "idle"));

		icons.add(new MenuObject(g, a.cookingD, 20, 25, "idle"));
		icons.add(new MenuObject(g, a.garageD, 21, 53, "idle"));
		icons.add(new MenuObject(g, a.toysD, 22, 40, "idle"));
		icons.add(new MenuObject(g, a.progressD, 23, 25, "idle"));

		// Only the starting page is placed here; id % 4 picks the column, so id 6 sits at 2*120+60
		// = 300, the centre of the third 120-wide column.
		for (MenuObject o : icons) {
			if (o.menuGroup == activeMenu) {
				o.setPosX((o.id % 4 * 120) + 60);
			}
		}

	}

	public void toggleFoodAnimation(boolean active) {
		if (active) {
			foodS.setAnimation("selected", true);
		} else {
			foodS.setAnimation("idle", true);
		}
	}

	public void update(float delta) {
		this.delta = g.delta;
		justTouched = m.justTouched;
		x = m.x;
		y = m.y;

		// Must run before handleInput so loadMenuItem can see whether this tap was the one that
		// woke Meep.
		justStoppedSleeping = stopSleeping();

		voiceRecorder.update(delta);
		handleInput();
	}

	/**
	 * While asleep, each update call raises SLEEP by .0008, not scaled by delta, and any tap
	 * anywhere wakes Meep.
	 */
	boolean stopSleeping() {
		boolean justStoppedSleeping = false;

		if (sleeping) {
			g.stats.modifyStat(Stats.SLEEP, .0008F);
			if (justTouched) {
				setSleeping(false);
				justStoppedSleeping = true;
			}
		}

		return justStoppedSleeping;
	}

	/**
	 * Both branches play a one-shot animation and queue the next one: sleeping loops sleep_idle,
	 * waking returns to idle. The sleep achievement is skipped while the tutorial runs.
	 */
	void setSleeping(boolean sleeping) {
		this.sleeping = sleeping;
		if (sleeping) {
			g.playSound(a.moonS, 1);
			g.meep.setAnimation("sleep_initate", false);
			g.meep.spine.addAnimation("sleep_idle", true);
			lampS.setAnimation("off", true);
			if (!g.tutorial.active) {
				g.unlockAchievement(Achievement.sleep);
			}
		} else {
			g.meep.setAnimation("sleep_wake", false);
			g.meep.queueIdle();
			g.playSound(a.sunS, 1);
			lampS.setAnimation("on", true);
		}
	}

	void handleInput() {
		if (!g.roomTransition.active() && !menuTweening) {
			if (justTouched) {
				if (nextRect.contains(x, y)) {
					changeMenu(true);
				} else if (prevRect.contains(x, y)) {
					changeMenu(false);
				} else {
					// Only taps below y 123 pick an icon; x / 120 gives the column, so x 250 on
					// page 1 gives 2 + 4 = item 6.
					if (y < 123) {
						loadMenuItem(MathUtils.floor(x / 120f)
								+ (activeMenu * 4));
					}
				}
			}
		}
	}

	void loadMenuItem(int item) {
		// Cleared first so only the cases that pick a room start the transition below; the other
		// cases act in place.
		g.roomToLoad = null;
		switch (item) {

		case 0:
			g.roomToLoad = g.shop;
			break;// shop
		case 1:
			g.roomToLoad = g.arcade;
			break;// game
		case 2:
			g.mainRoom.toggleFood();
			break;// food
		case 3:
			if(!justStoppedSleeping) setSleeping(true);
			break;// sleep
		case 4:
			g.toggleSettings();
			break;// settings

		case 5:
			// Opens the shop with custom category 1 selected.
			g.roomToLoad = g.shop;g.shop.setLoadCustomCategory(1);break;// clothes
		case 6:
			g.mainRoom.toggleCleaning();
			break;// soap
		case 7:
			g.roomToLoad = g.outdoor;
			g.playSound(a.garden_doorS, 1);
			break;// outdoor
		case 8:
			g.roomToLoad = g.petEvolve;
			break;// pets
		case 9:
			g.roomToLoad = g.aquarium;
			break;// fish
		case 10:
			g.roomToLoad = g.playroom;
			break;// playroom

		case 11:
			m.shareScreen = true;
			break;// camera
		case 12:
			g.roomToLoad = g.piano;
			break;// piano
		case 13:
			g.roomToLoad = g.drums;
			break;// drums
		case 14:
			g.roomToLoad = g.guitar;
			break;// guitar
		case 15:
			voiceRecorder.start();
			break;// mic
		case 16:
			g.roomToLoad = g.garden;
			break;// garden
		case 17:
			g.roomToLoad = g.paint;
			break;// drawing
		case 18:
			g.roomToLoad = g.blocks;
			break;// blocks

		case 19:
			g.roomToLoad = g.stickers;
			break;// cards
		case 20:
			g.roomToLoad = g.cooking;
			break;// cooking
		case 21:
			g.roomToLoad = g.garage;
			break;// garage
		case 22:
			g.roomToLoad = g.toys;
			break;// toys

		// The progress icon does nothing when tapped.
		case 23:
			break;// progress
		}

		if (g.roomToLoad != null) {
			g.roomTransition.start(Game.GAME_TO_ROOM);
		}
	}

	void changeMenu(boolean next) {
		// Wraps around: going next from page 5 gives 6, which becomes 0, and going back from page
		// 0 gives 5.
		nextMenu = activeMenu + (next ? 1 : -1);
		if (nextMenu < 0)
			nextMenu = 5;
		if (nextMenu > 5)
			nextMenu = 0;
		for (MenuObject o : icons) {
			if (o.menuGroup == nextMenu) {
				// The incoming page starts one full 480-wide screen to the side it will enter
				// from.
				o.setPosX(((o.id % 4 * 120) + 60) + (next ? 480 : -480));
			}
		}
		menuTweening = true;
		// Moves the shared offset to the opposite side over .4 seconds, so the current page leaves
		// as the incoming one arrives at its normal slots.
		Tween.to(menuTween, 0, .4f).target(next ? -480 : 480)
				.ease(TweenEquations.easeOutCubic).setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if (type == COMPLETE) {
							menuTweening = false;
							// Resetting the offset together with moving the new page to its base
							// positions keeps the icons from jumping on the frame after the slide.
							menuTween.setX(0);
							activeMenu = nextMenu;
							for (MenuObject o : icons) {
								if (o.menuGroup == activeMenu)
									o.setPosX((o.id % 4 * 120) + 60);
							}
							nextMenu = -1;
						}
					}

				}).start(m.tweenManager);

	}

	/**
	 * Draws the background and both arrows, the second flipped horizontally, then only the icons
	 * of the active and incoming pages.
	 */
	public void draw() {

		b.draw(a.menuR, 0, 0);
		
		//arrows
		m.drawTexture(a.menuArrowR, 26, 152, false, false, 1, 0);
		m.drawTexture(a.menuArrowR, 454, 152, true, false, 1, 0);

		for (MenuObject o : icons) {
			if (o.menuGroup == activeMenu || o.menuGroup == nextMenu) {
				o.draw(delta, menuTween.getX());
			}
		}

	}
}
