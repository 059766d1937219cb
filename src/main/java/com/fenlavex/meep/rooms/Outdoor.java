package com.fenlavex.meep.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.utils.Tools;
import com.fenlavex.meep.utils.multiplayer.Multi;
import com.fenlavex.meep.utils.shop.Prices;

/**
 * The garden in front of the house, where the pet plays outside. It walks on the grass with the
 * move buttons, jumps when tapped, bounces on the trampoline, rides the skateboard and throws the
 * ball at the hoop. The house wears the roof, wall, window, door and decorations from the shop.
 * A friend's pet can play along; the host's side moves the ball and sends it every frame.
 */
public class Outdoor extends PvPRoom {

	static final boolean PORTRAIT = true;
	static final String savePrep = "outdoor_";

	protected static final String folder = "outdoor";
	/** Where the pet may stand: x, and y for the depth of its feet on the grass. */
	static final float MIN_X = 50, MAX_X = 430, MIN_Y = 110, MAX_Y = 300;
	/** Speeds in units per second, and the slowing of a slide per second. */
	static final float WALK = 150, DEPTH_WALK = 100, RIDE = 300, SLIDE_FRICTION = 500;
	static final float GRAVITY = 1500, JUMP = 600, BOUNCE = 900;
	static final float TRAMPOLINE_X = 100, TRAMPOLINE_Y = 220, SKATEBOARD_HEIGHT = 34, HOLD_HEIGHT = 130;
	static final float BALL_R = 20, BALL_GRAVITY = 1000, HOOP_X = 145, HOOP_Y = 575, RIM = 33;
	/** Ball speed per unit dragged back, the fastest throw, and the shortest drag that throws. */
	static final float THROW_POWER = 5, MAX_THROW = 1200, MIN_THROW = 100;

	TextureRegion backgroundR, grassR;
	/**
	 * These regions come from the room's atlas and are sized by the shop price lists. window, door
	 * and decLeft index regions held in a instead.
	 */
	TextureRegion[] roofR = new TextureRegion[Prices.OUTDOOR_ROOF.length],
			wallR = new TextureRegion[Prices.OUTDOOR_WALL.length],
			decRightR = new TextureRegion[Prices.OUTDOOR_DEC_RIGHT.length];
	AssetManager manager;

	Circle exitCirc = new Circle(432, 660 - 26, 40);
	Circle leftCirc = new Circle(60, 55, 40), rightCirc = new Circle(160, 55, 40), downCirc = new Circle(320, 55, 40),
			upCirc = new Circle(420, 55, 40);
	/** The backboard, widened by the ball's radius so the ball's centre is tested against it. */
	Rectangle boardRect = new Rectangle(-BALL_R, 570 - BALL_R, 110 + 2 * BALL_R, 80 + 2 * BALL_R);
	float[] cloudX = {40, 250, 420}, cloudY = {700, 750, 660};

	boolean isTouched, justTouched;
	float x, y, delta;
	/**
	 * A value of -1 for decLeft or decRight means no decoration, and draw() skips it.
	 */
	public int roof, wall, window, door, decLeft = -1, decRight = -1, ball;

	/** This side's pet, and the friend's while in a session (null before its INITIAL_POSITION). */
	Pet me, friend;
	/** The move button held down, or null. */
	Circle held;
	boolean aiming;
	float aimX, aimY;
	Vector2 aim = new Vector2();
	float skateboardX, skateboardY;
	/** The ball's centre and speed, and the depth of the ground it falls to. */
	float ballX, ballY, ballVX, ballVY, ballFloor;
	/** The pet carrying the ball, or null. */
	Pet holder;
	int score;

	public Outdoor(final Game game)
	{
		super(game);
		manager = new AssetManager();
		landscape = !PORTRAIT;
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

			// touchUp runs on every frame without a finger down. It clears held and aiming, so
			// repeated calls do nothing.
			if(justTouched)
				touchDown();
			else if(!isTouched)
				touchUp();
			if(aiming)
				aim.set(aimX - x, aimY - y).scl(THROW_POWER).limit(MAX_THROW);

			me.update(delta);
			if(friend != null)
				friend.update(delta);
			// Only the host, or a pet playing alone, moves the ball. A guest receives the ball
			// state every frame in BALL messages.
			if(!inSession || host)
				updateBall(delta);
			if(inSession && host)
				sendBall();
			g.meep.eyesFollowPoint(ballX, ballY);
			for(int i = 0; i < cloudX.length; i++)
			{
				// Clouds drift at 10, 15 and 20 units per second. Each one wraps from 555 back to
				// -75.
				cloudX[i] += (10 + 5 * i) * delta;
				if(cloudX[i] > 555)
					cloudX[i] = -75;
			}
		}
	}

	void touchDown()
	{
		if(touchPvP(x, y))
			return;
		// The move buttons are tested before anything else. A tap that misses them can exit, jump,
		// or start aiming while this pet holds the ball.
		held = leftCirc.contains(x, y) ? leftCirc : rightCirc.contains(x, y) ? rightCirc
				: upCirc.contains(x, y) ? upCirc : downCirc.contains(x, y) ? downCirc : null;
		if(held == leftCirc || held == rightCirc)
			me.walkHorizontally(held == leftCirc ? -1 : 1);
		else if(held != null)
			me.walkVertically(held == upCirc ? 1 : -1);
		else if(exitCirc.contains(x, y))
			leave();
		else if(g.meep.bounds.contains(x, y))
			me.jump();
		else if(holder == me)
		{
			aiming = true;
			aimX = x;
			aimY = y;
		}
	}

	/**
	 * Letting go of a move button stops the pet, or lets it slide on when it rides; letting go
	 * of the aim throws.
	 */
	void touchUp()
	{
		if(held == leftCirc || held == rightCirc)
		{
			if(me.onSkateboard)
				me.slide();
			else
				me.stop();
		}
		else if(held != null)
			me.stopVertically();
		held = null;
		// After the scaling by 5, this needs a drag of at least 20 units. A shorter drag keeps the
		// ball.
		if(aiming && aim.len() >= MIN_THROW)
			me.throwBall(aim.x, aim.y);
		aiming = false;
	}

	/**
	 * The ball falls, bounces off the rim, the backboard, the sides and its ground, and counts a
	 * basket when its centre goes down between the two ends of the rim.
	 */
	void updateBall(float delta)
	{
		if(holder != null)
			return;
		float oldX = ballX, oldY = ballY;
		ballVY -= BALL_GRAVITY * delta;
		ballX += ballVX * delta;
		ballY += ballVY * delta;
		for(int side = -1; side <= 1; side += 2)
		{
			// The rim ends sit at HOOP_X minus 33 and plus 33, which is 112 and 178.
			float rimX = HOOP_X + side * RIM, dx = ballX - rimX, dy = ballY - HOOP_Y, d = Tools.dst(rimX, HOOP_Y, ballX, ballY);
			if(d < BALL_R)
			{
				dx /= d;
				dy /= d;
				float towards = ballVX * dx + ballVY * dy;
				if(towards < 0)
				{
					// Only the speed towards the rim end is changed, and it reverses at 0.6 of its
					// size. An approach at -200 leaves at 120.
					ballVX -= 1.6f * towards * dx;
					ballVY -= 1.6f * towards * dy;
					// A ball resting on the rim touches it every frame; only a knock is heard.
					if(towards < -100)
						g.playSound(a.rimS, 1);
				}
				// The ball is pushed out to exactly touch the rim end.
				ballX = rimX + dx * BALL_R;
				ballY = HOOP_Y + dy * BALL_R;
			}
		}
		if(boardRect.contains(ballX, ballY))
		{
			// Came in from the side if the old x is outside at the new height.
			if(boardRect.contains(oldX, ballY))
				ballVY *= -.6f;
			else
				ballVX *= -.6f;
			// Going back to the old position keeps the ball outside the board.
			ballX = oldX;
			ballY = oldY;
			g.playSound(a.basketS[MathUtils.random(2)], 1);
		}
		// A basket counts when the centre crosses the rim height downward, within the rim's half
		// width of the hoop centre.
		if(oldY >= HOOP_Y && ballY < HOOP_Y && Math.abs(ballX - HOOP_X) < RIM)
			basket();
		if(ballX < BALL_R || ballX > 480 - BALL_R)
		{
			ballX = MathUtils.clamp(ballX, BALL_R, 480 - BALL_R);
			ballVX *= -.6f;
		}
		if(ballY - BALL_R < ballFloor)
		{
			ballY = ballFloor + BALL_R;
			// Faster than 200 downward, the ball bounces at 0.6 of its speed. Slower, it stops,
			// and its sideways speed shrinks by 2 × delta of itself each frame.
			if(ballVY < -200)
			{
				ballVY *= -.6f;
				g.playSound(a.basketS[MathUtils.random(2)], 1);
			}
			else
			{
				ballVY = 0;
				ballVX -= ballVX * 2 * delta;
			}
		}
	}

	/** The ball went down through the hoop. */
	void basket()
	{
		score++;
		g.playSound(a.basketball_netS, 1);
		send(Multi.BASKET_SCORE, score);
	}

	/**
	 * BALL: who holds it (0 no one, 1 the sender's pet, 2 the receiver's), where it is and goes, and
	 * its ground; the last short is not used.
	 */
	void sendBall()
	{
		send(Multi.BALL, holder == null ? 0 : holder == me ? 1 : 2, (int) ballX, (int) ballY, (int) ballVX, (int) ballVY, (int) ballFloor, 0);
	}

	void ball(int who, float x, float y, float vx, float vy, float floor)
	{
		// Holder 1 means the sender's pet, which on this side is the friend.
		holder = who == 0 ? null : who == 1 ? friend : me;
		ballX = x;
		ballY = y;
		ballVX = vx;
		ballVY = vy;
		ballFloor = floor;
	}

	@Override
	public void load()
	{
		g.m.setOrientation(PORTRAIT);
		g.room = this;
		// A new Pet puts this side's pet back at its starting spot on every entry.
		me = new Pet();
		skateboardX = 330;
		skateboardY = 220;
		holder = null;
		ballX = 240;
		ballFloor = 150;
		ballY = ballFloor + BALL_R;
		ballVX = ballVY = 0;
		score = 0;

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
			backgroundR = atlas.findRegion("background");
			grassR = atlas.findRegion("grass");
			Tools.loadArray(atlas, roofR, "roof");
			Tools.loadArray(atlas, wallR, "wall");
			Tools.loadArray(atlas, decRightR, "decRight");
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
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		for(int i = 0; i < cloudX.length; i++)
			m.drawTexture(a.cloudR, cloudX[i], cloudY[i]);
		b.draw(grassR, 0, 0);
		//House
		b.draw(wallR[wall], 180, 330);
		b.draw(roofR[roof], 160, 520);
		b.draw(a.windowR[window], 190, 405);
		b.draw(a.doorR[door], 300, 330);
		if(decLeft > -1)
			b.draw(a.outdoorDecSmallR[decLeft], 95, 330);
		if(decRight > -1)
			b.draw(decRightR[decRight], 398, 330);
		//Basketball stand, trampoline and skateboard, then the pet and the ball
		b.draw(a.basketPoleR, 20, 290);
		b.draw(a.basketBoardR, 0, 570);
		m.drawTexture(a.trampolineR, TRAMPOLINE_X, TRAMPOLINE_Y);
		for(int side = -1; side <= 1; side += 2)
			m.drawTexture(a.skateboardWheelR, skateboardX + side * 40, skateboardY + 10, false, false, 1, -skateboardX * 6);
		m.drawTexture(a.skateboardR, skateboardX, skateboardY + 22);
		// The pet further back is drawn first.
		if(friend != null && friend.y >= me.y)
			drawFriend(friend.x, friend.feet());
		g.meep.draw(me.x, me.feet(), delta);
		if(friend != null && friend.y < me.y)
			drawFriend(friend.x, friend.feet());
		m.drawTexture(a.basketBallR[ball], ballX, ballY, false, false, .8f, 0);
		m.drawTexture(a.basketNetR, HOOP_X, HOOP_Y - 25);
		m.drawTexture(a.basketHoopR, HOOP_X, HOOP_Y);
		//Dotted path of the throw while aiming
		if(aiming)
		{
			// There are eight dots at t = 0.08 to 0.64 s, following the same gravity as
			// updateBall. Bounces are not shown.
			for(float t = .08f; t < .7f; t += .08f)
				m.drawTexture(a.basketDotR, ballX + aim.x * t, ballY + aim.y * t - BALL_GRAVITY * t * t / 2);
		}
		// The font is shared, so its scale and colour are set on every frame.
		a.font.getData().setScale(.6f);
		a.font.setColor(Color.WHITE);
		a.font.draw(b, Integer.toString(score), 0, 700, 110, Align.center, false);
		//Buttons
		m.drawTexture(a.moveLeftR, leftCirc.x, leftCirc.y);
		m.drawTexture(a.moveRightR, rightCirc.x, rightCirc.y);
		m.drawTexture(a.moveDownR, downCirc.x, downCirc.y);
		m.drawTexture(a.moveUpR, upCirc.x, upCirc.y);
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);
		drawPvP();

		b.end();
	}

	/**
	 * A pet in the garden. Each thing it does is one method, so the room's buttons and a friend's
	 * messages can drive it alike; what this side's pet does is sent to the friend.
	 */
	class Pet {
		/** Feet on the grass at (x, y), z above it. */
		float x = 240, y = 220, z, vz;
		int dirX, dirY;
		boolean onSkateboard, sliding;
		float slideSpeed;

		void walkHorizontally(int dir)
		{
			dirX = dir;
			sliding = false;
			tell(dir < 0 ? Multi.START_LEFT : Multi.START_RIGHT);
		}

		/** Walking up or down steps off the skateboard. */
		void walkVertically(int dir)
		{
			dirY = dir;
			onSkateboard = false;
			sliding = false;
			tell(dir > 0 ? Multi.START_UP : Multi.START_DOWN);
		}

		void stop()
		{
			dirX = 0;
			tell(Multi.STOP, (int) x, (int) y);
		}

		void stopVertically()
		{
			dirY = 0;
			tell(Multi.STOP_VERTICALLY, (int) x, (int) y);
		}

		void jump()
		{
			if(z == 0)
			{
				vz = JUMP;
				tell(Multi.JUMP);
			}
		}

		void bounce()
		{
			vz = BOUNCE;
			g.playSound(a.boingS[MathUtils.random(3)], 1);
			tell(Multi.TRAMPOLINE, (int) x, (int) y, (int) z);
		}

		void stepOnSkateboard()
		{
			// The message is sent before the move, so it carries the old position. The receiver
			// places the pet there, takes the board position, and then steps on.
			tell(Multi.ON_SKATEBOARD, (int) x, (int) y, (int) skateboardX, (int) skateboardY);
			onSkateboard = true;
			x = skateboardX;
			y = skateboardY;
		}

		/** Rolls on at the riding speed, slowing down until it stands. */
		void slide()
		{
			sliding = true;
			// The slide keeps the walking direction. dirX is cleared so that update() moves the
			// pet by slideSpeed alone.
			slideSpeed = dirX * RIDE;
			dirX = 0;
			g.playSound(a.slideS, 1);
			tell(Multi.START_SLIDING, (int) x, (int) y);
		}

		void throwBall(float vx, float vy)
		{
			if(holder == this)
			{
				holder = null;
				ballVX = vx;
				ballVY = vy;
				sendBall();
			}
		}

		/** Sends what this side's pet does. */
		void tell(int... msg)
		{
			// A friend's pet replays received messages through these same methods, and this check
			// keeps them from being sent back.
			if(this == me)
				send(msg);
		}

		/** Puts the friend's pet where a message says it is. */
		Pet place(int... msg)
		{
			// Every message passed here must carry x and y at positions 1 and 2.
			x = msg[1];
			y = msg[2];
			return this;
		}

		void update(float delta)
		{
			if(sliding)
				slideSpeed = Math.signum(slideSpeed) * Math.max(0, Math.abs(slideSpeed) - SLIDE_FRICTION * delta);
			x = MathUtils.clamp(x + (sliding ? slideSpeed : dirX * (onSkateboard ? RIDE : WALK)) * delta, MIN_X, MAX_X);
			y = MathUtils.clamp(y + dirY * DEPTH_WALK * delta, MIN_Y, MAX_Y);
			if(onSkateboard)
				skateboardX = x;
			else if(this == me && dirX != 0 && z == 0 && Math.abs(x - skateboardX) < 30 && Math.abs(y - skateboardY) < 20)
				stepOnSkateboard();
			if(z > 0 || vz > 0)
			{
				vz -= GRAVITY * delta;
				z += vz * delta;
				if(z <= 0)
				{
					z = 0;
					vz = 0;
					// Only this side's pet bounces on landing. The friend's bounce arrives as a
					// TRAMPOLINE message with its height.
					if(this == me && Math.abs(x - TRAMPOLINE_X) < 70 && Math.abs(y - TRAMPOLINE_Y) < 30)
						bounce();
				}
			}
			// A pet standing by the ball while it lies on the ground picks it up; the host decides.
			if((!inSession || host) && holder == null && z == 0 && ballY - BALL_R < ballFloor + 1
					&& Math.abs(x - ballX) < 40 && Math.abs(y - ballFloor) < 30)
				holder = this;
			if(holder == this)
			{
				ballX = x;
				ballY = feet() + HOLD_HEIGHT;
				// The ground follows the carrier's depth, so a thrown ball comes down at the depth
				// it was thrown from.
				ballFloor = y;
			}
		}

		/** Height the feet are drawn at. */
		float feet()
		{
			return y + z + (onSkateboard ? SKATEBOARD_HEIGHT : 0);
		}
	}

	void loadData()
	{
		// saveData writes all the keys together, so the presence of roof is taken to mean the rest
		// are saved too.
		if(prefs.contains(savePrep + "roof"))
		{
			roof = prefs.getInteger(savePrep + "roof");
			wall = prefs.getInteger(savePrep + "wall");
			window = prefs.getInteger(savePrep + "window");
			door = prefs.getInteger(savePrep + "door");
			decLeft = prefs.getInteger(savePrep + "decLeft");
			decRight = prefs.getInteger(savePrep + "decRight");
			ball = prefs.getInteger(savePrep + "ball");
		}
	}

	public void saveData()
	{
		prefs.putInteger(savePrep + "roof", roof);
		prefs.putInteger(savePrep + "wall", wall);
		prefs.putInteger(savePrep + "window", window);
		prefs.putInteger(savePrep + "door", door);
		prefs.putInteger(savePrep + "decLeft", decLeft);
		prefs.putInteger(savePrep + "decRight", decRight);
		prefs.putInteger(savePrep + "ball", ball);
	}

	@Override
	void play(int... msg)
	{
		switch(msg[0])
		{
		case Multi.CONNECTED:
			// Each side sends its own pet. Only the host sends the skateboard, the ball and the
			// score.
			send(Multi.INITIAL_POSITION, (int) me.x, (int) me.y);
			if(host)
			{
				send(Multi.SKATEBOARD_INITIAL, (int) skateboardX, (int) skateboardY);
				send(Multi.BALL_INITIAL, holder == null ? 0 : 1, (int) ballX, (int) ballY, (int) ballFloor, score);
			}
			break;
		case Multi.INITIAL_POSITION:
			// The friend's pet exists only from this message on.
			friend = new Pet().place(msg);
			break;
		case Multi.START_LEFT:
		case Multi.START_RIGHT:
			friend.walkHorizontally(msg[0] == Multi.START_LEFT ? -1 : 1);
			break;
		case Multi.START_UP:
		case Multi.START_DOWN:
			friend.walkVertically(msg[0] == Multi.START_UP ? 1 : -1);
			break;
		case Multi.STOP:
			friend.place(msg).stop();
			break;
		case Multi.STOP_VERTICALLY:
			friend.place(msg).stopVertically();
			break;
		case Multi.START_SLIDING:
			friend.place(msg).slide();
			break;
		case Multi.JUMP:
			friend.jump();
			break;
		case Multi.TRAMPOLINE:
			friend.place(msg).z = msg[3];
			friend.bounce();
			break;
		case Multi.ON_SKATEBOARD:
			skateboardX = msg[3];
			skateboardY = msg[4];
			friend.place(msg).stepOnSkateboard();
			break;
		case Multi.SKATEBOARD_INITIAL:
			skateboardX = msg[1];
			skateboardY = msg[2];
			break;
		// BALL_INITIAL: who holds it, where it lies and its ground, and the host's score.
		case Multi.BALL_INITIAL:
			ball(msg[1], msg[2], msg[3], 0, 0, msg[4]);
			score = msg[5];
			break;
		case Multi.BALL:
			ball(msg[1], msg[2], msg[3], msg[4], msg[5], msg[6]);
			break;
		case Multi.BASKET_SCORE:
			score = msg[1];
			g.playSound(a.basketball_netS, 1);
			break;
		case Multi.LEFT_ROOM:
		case Multi.DISCONNECT:
			// A ball the friend carried is released, so the host's updateBall lets it fall again.
			if(holder == friend)
				holder = null;
			friend = null;
		}
	}
}
