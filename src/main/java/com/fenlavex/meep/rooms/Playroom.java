package com.fenlavex.meep.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.Meep;
import com.fenlavex.meep.utils.Tools;
import com.fenlavex.meep.utils.multiplayer.Multi;
import com.fenlavex.meep.utils.shop.Colored;
import com.fenlavex.meep.utils.shop.Helper;
import com.fenlavex.meep.utils.shop.Prices;

/**
 * The playroom, where the pet plays with the football. It walks with the move buttons, jumps when
 * tapped and bounces on the trampoline; each touch that keeps the ball off the floor adds one to
 * the skip score. Every action has one method, so a friend's message can run it as well. With a
 * friend, the host's side moves the ball and sends it every frame.
 */
public class Playroom extends PvPRoom {

	static final boolean PORTRAIT = true;
	static final String savePrep = "playroom_";
	/** The line the pet stands on and the ball rolls on; the wall starts at WALL_Y. */
	static final float FLOOR = 170, WALL_Y = 300;
	static final float GRAVITY = 1800, WALK = 250, JUMP = 700, BOUNCE = 1000;
	static final float BALL_R = 25, BALL_GRAVITY = 1200, KICK = 700, KICK_UP = 500;
	/** The trampoline bounces the pet while it stands within TRAMPOLINE_REACH of its middle. */
	static final float TRAMPOLINE_X = 380, TRAMPOLINE_REACH = 75;

	protected static final String folder = "playroom";
	TextureRegion[] wallR = new TextureRegion[Prices.PLAYROOM_WALL.length], floorR = new TextureRegion[Prices.PLAYROOM_FLOOR.length],
			carpetR = new TextureRegion[Prices.PLAYROOM_CARPET.length];
	AssetManager manager;
	Helper helper;

	Circle exitCirc = new Circle(432, 660 - 26, 40);
	Circle leftCirc = new Circle(70, 70, 40), rightCirc = new Circle(410, 70, 40);

	boolean isTouched, justTouched;
	float x, y, delta;
	public int wall, floor, carpet = -1, ball, decLeft = -1, decRight = -1, wallColor, floorColor, carpetColor;
	/** This side's pet, and the friend's while in a session (null before its INITIAL_POSITION). */
	Pet pet, friend;
	float ballX = 240, ballY = FLOOR + BALL_R, ballVx, ballVy, ballRotation;
	int skip;

	public Playroom(final Game game)
	{
		super(game);
		manager = new AssetManager();
		landscape = !PORTRAIT;
		helper = new Helper(game);
		pet = new Pet(game.meep);
		loadData();
	}

	@Override
	public void update(float delta)
	{
		this.delta = delta;
		isTouched = m.isTouched;
		justTouched = m.justTouched;
		x = m.x;
		y = m.y;

		if(loadingAssets)
			updateAssets();
		else
		{
			if(Gdx.input.isKeyPressed(Keys.BACK))
				leave();

			// A move button walks while it is held; the pet jumps only from the floor.
			if(justTouched && !touchPvP(x, y))
			{
				// The jump test pet.y == FLOOR holds exactly, because Pet.update() sets y to FLOOR
				// on landing.
				if(exitCirc.contains(x, y))
					leave();
				else if(leftCirc.contains(x, y))
					pet.walk(-1);
				else if(rightCirc.contains(x, y))
					pet.walk(1);
				else if(pet.meep.bounds.contains(x, y) && pet.y == FLOOR)
					pet.jump();
			}
			else if(!isTouched && pet.dir != 0)
				pet.stop(pet.x);

			// The ball goes first, while the pets' bounds still hold where they were drawn.
			if(!inSession || host)
				updateBall();
			pet.update();
			if(friend != null)
				friend.update();
			// Only the host runs and sends the ball; a guest moves it only from BALL messages.
			// Values go as ints, and the rotation as its int remainder over 360, which stays
			// negative after rolling right: -725.3 is sent as -5.
			if(inSession && host)
				send(Multi.BALL, 0, (int) ballX, (int) ballY, (int) ballVx, (int) ballVy, (int) ballRotation % 360, 0);
		}
	}

	/** BALL: the ball flies on from (x, y) at (vx, vy). */
	void kick(float x, float y, float vx, float vy)
	{
		ballX = x;
		ballY = y;
		ballVx = vx;
		ballVy = vy;
	}

	/** SKIP_SCORE: touches since the ball last touched the floor. */
	void skipScore(int score)
	{
		// Only the host sends the score; a guest takes it as it arrives. Sending only on change
		// keeps a resting ball, which sets 0 every frame, from sending each frame.
		if(host && score != skip)
			send(Multi.SKIP_SCORE, score);
		skip = score;
	}

	void updateBall()
	{
		ballVy -= BALL_GRAVITY * delta;
		ballX += ballVx * delta;
		ballY += ballVy * delta;
		// Rolling without slipping: the turn in radians is the distance over the radius, here in
		// degrees and negative when rolling right. At vx 250 and 1/60 s the ball moves about 4.2
		// and turns about -9.5 degrees.
		ballRotation -= ballVx * delta * MathUtils.radiansToDegrees / BALL_R;

		// The side walls and the ceiling throw it back a little slower.
		if(ballX < BALL_R && ballVx < 0 || ballX > 480 - BALL_R && ballVx > 0)
			ballVx *= -.8f;
		// The velocity checks here and on the side walls keep a ball already past the edge from
		// flipping back and forth on later frames.
		if(ballY > 800 - BALL_R && ballVy > 0)
			ballVy *= -.8f;
		// Each bounce on the floor is lower and a small one ends it, so the ball comes to rest and
		// rolls to a stop.
		if(ballY < FLOOR + BALL_R)
		{
			ballY = FLOOR + BALL_R;
			// A landing faster than 100 downwards bounces back at 0.6 of its speed, so -500 gives
			// 300; a slower one stops.
			ballVy = ballVy < -100 ? ballVy * -.6f : 0;
			// Floor friction: at 60 frames a second each frame keeps about 97% of the sideways
			// speed.
			ballVx *= 1 - delta * 2;
			skipScore(0);
		}
		touch(pet);
		if(friend != null)
			touch(friend);
	}

	/**
	 * Touching a pet sends the ball away from its middle, always upwards, with the pet's own speed
	 * added.
	 */
	void touch(Pet pet)
	{
		Circle c = pet.meep.bounds;
		float reach = c.radius + BALL_R, dx = ballX - c.x, dy = ballY - c.y, dst = Tools.dst(ballX, ballY, c.x, c.y);
		if(dst < reach)
		{
			dx /= dst;
			dy /= dst;
			// The ball is set down exactly at reach, so the same contact does not count again next
			// frame. It always leaves upwards at KICK_UP or more; a pet rising at 700 adds 350.
			kick(c.x + dx * reach, c.y + dy * reach, dx * KICK + pet.dir * WALK, Math.max(dy * KICK, KICK_UP) + Math.max(pet.vy, 0) / 2);
			skipScore(skip + 1);
		}
	}

	@Override
	public void load()
	{
		g.m.setOrientation(PORTRAIT);
		g.room = this;

		loadAssets();
	}

	private void loadAssets()
	{
		loadingAssets = true;
		Tools.setupMeepForLoadingScreen(g.meep);
		manager.load(folder + "/items.atlas", TextureAtlas.class);
	}

	private void updateAssets()
	{
		loadingProgress = manager.getProgress();
		if(manager.update())
		{
			TextureAtlas atlas = manager.get(folder + "/items.atlas", TextureAtlas.class);
			Tools.loadArray(atlas, wallR, "wall");
			Tools.loadArray(atlas, floorR, "floor");
			Tools.loadArray(atlas, carpetR, "carpet");
			loadingAssets = false;
		}
	}

	@Override
	public void dispose()
	{
		manager.clear();
	}

	private void leave()
	{
		leavePvP();
		g.roomTransition.start(Game.ROOM_TO_GAME);
	}

	@Override
	public void draw()
	{
		b.begin();

		b.disableBlending();
		// 60, 61 and 62 are the same category codes the shop uses for these parts.
		tint(Colored.PLAYROOM_WALL, wall, 60, wallColor);
		b.draw(wallR[wall], 0, WALL_Y);
		tint(Colored.PLAYROOM_FLOOR, floor, 61, floorColor);
		b.draw(floorR[floor], 0, 0);
		b.enableBlending();
		// -1 means no carpet; decLeft and decRight use -1 the same way.
		if(carpet > -1)
		{
			tint(Colored.PLAYROOM_CARPET, carpet, 62, carpetColor);
			m.drawTexture(carpetR[carpet], 240, FLOOR);
		}
		b.setColor(Color.WHITE);

		if(decLeft > -1)
			b.draw(a.playroomDecLeftR[decLeft], 90 - a.w(a.playroomDecLeftR[decLeft])/2, WALL_Y);
		if(decRight > -1)
			b.draw(a.playroomDecRightR[decRight], 390 - a.w(a.playroomDecRightR[decRight])/2, WALL_Y);
		m.drawTexture(a.trampolineR, TRAMPOLINE_X, FLOOR + 10);
		pet.meep.draw(pet.x, pet.y, delta);
		if(friend != null)
			drawFriend(friend.x, friend.y);
		m.drawTexture(a.footballR[ball], ballX, ballY, false, false, 1, ballRotation);

		m.drawTexture(a.moveLeftR, leftCirc.x, leftCirc.y);
		m.drawTexture(a.moveRightR, rightCirc.x, rightCirc.y);
		if(skip > 0)
		{
			a.font.getData().setScale(1);
			a.font.setColor(Color.WHITE);
			a.font.draw(b, Integer.toString(skip), 0, 720, 480, Align.center, true);
		}
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);
		drawPvP();

		b.end();
	}

	/** Sets the batch to the part's colour from the category's palette, or white if it takes none. */
	void tint(int[] colored, int id, int category, int color)
	{
		b.setColor(Color.WHITE);
		if(Tools.arrayContainsValue(colored, id))
		{
			float[] c = helper.getColorScheme(category)[color];
			b.setColor(c[0] / 255f, c[1] / 255f, c[2] / 255f, 1);
		}
	}

	void loadData()
	{
		// One key stands for all; without it the defaults stay, with no carpet and no decorations.
		if(prefs.contains(savePrep + "wall"))
		{
			wall = prefs.getInteger(savePrep + "wall");
			floor = prefs.getInteger(savePrep + "floor");
			carpet = prefs.getInteger(savePrep + "carpet");
			ball = prefs.getInteger(savePrep + "ball");
			decLeft = prefs.getInteger(savePrep + "decLeft");
			decRight = prefs.getInteger(savePrep + "decRight");
			wallColor = prefs.getInteger(savePrep + "wallColor");
			floorColor = prefs.getInteger(savePrep + "floorColor");
			carpetColor = prefs.getInteger(savePrep + "carpetColor");
		}
	}

	public void saveData()
	{
		prefs.putInteger(savePrep + "wall", wall);
		prefs.putInteger(savePrep + "floor", floor);
		prefs.putInteger(savePrep + "carpet", carpet);
		prefs.putInteger(savePrep + "ball", ball);
		prefs.putInteger(savePrep + "decLeft", decLeft);
		prefs.putInteger(savePrep + "decRight", decRight);
		prefs.putInteger(savePrep + "wallColor", wallColor);
		prefs.putInteger(savePrep + "floorColor", floorColor);
		prefs.putInteger(savePrep + "carpetColor", carpetColor);
	}

	/**
	 * BALL_INITIAL and BALL: where the ball is and goes, and for BALL its turn; their byte and
	 * BALL's last short are not used here.
	 */
	@Override
	void play(int... msg)
	{
		switch(msg[0])
		{
		case Multi.CONNECTED:
			// Each side sends its own pet's place; only the host sends the ball, so both start
			// from the host's ball.
			send(Multi.INITIAL_POSITION, (int) pet.x, (int) pet.y);
			if(host)
				send(Multi.BALL_INITIAL, 0, (int) ballX, (int) ballY, (int) ballVx, (int) ballVy);
			break;
		case Multi.INITIAL_POSITION:
			friend = new Pet(friendMeep);
			friend.x = msg[1];
			friend.y = msg[2];
			break;
		case Multi.START_LEFT:
		case Multi.START_RIGHT:
			friend.walk(msg[0] == Multi.START_LEFT ? -1 : 1);
			break;
		case Multi.STOP:
			friend.stop(msg[1]);
			break;
		case Multi.JUMP:
			friend.jump();
			break;
		case Multi.TRAMPOLINE:
			friend.x = msg[1];
			friend.y = msg[2];
			friend.trampoline();
			break;
		case Multi.BALL:
			ballRotation = msg[6];
			// and on as BALL_INITIAL
		case Multi.BALL_INITIAL:
			kick(msg[2], msg[3], msg[4], msg[5]);
			break;
		case Multi.SKIP_SCORE:
			skipScore(msg[1]);
			break;
		case Multi.LEFT_ROOM:
		case Multi.DISCONNECT:
			// With friend null, the friend's pet is no longer updated, drawn or touched by the
			// ball.
			friend = null;
		}
	}

	/**
	 * A pet in the room, drawn standing on (x, y). It keeps the loading screen's size. Its
	 * actions are the ones a friend's messages name.
	 */
	class Pet {
		Meep meep;
		float x = 120, y = FLOOR, vy;
		int dir;

		Pet(Meep meep)
		{
			this.meep = meep;
		}

		/** START_LEFT (-1) and START_RIGHT (1). */
		void walk(int dir)
		{
			this.dir = dir;
			tell(dir < 0 ? Multi.START_LEFT : Multi.START_RIGHT);
		}

		/** STOP, at x (and y). */
		void stop(float x)
		{
			dir = 0;
			// Taking x from the message puts the friend's copy where this side's pet stopped,
			// whatever it drifted on the way.
			this.x = x;
			tell(Multi.STOP, (int) x, (int) y);
		}

		/** JUMP. */
		void jump()
		{
			vy = JUMP;
			tell(Multi.JUMP);
		}

		/** TRAMPOLINE, at x and y, with the speed it goes up at. */
		void trampoline()
		{
			vy = BOUNCE;
			g.playSound(a.boingS[MathUtils.random(a.boingS.length - 1)], 1);
			tell(Multi.TRAMPOLINE, (int) x, (int) y, (int) vy);
		}

		/** Sends what this side's pet does. */
		void tell(int... msg)
		{
			// The friend's Pet runs the same actions when its messages arrive, and must not send
			// them back.
			if(this == pet)
				send(msg);
		}

		void update()
		{
			x = MathUtils.clamp(x + dir * WALK * delta, 60, 420);
			vy -= GRAVITY * delta;
			y += vy * delta;
			if(y <= FLOOR)
			{
				y = FLOOR;
				vy = 0;
				// Only this side's pet bounces by itself; the friend's bounce comes with its
				// TRAMPOLINE message and position.
				if(this == pet && Math.abs(x - TRAMPOLINE_X) < TRAMPOLINE_REACH)
					trampoline();
			}
		}
	}
}
