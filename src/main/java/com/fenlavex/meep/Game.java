/*
 * Central game state that holds the player's currencies, settings and every room object, runs the
 * per-frame update and draw for the home screen, and routes input, room transitions and
 * multiplayer messages to whichever room is active. The constructor only reads saved values;
 * postConstruct must run after it to build the rooms, apply the offline time and decide whether
 * the rate prompt, tutorial or naming dialog appears. Each frame, update takes a single branch in
 * priority order: tutorial, gift, rate prompt, level-up overlay, settings panel, active room, then
 * the home screen. Room changes go through the Transition, whose transitionDone callback disposes
 * the old room, loads roomToLoad and may autosave.
 */
package com.fenlavex.meep;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.interfaces.Communicator;
import com.fenlavex.meep.interfaces.ConfirmInterface;
import com.fenlavex.meep.interfaces.TransitionListener;
import com.fenlavex.meep.misc.Language;
import com.fenlavex.meep.rooms.Aquarium;
import com.fenlavex.meep.rooms.Arcade;
import com.fenlavex.meep.rooms.Blocks;
import com.fenlavex.meep.rooms.Cooking;
import com.fenlavex.meep.rooms.Drums;
import com.fenlavex.meep.rooms.Garage;
import com.fenlavex.meep.rooms.Garden;
import com.fenlavex.meep.rooms.Guitar;
import com.fenlavex.meep.rooms.Outdoor;
import com.fenlavex.meep.rooms.Paint;
import com.fenlavex.meep.rooms.PetEvolve;
import com.fenlavex.meep.rooms.Piano;
import com.fenlavex.meep.rooms.Playroom;
import com.fenlavex.meep.rooms.Shop;
import com.fenlavex.meep.rooms.Stickers;
import com.fenlavex.meep.rooms.Toys;
import com.fenlavex.meep.utils.Achievement;
import com.fenlavex.meep.utils.Assets;
import com.fenlavex.meep.utils.Coin;
import com.fenlavex.meep.utils.SpineObject;
import com.fenlavex.meep.utils.Transition;
import com.fenlavex.meep.utils.Tweenable;
import com.fenlavex.meep.utils.multiplayer.Multi;
import com.fenlavex.meep.utils.multiplayer.OutdoorEncoding;
import com.fenlavex.meep.utils.multiplayer.PlayroomEncoding;

public class Game implements TransitionListener{
	public Assets a;
	public SpriteBatch b;
	public SkeletonRenderer renderer;
	public SpineObject lvlUpAnimation;
	public Preferences prefs;
	public Main m;
	/**Delta time*/
	public float delta;
	public float x, y;
	public Meep meep;
	public Playroom playroom;
	public Outdoor outdoor;
	public MainRoom mainRoom;
	public Shop shop;
	public RoomHandler room, roomToLoad;
	public Stats stats;
	public Garden garden;
	public Aquarium aquarium;
	public Paint paint;
	public Communicator communicator;
	public PetEvolve petEvolve;
	public Blocks blocks;
	public Stickers stickers;
	Menu menu;
	public Drums drums;
	public Piano piano;
	public Cooking cooking;
	public Arcade arcade;
	public Guitar guitar;
	public Garage garage;
	boolean showRatePrompt;
	float timePlayed;
	public boolean removedAds;
	/**
	 * Tap areas for the rate prompt, in the same 480x800 coordinates the home screen sets up in
	 * draw.
	 */
	Circle promptAccept = new Circle(240, 272, 55), promptDeny = new Circle(387, 444, 35);
	Tweenable settingsTween;
	Circle closeSettingsCirc = new Circle(374, 512, 40), achiCirc = new Circle(430, 540, 38);
	Circle soundCirc = new Circle(142, 393, 35), musicCirc = new Circle(240, 393, 35), notificationsCirc = new Circle(332, 393, 35);
	Circle fbCirc = new Circle(142, 293, 40), rateCirc = new Circle(236, 293, 40), nameCirc = new Circle(330, 293, 40);
	/**
	 * Tween x of the fully open settings panel; drawSettings divides by it to get progress, so x =
	 * 290 gives an overlay alpha of 0.35, and updateSettings accepts taps only at exactly this
	 * value.
	 */
	static final int SETTINGS_DST = 580;
	/**
	 * Reference codes passed back to transitionDone, which picks the cleanup and load steps from
	 * them.
	 */
	public static final int 
		GAME_TO_ROOM = 0,
		ROOM_TO_GAME = 1,
		ROOM_TO_ROOM = 2;
	/**True if effects are enabled*/
	public boolean soundOn;
	/**True if music is enabled*/
	boolean musicOn;
	/**True if push notifications are enabled*/
	boolean notificationsOn;
	/**Name of the player*/
	public String name = "";
	/**
	 * Guards the second rate prompt, offered after 7200 seconds of play; accepting either prompt
	 * or using the settings rate button also sets it.
	 */
	boolean twoHoursRated;
	/**Current amount of coins*/
	public int coins;
	/**Amount of coins earned over the lifetime*/
	int coinsEarned;
	/**Current amount of diamonds*/
	public int diamonds;
	/**
	 * Coin animation timer and frame index, cycling frames 0 to 19.
	 */
	float coinT;
	int coinF;
	/**
	 * Diamond animation timer, frame index and pause countdown; see updateCurrencyVisuals.
	 */
	float diamondT, diamondCD;
	int diamondF;
	/**
	 * autoSave writes only once this is at or below zero, and then resets it to 30.
	 */
	public float autoSaveTimer = 30;
	/**
	 * showInterstitial needs this below zero and resets it to 220 after showing an ad.
	 */
	public float adTimer = 120;
	/**Array of coins flying around in the game*/
	public Array<Coin> coinArray = new Array<Coin>();
	public Transition roomTransition;
	public Tutorial tutorial;
	boolean rated;
	/**
	 * Set to 1 when a QUEUE_START message arrives.
	 */
	public float multiplayerT;
	public Toys toys;
	
	
	/**
	 * The Transition takes this instance both as its constructor argument and as its listener.
	 * loadData runs before any room exists, so it reads only this class's own fields.
	 */
	Game(Main m) {
		this.m = m;
		a = m.a;
		b = m.b;
		communicator = m.communicator;
		prefs = m.prefs;
		renderer = new SkeletonRenderer();
		settingsTween = new Tweenable();
		roomTransition = new Transition(this);
		roomTransition.addListener(this);
		roomTransition.setSpeed(5);
		roomTransition.setBlackoutDuration(.1f);
		loadData();
	}
	
	void postConstruct() {
		meep = new Meep(this);
		shop = new Shop(this);
		mainRoom = new MainRoom(this);
		garden = new Garden(this);
		outdoor = new Outdoor(this);
		blocks = new Blocks(this);
		aquarium = new Aquarium(this);
		paint = new Paint(this);
		petEvolve = new PetEvolve(this);
		stickers = new Stickers(this);
		stats = new Stats(this);
		drums = new Drums(this);
		piano = new Piano(this);
		playroom = new Playroom(this);
		arcade = new Arcade(this);
		guitar = new Guitar(this);
		menu = new Menu(this);
		tutorial = new Tutorial(this);
		cooking = new Cooking(this);
		garage = new Garage(this);
		toys = new Toys(this);
		// Offline time, in minutes, is handed to each time-dependent object so that it catches up
		// on the period since the last session.
		int minutesElapsed = stats.time_elapsed;
		aquarium.elapseTime(minutesElapsed);
		garden.elapseTime(minutesElapsed);
		meep.elapseTime(minutesElapsed);
		mainRoom.elapseTime(minutesElapsed);
		toys.elapseTime(minutesElapsed);
		meep.setIdle();
		lvlUpAnimation = new SpineObject(this, a.level_upD);
		lvlUpAnimation.setPosition(240, 400);
		// timePlayed counts seconds, so 1800 is 30 minutes; the rated and twoHoursRated flags keep
		// each prompt to one showing, and neither shows while a gift is active.
		if (timePlayed >= 1800 && !rated && !mainRoom.gift.active()) {
			rated = true;
			showRatePrompt = true;
			a.loadRatePrompt(true);
		}
		if (timePlayed >= 7200 && !twoHoursRated && !mainRoom.gift.active()) {
			showRatePrompt = true;
			twoHoursRated = true;
			a.loadRatePrompt(true);
		}
		// The naming dialog opens only when no tutorial was loaded and the stored name is missing
		// or empty.
		if (!prefs.contains("tutorialCompleted")) {
			tutorial.load();
		}
		if (!tutorial.active) {
			if (!prefs.contains("name") || prefs.getString("name").equals("")) {
				setName(true);
			}
		}
	}
	
	/**
	 * A missing "soundOn" key marks a first launch: every toggle is on, with 530 coins and 2
	 * diamonds, and all other fields keep their defaults. Otherwise each value is read back under
	 * the key that save writes.
	 */
	void loadData() {
		if (!prefs.contains("soundOn")) {
			soundOn = true;
			musicOn = true;
			notificationsOn = true;
			coins = 530;
			diamonds = 2;
		}
		else {
			name = prefs.getString("name");
			rated = prefs.getBoolean("rated");
			twoHoursRated = prefs.getBoolean("twoHoursRated");
			soundOn = prefs.getBoolean("soundOn");
			musicOn = prefs.getBoolean("musicOn");
			notificationsOn = prefs.getBoolean("notificationsOn");
			coins = prefs.getInteger("coins");
			diamonds = prefs.getInteger("diamonds");
			removedAds = prefs.getBoolean("removedAds");
			timePlayed = prefs.getFloat("timePlayed");
			coinsEarned = prefs.getInteger("coinsEarned");
		}
	}
	
	/**
	 * With startUp the dialog is prefilled with "Meep" rather than the current name. The result
	 * arrives later through the listener: a 10-character entry keeps its first 8, and cancelling
	 * sets "Meep" only if the name is still empty.
	 */
	public void setName(boolean startUp) {
		String tmpName = name;
		if (startUp) tmpName = "Meep";
		Gdx.input.getTextInput(new Input.TextInputListener() {
			
			@Override
			public void input(String text) {
				if (text.length() > 8) {
					text = text.substring(0,8);
				}
				name = text;
			}
			
			@Override
			public void canceled() {
				if (name.equals("")) {
					name = "Meep";
				}
			}
		}, Language.NAMING + " (max 8)", tmpName, "");
	}
	
	/**
	 * Every effect sound played through here is muted when soundOn is false.
	 */
	public void playSound(Sound s, float vol) {
		if (soundOn) s.play(vol);
	}

	/**
	 * delta is kept in a field because updateSleep, updateCurrencyVisuals and the flying-coin
	 * methods read it. While the tutorial is active nothing else updates, and timePlayed does not
	 * grow.
	 */
	void update(float delta) {
		this.delta = delta;
		x = m.x;
		y = m.y;
		if (tutorial.active) {
			meep.eyesLookAt(tutorial.highlight.x, tutorial.highlight.y);
			tutorial.update(delta);
		}
		else {
			timePlayed += delta;
			// These updateAlways calls run even while a gift or the rate prompt blocks the rest.
			mainRoom.updateAlways(delta);
			garden.updateAlways(delta);
			toys.updateAlways(delta);
 			if (mainRoom.gift.active()) {
				mainRoom.updateGift();
			}
			else {
				if (showRatePrompt) {
					updateRatePrompt();
				}
				else {
					updateSleep();
					updateCurrencyVisuals();
					stats.update(delta);
					// The transition is held while the incoming room loads its assets, so the
					// blackout lasts until loading ends.
					if (room == null || !room.loadingAssets) roomTransition.update(delta);
					if (lvlUpAnimation.active()) {
						if (m.justTouched && lvlUpAnimation.animationActive("lvl_up_idle")) {
							lvlUpAnimation.clearAnimations();
						}
					}
					else if (settingsTween.getX() > 0) {
						updateSettings();
					}
					else if (room != null) {
						// A room updates only when no transition is running, or while it is still
						// loading assets.
						if (!roomTransition.active() || room.loadingAssets) {
							room.update(delta);
						}
					}
					else {
						mainRoom.update(delta);
						menu.update(delta);
						if (m.justTouched) {
							if (achiCirc.contains(x, y)) {
								m.pvp.showAchievements();
							}
						}
						if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
							// The 0.5-second inputDelay keeps a held back key from opening the
							// exit confirmation more than once.
							if (m.inputDelay < 0) {
								m.inputDelay = .5f;
								m.communicator.confirm(new ConfirmInterface() {
									
									@Override
									public void yes() {
										Gdx.app.exit();
									}
									
									@Override
									public void no() {}
								}, Language.EXIT);
							}
						}
						meep.update(delta);
					}
				}
			}
		}
	}
	
	/**
	 * Darkness of the sleep overlay. It rises at 3 per second while sleeping and can overshoot:
	 * 0.59 plus 0.016 × 3 gives 0.638, which draw clamps to 0.6.
	 */
	float sleepAlpha;
	
	void updateSleep() {
		if (menu.sleeping) {
			if (sleepAlpha < .6f) sleepAlpha+= delta*3;
		}
		if (!menu.sleeping) {
			if (sleepAlpha > 0) sleepAlpha -= delta*3;
		}
	}
	
	/**
	 * Accepting sets twoHoursRated, so the later two-hour prompt is never offered; both choices
	 * unload the prompt assets.
	 */
	void updateRatePrompt() {
		if (m.justTouched) {
			if (promptAccept.contains(x, y)) {
				twoHoursRated = true;
				showRatePrompt = false;
				a.loadRatePrompt(false);
				communicator.openURL("market://details?id=com.example.petapp");
			}
			else if (promptDeny.contains(x, y)) {
				showRatePrompt = false;
				a.loadRatePrompt(false);
			}
		}
	}
	
	/**
	 * Nothing is written while the tutorial is active. This method does not flush prefs; autoSave
	 * flushes after calling it. A notification is scheduled only when the caller asks for one and
	 * notificationsOn is true.
	 */
	void save(boolean activateNotifications) {
		if (!tutorial.active) {
			prefs.putBoolean("soundOn", soundOn);
			prefs.putString("name", name);
			prefs.putBoolean("rated", rated);
			prefs.putInteger("coins", coins);
			prefs.putBoolean("twoHoursRated", twoHoursRated);
			prefs.putInteger("diamonds", diamonds);
			prefs.putBoolean("removedAds", removedAds);
			prefs.putBoolean("musicOn", musicOn);
			prefs.putBoolean("notificationsOn", notificationsOn);
			prefs.putFloat("timePlayed", timePlayed);
			prefs.putInteger("coinsEarned", coinsEarned);
			aquarium.saveData();
			garden.saveData();
			stats.saveData();
			paint.saveData();
			petEvolve.saveData();
			stickers.saveData();
			meep.saveData();
			shop.saveData();
			mainRoom.saveData();
			outdoor.saveData();
			playroom.saveData();
			garage.saveData();
			toys.saveData();
			if (activateNotifications) {
				if (notificationsOn) {
					stats.setNotification();
				}
			}
		}
	}
	
	/**
	 * After an ad, the next one waits until adTimer drops below zero again.
	 */
	public void showInterstitial() {
		if (!removedAds && adTimer < 0) {
			communicator.showInterstitial();
			adTimer = 220;
		}
	}
	
	/**
	 * A room draws itself completely. The home screen draws in layers, so later items cover
	 * earlier ones: settings, rate prompt, sleep dimming, level-up, gift, then flying coins. The
	 * tutorial is drawn after the batch ends on both paths.
	 */
	void draw() {
		if (room != null) {
			if (!room.loadingAssets) room.draw();
			if (tutorial.active) tutorial.draw();
		}
		else {
			b.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
			b.begin();
			mainRoom.draw();
			meep.draw(240, 270, delta);
			mainRoom.drawInFront();
			m.drawTexture(a.achievementIconR, achiCirc.x, achiCirc.y);
			drawCoins(0, 50, true);
			menu.draw();
			stats.draw(delta);
			drawSettings();
			if (showRatePrompt) {
				b.setColor(1, 1, 1, .7f);
				b.draw(a.blackR, 0, 0, 480, 800);
				b.setColor(1, 1, 1, 1);
				b.draw(a.ratePromptR, 240 - a.w(a.ratePromptR)/2f, 220);
			}
			if (sleepAlpha > 0) {
				b.setColor(1, 1, 1, MathUtils.clamp(sleepAlpha, 0, .6f));
				b.draw(a.blackR, 0, 0, 480, 800);
				b.setColor(1, 1, 1, 1);
			}
			if (lvlUpAnimation.active()) {
				b.setColor(1, 1, 1, .6f);
				b.draw(a.blackR, 0, 0, 480, 800);
				b.setColor(Color.WHITE);
				lvlUpAnimation.render(delta);
				a.font.setColor(Color.WHITE);
				Skeleton s = lvlUpAnimation.getSkel();
				// The font scales with the "Frame" bone, so the level number grows with the
				// animation; it is centered in a 200-wide box that starts 101 left of the
				// "Frame_Stars" bone.
				a.font.getData().setScale(s.findBone("Frame").getScaleX() * .7f,s.findBone("Frame").getScaleY() * .7f);
				a.font.draw(b, Integer.toString(stats.level), s.getX() + s.findBone("Frame_Stars").getWorldX() - 101, s.getY() + s.findBone("Frame_Stars").getWorldY() + 23, 200, Align.center, false);
			}
			if (mainRoom.gift.active()) {
				// The dimming fades along with the alpha of the gift slot.
				b.setColor(1, 1, 1, .6f * mainRoom.gift.getSkel().findSlot("gift").getColor().a);
				b.draw(a.blackR, 0, 0, 480, 800);
				b.setColor(Color.WHITE);
				mainRoom.gift.render(delta);
			}
			renderFlyingCoins();
			b.end();
			if (tutorial.active) tutorial.draw();
		}
	}
	
	private void updateSettings() {
		// Taps are ignored while the panel is moving. The else-if chain lets one tap trigger at
		// most one action.
		if (m.justTouched && settingsTween.getX() == SETTINGS_DST) {
			if (closeSettingsCirc.contains(x, y)) {
				toggleSettings();
			}
			else if (soundCirc.contains(x, y)) {
				soundOn = !soundOn;
			}
			else if (musicCirc.contains(x, y)) {
				musicOn = !musicOn;
			}
			else if (notificationsCirc.contains(x, y)) {	
				notificationsOn = !notificationsOn;
			}
			else if (rateCirc.contains(x, y)) {
				// Rating from settings also marks both prompts as done.
				communicator.openURL("market://details?id=com.example.petapp");
				twoHoursRated = true;
				rated = true;
			}
			else if (fbCirc.contains(x, y)) {
				communicator.openURL("https://social.example/pages/app-page");
			}
			else if (nameCirc.contains(x, y)) {
				setName(false);
			}
		}
	}
	
	private void drawSettings() {
		if (settingsTween.getX() != 0) {
			b.setColor(1, 1, 1, settingsTween.getX()/SETTINGS_DST * .7f);
			b.draw(a.blackR, 0, 0, 480, 800);
			b.setColor(1, 1, 1, 1);
			// The panel and its toggles slide with the tween's x. At x = 580 the toggles sit at
			// 144, 238 and 332, close to the centers of soundCirc, musicCirc and
			// notificationsCirc.
			b.draw(a.settingsR, -340 + settingsTween.getX() - a.w(a.settingsR)/2f + 7, 200);
			m.drawTexture(soundOn ? a.settingsOnR : a.settingsOffR, -436 + settingsTween.getX(), 391, false, false, 1, 0);
			m.drawTexture(musicOn ? a.settingsOnR : a.settingsOffR, -342 + settingsTween.getX(), 391, false, false, 1, 0);
			m.drawTexture(notificationsOn ? a.settingsOnR : a.settingsOffR, -248 + settingsTween.getX(), 391, false, false, 1, 0);
		}
	}
	
	/**
	 * The direction comes from the current x: any open position closes with easeInBack, and only
	 * opening plays the sound. Both take one second.
	 */
	public void toggleSettings() {
		boolean active = settingsTween.getX() > 0;
		if (!active) playSound(a.changeRoomS, 1);
		Tween.to(settingsTween, 0, 1f).target(!active ? SETTINGS_DST : 0).ease(active ? TweenEquations.easeInBack : TweenEquations.easeOutQuint).start(m.tweenManager);
	}

	/**
	 * With offsetY 50, the diamonds are placed at y = 495, and drawDiamonds lifts the icon to 499.
	 */
	public void drawCoins(float offsetX, float offsetY, boolean drawDiamonds) {
		b.draw(a.coinR[coinF], 8 + offsetX, 494 + offsetY);
		a.font.getData().setScale(.48f);
		a.font.setColor(Color.WHITE);
		a.font.draw(b, Integer.toString(coins), 58 + offsetX, 529 + offsetY);
		if (drawDiamonds) drawDiamonds(offsetX + 8, 490 + offsetY - 45);
	}

	public void drawDiamonds(float x, float y) {
		a.font.getData().setScale(.48f);
		a.font.setColor(Color.WHITE);
		b.draw(a.diamondR[diamondF], x, 4 + y);
		a.font.draw(b, Integer.toString(diamonds), 50 + x, 34 + y);
	}
	
	/**
	 * The loop runs backwards so that removeIndex does not skip the next coin; a coin is dropped
	 * once its alpha or scale reaches zero.
	 */
	public void renderFlyingCoins() {
		for (int i=coinArray.size-1;i>=0;i--) {
			Coin c = coinArray.get(i);
			c.update(delta);
			if (c.alpha <=0 || c.scale <= 0){
				coinArray.removeIndex(i);
			}
		}
	}
	
	/**
	 * Works the same as the method above, but passes the offset on to each coin's update.
	 */
	public void renderFlyingCoins(float offset) {
		for (int i=coinArray.size-1;i>=0;i--) {
			Coin c = coinArray.get(i);
			c.update(delta, offset);
			if (c.alpha <=0 || c.scale <= 0){
				coinArray.removeIndex(i);
			}
		}
	}
	
	/**
	 * Each coin adds 2 experience. The lifetime total is checked on every call, and
	 * unlockAchievement ignores an achievement already recorded.
	 */
	public void addCoins(int coins) {
		this.coins += coins;
		stats.addExperience(coins*2);
		coinsEarned += coins;
		if (coinsEarned >= 1000) {
			unlockAchievement(Achievement.money);
		}
	}
	
	/**
	 * Resetting coinT to 0 drops any overshoot, so a frame lasts at least 0.04 seconds. The
	 * diamonds step every 0.07 seconds through 8 frames, then pause for 2 seconds each time they
	 * wrap back to frame 0.
	 */
	void updateCurrencyVisuals() {
		coinT += delta;
		if (coinT >= .04f) {
			coinT = 0;
			coinF++;
			if (coinF > 19) {
				coinF = 0;
			}
		}
		diamondT += delta;
		diamondCD -= delta;
		if (diamondT >= .07f && diamondCD < 0) {
			diamondT = 0;
			diamondF++;
			if (diamondF > 7) {
				diamondCD = 2;
				diamondF = 0;
			}
		}
	}

	/**
	 * Flying coins are cleared on every transition. ROOM_TO_GAME undoes changes rooms may make to
	 * meep's size, rotation and shadow, and it nulls room so that update and draw return to the
	 * home-screen path. The interstitial is tried only while the portrait flag is set, before the
	 * orientation is switched. autoSave in each case writes only if its timer has run out.
	 */
	@Override
	public void transitionDone(int reference) {
		coinArray.clear();
		switch (reference) {
		case GAME_TO_ROOM:
			autoSave();
			mainRoom.dispose();
			roomToLoad.load();
			communicator.sendAnalyticsData("Rooms Visited", roomToLoad.getClass().getSimpleName());
			break;
		case ROOM_TO_GAME:
			autoSave();
			communicator.showBanners(true);	
			meep.setSize(1);
			meep.setIdle();	
			meep.setRotation(0);
			meep.spine.setRotation(0, "root");
			meep.setShadowActive(true);
			room.dispose();
			mainRoom.fixFoodOrigin();
			room = null;
			mainRoom.loadTextures();
			if (m.portrait) showInterstitial();
			m.setOrientation(true);	
			break;
		case ROOM_TO_ROOM:
			autoSave();
			meep.setRotation(0);
			meep.spine.setRotation(0, "root");
			room.dispose();
			room = null;
			roomToLoad.load();
			break;
		}
	}
	
	/**
	 * The timer limits disk writes to one per 30-second reset; flush makes the values stored by
	 * save persistent.
	 */
	void autoSave() {
		if (autoSaveTimer <= 0) {
			save(false);
			prefs.flush();
			autoSaveTimer = 30;
		}
	}

	public boolean settings() {
		return settingsTween.getX() > 0;
	}
	
	/**
	 * Multi.ESTABLISH_ROOM is a room check. If the other side's room differs from the local one, the
	 * session is dropped. Other messages go to whichever multiplayer room is active or still in
	 * session.
	 */
	public void messageFromPvP(byte...message) {
		if (message[0] == Multi.ESTABLISH_ROOM) {
			// message[0] holds the type and message[1] the sender's room code from
			// getMultiplayerRoom.
			if (message[1] == getMultiplayerRoom()) {
				simpleMessageFromPvP(Multi.CONNECTED);
			}
			else {
				m.pvp.disconnect();
				m.pvp.showToast("You need to be in the same room.");
			}
		}
		else if (room == playroom || playroom.inSession) {
			playroom.messageFromPvP(PlayroomEncoding.decodeMessage(message));
		}
		else if (room == outdoor || outdoor.inSession) {
			outdoor.messageFromPvP(OutdoorEncoding.decodeMessage(message));
		}
	}
	
	/**
	 * Answering ESTABLISH_ROOM with this side's room code lets the other side run the same check.
	 * A room that is still searching for a match also receives simple messages.
	 */
	public void simpleMessageFromPvP(int...msg) {
		if (msg[0] == Multi.ESTABLISH_ROOM) {
			byte[] roomMsg = {Multi.ESTABLISH_ROOM, (byte) getMultiplayerRoom()};
			m.pvp.sendMessageToOther(roomMsg);
		}
		else if (msg[0] == Multi.QUEUE_START) {
			multiplayerT = 1f;
		}
		else if (room == playroom || playroom.inSession || playroom.multiplayerSearch) {
			playroom.messageFromPvP(msg);
		}
		else if (room == outdoor || outdoor.inSession || outdoor.multiplayerSearch) {
			outdoor.messageFromPvP(msg);
		}
	}
	
	public void showInvitation(String friendsName) {
		if (room == playroom) playroom.showInvitation(friendsName);
		else if (room == outdoor) outdoor.showInvitation(friendsName);
	}

	/**
	 * Codes: -1 for the playroom, 1 for outdoor, 0 for anything else; all fit the byte cast in
	 * simpleMessageFromPvP.
	 */
	public int getMultiplayerRoom() {
		return room == playroom ? -1 : room == outdoor ? 1 : 0;
	}
	
	public void revokeInvitation() {
		if (room == playroom) playroom.revokeInvitation();
		else if (room == outdoor) outdoor.revokeInvitation();
	}
	
	public void unlockAchievement(String achievement_id) {
		// The achievement id doubles as the prefs key, so each achievement is reported once per
		// install, and it is flushed at once.
		if (!prefs.contains(achievement_id)) {
			m.pvp.unlockAchievement(achievement_id);
			prefs.putString(achievement_id, "unlocked");
			prefs.flush();
		}
	}
}
