/*
 * A bee-smacking minigame room in which bees fly in from either side toward a flower's center and
 * eat its ten leaves, while tapping a bee knocks it down for a coin and tapping a radioactive bee
 * ends the game. load must run first: it shows the instructions, resets play state and queues
 * assets, and update does nothing but poll the AssetManager until loading finishes. After that,
 * update runs the transition, the instructions overlay, stem growth, center growth and finally
 * spawning and play, in that order. The Bee and Leaf inner classes share the room's delta, leaves
 * list and leavesConsumed counter. Game over starts the transition, whose listener calls reset to
 * restart play.
 */
package com.fenlavex.meep.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.Stats;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.interfaces.TransitionListener;
import com.fenlavex.meep.utils.Coin;
import com.fenlavex.meep.utils.SpineObject;
import com.fenlavex.meep.utils.Tools;
import com.fenlavex.meep.utils.Transition;

import java.util.Random;

public class Bees extends RoomHandler {

	static final boolean PORTRAIT = true;
	static final int MUSIC = 5;
	static final int WIDTH = 480;
	static final int HEIGHT = 800;

	OrthographicCamera cam;
	ShapeRenderer debug;
	Transition transition;
	Random gen = new Random();

	boolean gameOver;
	boolean instructions;
	boolean isTouched;
	boolean justTouched;
	float delta, x, y;

	Circle playCirc = new Circle(312, 245, 60);
	Circle closeCirc = new Circle(168, 245, 60);
	Circle exitCirc = new Circle(443, 632, 34);
	float instrAlpha;

	int leavesConsumed;
	float stemGrow;
	float timePlayed;
	float centerSize;
	float spawnBeeT;
	Array<Bee> bees = new Array<Bee>();

	Array<Leaf> leaves = new Array<Leaf>();
	TransitionListener listener = new TransitionListener() {

		@Override
		public void transitionDone(int reference) {
			reset();
		}
	};

	AssetManager manager = new AssetManager();
	TextureRegion backgroundR, potR, stemR, instructionsR, flowerR, flowerCenterR, flowerFallenR;
	TextureAtlas atlas, beesA;
	SkeletonData beesD;
	Texture backgroundT, instructionsT;
	Sound bee_smackS;

	public Bees(Game game) {
		super(game);

		cam = new OrthographicCamera();
		cam.setToOrtho(false, WIDTH, HEIGHT);

		debug = new ShapeRenderer();

		transition = new Transition(game);
		transition.setSpeed(0.7f);
		transition.setBlackoutDuration(0.6f);
		transition.addListener(listener);
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.x;
		y = g.m.y;

		if (loadingAssets) {
			updateAssets();
			return;
		}

		transition.update(delta);

		// The exit button only responds once the instructions are hidden, matching drawDefaultUI,
		// which fades it in as the overlay fades out.
		if (justTouched && exitCirc.contains(x, y) && !instructions)
			leave();

		updateInstructions();

		if (instructions)
			return;

		// Stages run one after another: the stem rises at 220 per second to 160 (about 0.73 s),
		// then the center scales to 1 at 2 per second (0.5 s), and only then do bees spawn.
		if (stemGrow < 160) {
			stemGrow += 220 * delta;
			if (stemGrow > 160)
				stemGrow = 160;
		} else {
			if (centerSize < 1) {
				centerSize += 2 * delta;
				if (centerSize > 1)
					centerSize = 1;
			} else {
				timePlayed += delta;
				spawnBeeT -= delta;
				if (spawnBeeT < 0) {
					bees.add(new Bee());
					// The spawn gap shrinks with play time, e.g. 10 s played gives 3 s, and it
					// reaches the 0.5 s floor at 22.5 s.
					spawnBeeT = Math.max(5 - timePlayed/5, 0.5f);
				}
				boolean smackedBee = false;
				// Iterating backwards lets removeIndex drop a bee without skipping the next one,
				// and smackedBee limits each tap to one bee even where bounds overlap.
				for (int i = bees.size - 1; i >= 0; i--) {
					Bee bee = bees.get(i);
					bee.update();
					if (justTouched && bee.bounds.contains(x, y) && !smackedBee && !bee.smacked && !gameOver) {
						smackedBee = true;
						bee.smack();
						if (!bee.radioActive) {
							g.playSound(a.coinS, 0.6f);
							g.addCoins(1);
							g.coinArray.add(new Coin(g, bee.bounds.x, bee.bounds.y));
							g.stats.modifyStat(Stats.FUN, 0.01f);
						}
					}
					// A smacked bee falls off the bottom; an unsmacked one leaves past the far
					// side: a radioactive bee aims 100 beyond the opposite edge, and a normal bee
					// flies on along its heading once its leaf has fallen.
					if (bee.bounds.y < -100 || bee.fromRightSide && bee.bounds.x < -100 || !bee.fromRightSide && bee.bounds.x > 580)
						bees.removeIndex(i);
				}

				for (int i = leaves.size - 1; i >= 0; i--) {
					Leaf l = leaves.get(i);
					l.update();
					if (l.posY < -100)
						leaves.removeIndex(i);
				}

				// All ten leaves gone ends the game, and the gameOver check keeps it from
				// restarting the transition every frame.
				if (leavesConsumed >= 10 && !gameOver)
					gameOver();
			}
		}
	}

	void updateInstructions() {
		float instrAlphSpd = 2;
		if (instructions && instrAlpha < 1) {
			instrAlpha += delta * instrAlphSpd;
			if (instrAlpha > 1)
				instrAlpha = 1;
		}
		if (!instructions && instrAlpha > 0) {
			instrAlpha -= delta * instrAlphSpd;
			if (instrAlpha < 0)
				instrAlpha = 0;
		}
		// Taps only reach the buttons while the overlay is almost fully opaque, so a fading
		// overlay ignores them.
		if (justTouched && instrAlpha >= 0.95f) {
			if (playCirc.contains(x, y)) {
				instructions = false;
			} else if (closeCirc.contains(x, y)) {
				leave();
			}
		}
	}

	void leave() {
		g.roomToLoad = g.arcade;
		g.roomTransition.start(Game.ROOM_TO_ROOM);
	}

	/**
	 * Rebuilds the ten leaves, and spawnBeeT of 1 delays the first bee by a second once the flower
	 * has finished growing.
	 */
	void reset() {
		leaves.clear();
		for (int i = 0; i < 10; i++)
			leaves.add(new Leaf(i));
		stemGrow = 0;
		timePlayed = 0;
		gameOver = false;
		centerSize = 0;
		spawnBeeT = 1;
		bees.clear();
		leavesConsumed = 0;
	}

	@Override
	public void load() {
		g.room = this;
		g.m.setOrientation(PORTRAIT);

		instrAlpha = 1;
		instructions = true;

		reset();

		loadAssets();
	}

	private void loadAssets() {
		loadingAssets = true;
		Tools.setupMeepForLoadingScreen(g.meep);

		manager.load("arcade/bees/items.atlas", TextureAtlas.class);

		manager.load("music/music" + MUSIC + ".mp3", Music.class);
		manager.load("arcade/bees/bee_smack.mp3", Sound.class);
		manager.load("arcade/bees/animation/skeleton.atlas", TextureAtlas.class);

	}

	private void updateAssets() {
		loadingProgress = manager.getProgress();

		// manager.update returns true only when every queued asset is loaded, so regions and
		// sounds are fetched just once, in that frame.
		if (manager.update()) {
			TextureAtlas atlas = manager.get("arcade/bees/items.atlas", TextureAtlas.class);

			backgroundR = atlas.findRegion("background");
			instructionsR = atlas.findRegion("instructions");
			flowerR = atlas.findRegion("flower");
			flowerCenterR = atlas.findRegion("flowerCenter");
			flowerFallenR = atlas.findRegion("flowerFallen");
			potR = atlas.findRegion("pot");
			stemR = atlas.findRegion("stem");

			TextureAtlas beesA = manager.get("arcade/bees/animation/skeleton.atlas", TextureAtlas.class);
			beesD = a.createSkeletonData(beesA, "arcade/bees/animation", 1);

			a.setMusic(manager.get("music/music" + MUSIC + ".mp3", Music.class));
			bee_smackS = manager.get("arcade/bees/bee_smack.mp3", Sound.class);
			loadingAssets = false;
		}
	}

	@Override
	public void dispose() {
		manager.clear();
		a.music.dispose();
	}

	@Override
	public void draw() {
		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.disableBlending();
		// Blending is off only for the background, then back on for everything layered over it.
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		b.draw(stemR, 206, 125 + stemGrow);
		b.draw(potR, 130, 100);

		// Attached leaves draw under the flower center and fallen ones over it, so falling leaves
		// pass in front.
		for (Leaf l : leaves)
			if (!l.fallen)
				l.draw();

		m.drawTexture(flowerCenterR, 230, 466, false, false, centerSize, 0);

		for (Leaf l : leaves)
			if (l.fallen)
				l.draw();

		for (Bee bee : bees)
			bee.draw();


		drawDefaultUI();
		drawInstructions();
		g.renderFlyingCoins();
		b.end();

		// drawGameOver runs after b.end because it draws the transition and then begins its own
		// batch for the text.
		drawGameOver();
	}

	private void drawGameOver() {
		transition.draw();
		if (gameOver) {
			b.begin();
			a.font.setColor(Color.WHITE);
			a.font.getData().setScale(1);
			a.font.draw(b, "Game\nOver", 0, 460, WIDTH, Align.center, true);
			b.end();
		}
	}

	private void drawDebug() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		debug.updateMatrices();

		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeRenderer.ShapeType.Filled);
		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	void drawDefaultUI() {
		b.setColor(1, 1, 1, 1 - instrAlpha);
		b.draw(a.button_exitR, 412, 600);
		b.setColor(1, 1, 1, 1);
		g.drawCoins(-2, 165, false);
	}

	private void gameOver() {
		gameOver = true;
		transition.start(0);
	}

	void drawInstructions() {
		if (instrAlpha != 0) {
			b.setColor(1, 1, 1, instrAlpha);
			// The instructions image is scaled by instrAlpha about its center, so it shrinks as it
			// fades.
			b.draw(instructionsR, 245 - a.w(instructionsR) / 2, 200, a.w(instructionsR) / 2, a.h(instructionsR) / 2, a.w(instructionsR),
			           a.h(instructionsR), instrAlpha, instrAlpha, 0);
			b.setColor(1, 1, 1, 1);
		}
	}

	class Bee {

		Leaf eatingLeaf;
		SpineObject spine;
		float speed, targetX, targetY, startX, startY, angle;
		float accY;
		Circle bounds = new Circle();
		/**
		 * Roughly one bee in five is radioactive.
		 */
		boolean smacked, fromRightSide, eaten, radioActive = MathUtils.randomBoolean(0.2f);


		Bee() {
			float offset = 15;
			// Speed is 60 plus 3 per second played, capped at 240 after 60 s, and radioactive bees
			// go 1.5 times faster, e.g. 20 s played gives 120, or 180 when radioactive.
			speed = Math.min(240, 60 + timePlayed * 3) * (radioActive ? 1.5f : 1);
			fromRightSide = MathUtils.randomBoolean();

			// Radioactive bees aim 100 past the opposite edge and just cross the screen, while
			// normal bees aim within 15 of the flower center.
			if (radioActive)
				targetX = fromRightSide ? -100 : WIDTH + 100;
			else targetX = 228 + MathUtils.random(-offset, offset);
			targetY = 465 + MathUtils.random(-offset, offset);

			// Bees start 100 off the chosen side at a random height between 100 and 600.
			startX = bounds.x = fromRightSide ? WIDTH + 100 : -100;
			startY = bounds.y = MathUtils.random(100, 600);

			spine = new SpineObject(g, beesD, "fly", 0, radioActive ? "Radio" : "Normal");
			spine.setFlipX(!fromRightSide);

			// The heading is fixed at spawn and also used for the exit flight, and the rotation is
			// mirrored to suit the flipped sprite.
			angle = Tools.getAngle(startX, startY, targetX, targetY);
			spine.setRotation(fromRightSide ? angle - 180 : -angle);
			bounds.radius = 40;
		}

		void update() {
			if (smacked) {
				// A smacked bee falls with downward acceleration of 600 per second squared until
				// its vertical speed passes -700.
				if (accY > -700) accY -= delta * 60 * 10;
				bounds.y += delta * accY;
			} else {
				// Arrival uses a 4 pixel tolerance, or one frame's step when that is longer, so a
				// fast bee cannot step past it.
				if (!eaten && !radioActive && Tools.dst(bounds.x, bounds.y, targetX, targetY) < Math.max(4, delta * speed)) {
					// On arrival the bee claims the first leaf that is neither claimed nor fallen.
					// If none is free it hovers and rescans each frame, and once its leaf falls it
					// flies on along its heading.
					if (eatingLeaf == null) {
						for (int i = 0; i < leaves.size; i++) {
							Leaf l = leaves.get(i);
							if (!l.beingEaten && !l.fallen) {
								eatingLeaf = l;
								eatingLeaf.beingEaten = true;
								break;
							}
						}
					} else {
						eatingLeaf.consume();
						if (eatingLeaf.fallen) {
							eatingLeaf = null;
							eaten = true;
						}
					}
				} else {
					bounds.x += delta * speed * MathUtils.cosDeg(angle);
					bounds.y += delta * speed * MathUtils.sinDeg(angle);
				}
			}
			spine.setPosition(bounds.x, bounds.y);
		}

		void draw() {
			// Passing 0 freezes the animation while the bee is eating.
			spine.render(eatingLeaf != null ? 0 : delta);
		}

		/**
		 * Releasing the claimed leaf lets another bee take it, and because the leaf's consumeT is
		 * kept, the next bee resumes the eating progress rather than starting over.
		 */
		public void smack() {
			if (radioActive)
				gameOver();
			if (eatingLeaf != null) {
				eatingLeaf.beingEaten = false;
				eatingLeaf = null;
			}
			g.playSound(bee_smackS, 1);
			smacked = true;
			spine.setAnimation("hit", false);
			spine.setRotation(0);
		}
	}

	class Leaf {

		float posX, posY, consumeT, deg, accY, angle, size;
		boolean beingEaten, fallen;

		Leaf(int id) {
			// The division is integer, giving 36 degrees per leaf, placed on an ellipse of radius
			// 40 by 35 around the flower.
			angle = id * (360 / 10);
			posX = 205 + MathUtils.cosDeg(angle) * 40;
			posY = 465 + MathUtils.sinDeg(angle) * 35;
		}

		void update() {
			if (fallen) {
				// A fallen leaf accelerates down at 120 per second squared to a speed of -300 and
				// spins deg at 140 per second, which draw turns into a sway that grows with fall
				// speed up to 80 pixels.
				if (accY > -300) accY -= delta * 60 * 2;
				posY += delta * accY;
				deg += delta * 140;
			}
			// size grows from 0 to 1 over half a second, so new leaves pop in.
			if (size < 1) {
				size += delta * 2;
				if (size > 1)
					size = 1;
			}
		}

		void draw() {
			TextureRegion leafR;
			if (fallen) {
				leafR = flowerFallenR;
			} else {
				leafR = flowerR;
			}
			b.draw(leafR, posX + MathUtils.sinDeg(deg) * (80 * -accY / 300), posY,
			           a.w(leafR) / 2, 0, a.w(leafR), a.h(leafR), size, size, angle - 90 + MathUtils.sinDeg(deg) * 30);
		}

		public void consume() {
			consumeT += delta;
			// A leaf falls after more than one second of total eating time, and the fallen check
			// counts each leaf only once in leavesConsumed.
			if (consumeT > 1 && !fallen) {
				fallen = true;
				leavesConsumed++;
			}
		}
	}
}
