package com.fenlavex.meep.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.handlers.CamHandler;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.rooms.Garage;
import com.fenlavex.meep.utils.Coin;
import com.fenlavex.meep.utils.Tools;

/**
 * Drives the car from the garage over the hills until the fuel runs out. The engine level sets
 * the pull and the top speed, the wheels level the grip that limits the pull on slopes, and the
 * suspension level how soon the body stops bouncing on its springs.
 */
public class HillClimb extends RoomHandler {

	static final boolean PORTRAIT = false;
	static final int WIDTH = 800, HEIGHT = 480;
	/** The car starts at START; a coin stands every COIN_STEP after it, 60 above the ground. */
	static final float LENGTH = 20000, START = 300, COIN_STEP = 500;
	/** 178 is the distance between the wheels in the garage's picture. */
	static final float GRAVITY = 400, WHEELBASE = 178, FUEL_TIME = 30;

	protected static final String folder = "arcade/hill_climb";
	TextureRegion backgroundR, gasR, brakeR, fuelR, fuelBarR, carR, wheelR;
	TextureRegion[] groundR;
	AssetManager manager;

	Circle exitCirc = new Circle(752, 430, 40);
	Circle gasCirc = new Circle(720, 80, 70), brakeCirc = new Circle(80, 80, 70);
	Circle restartCirc = new Circle(400, 170, 50);

	OrthographicCamera cam = new OrthographicCamera(WIDTH, HEIGHT);
	CamHandler camHandler = new CamHandler(cam, true);
	Matrix4 screen = new Matrix4().setToOrtho2D(0, 0, WIDTH, HEIGHT);
	Vector2 tmp = new Vector2();

	boolean isTouched, justTouched;
	float x, y, delta;
	boolean garageExit;
	/**
	 * carX is the middle between the wheels; bounce is the body's offset on its springs and axle
	 * the height of the middle of the axles.
	 */
	float carX, speed, angle, bounce, bounceSpeed, axle, axleSpeed, fuel, wheelDeg;
	boolean over;
	int car;
	/**
	 * (20000 - 800 - 300) / 500 = 37.8, so 37 coins. The last one is at 300 + 37 * 500 = 18800,
	 * before the car's limit of 19200.
	 */
	boolean[] coinTaken = new boolean[(int) ((LENGTH - WIDTH - START) / COIN_STEP)];
	/** Per car, as the garage draws it: where the pet sits and how far the wheels are moved. */
	static final float[] MEEP_X = {365, 365, 355, 345, 380, 395}, MEEP_Y = {210, 210, 245, 245, 230, 215};
	static final float[] WHEEL_X = {0, 0, -17, -18, -3, 7}, WHEEL_Y = {0, 0, 0, 0, 0, -6};

	public HillClimb(final Game game)
	{
		super(game);
		manager = new AssetManager();
		landscape = !PORTRAIT;
		camHandler.setScreenLimits(0, LENGTH, 0, 4000);
	}

	@Override
	public void update(float delta)
	{
		this.delta = delta;
		isTouched = m.isTouched;
		justTouched = m.justTouched;
		x = m.xLand;
		y = m.yLand;

		if(loadingAssets)
			updateAssets();
		else
		{
			if(Gdx.input.isKeyPressed(Keys.BACK))
				leave();

			if(!over)
				drive();
			else if(justTouched && restartCirc.contains(x, y))
				reset();

			if(justTouched && exitCirc.contains(x, y))
				leave();

			// Zoom is 1.2 standing still and 1.6 at top speed.
			camHandler.setTarget(carX + 150, axle + 60, 1.2f + .4f * Math.abs(speed) / topSpeed());
			camHandler.update();
		}
	}

	float topSpeed()
	{
		// For example, engine level 5 gives 500.
		return 300 + 40 * g.garage.levelEngine;
	}

	/** Hills grow from flat at the start to their full height 9000 further on; bumps 6 high ride on them. */
	float groundAt(float gx)
	{
		// The hill height grows 1 per 60 after START up to 150. The sine weights add to 1, so the
		// ground stays between 24 and 336.
		float hill = MathUtils.clamp((gx - START) / 60, 0, 150);
		return 180 + hill * (MathUtils.sin(gx / 300) * .6f + MathUtils.sin(gx / 130 + 1) * .3f + MathUtils.sin(gx / 57) * .1f)
				+ Math.min(hill, 6) * MathUtils.sin(gx / 23);
	}

	void drive()
	{
		Garage garage = g.garage;
		float rear = groundAt(carX - WHEELBASE / 2), front = groundAt(carX + WHEELBASE / 2);
		angle = MathUtils.atan2(front - rear, WHEELBASE) * MathUtils.radiansToDegrees;

		// The wheels can only pass on as much of the engine's pull as they grip.
		float pull = Math.min(120 + 35 * garage.levelEngine, 160 + 30 * garage.levelWheels);
		if(!(isTouched && gasCirc.contains(x, y)))
			pull = isTouched && brakeCirc.contains(x, y) ? -pull : 0;
		// Drag is .3 of the speed. On a 30° slope, gravity takes 200 off the pull.
		speed += (pull - GRAVITY * MathUtils.sinDeg(angle) - speed * .3f) * delta;
		// Reverse is capped at half the top speed.
		speed = MathUtils.clamp(speed, -topSpeed() / 2, topSpeed());
		carX += speed * delta;
		// Hitting either end of the track stops the car dead.
		if(carX < WHEELBASE || carX > LENGTH - WIDTH)
		{
			carX = MathUtils.clamp(carX, WHEELBASE, LENGTH - WIDTH);
			speed = 0;
		}
		// The wheel turns by distance over radius. Negative, so driving forward spins it
		// clockwise.
		wheelDeg -= speed * delta / (a.h(wheelR) / 2) * MathUtils.radiansToDegrees;

		// A change in how fast the axles rise throws the body the other way; the spring pulls it
		// back and the suspension damps it.
		float newAxle = (rear + front) / 2, newAxleSpeed = (newAxle - axle) / delta;
		bounceSpeed -= newAxleSpeed - axleSpeed;
		// Spring 150; damping 4 + 4 per suspension level, so level 3 gives 16.
		bounceSpeed += (-150 * bounce - (4 + 4 * garage.levelSuspension) * bounceSpeed) * delta;
		bounce = MathUtils.clamp(bounce + bounceSpeed * delta, -20, 20);
		axle = newAxle;
		axleSpeed = newAxleSpeed;

		for(int i = 0; i < coinTaken.length; i++)
		{
			// Coin i stands at 800, 1300, 1800 and so on.
			float coinX = START + (i + 1) * COIN_STEP;
			// Taken when within half the wheelbase, 89, of the car's middle.
			if(!coinTaken[i] && Math.abs(coinX - carX) < WHEELBASE / 2)
			{
				coinTaken[i] = true;
				g.addCoins(1);
				g.playSound(a.coinS, .6f);
				// The coin flies to the counter from where it shows on the screen.
				g.coinArray.add(new Coin(g, (coinX - cam.position.x) / cam.zoom + WIDTH / 2, (groundAt(coinX) + 60 - cam.position.y) / cam.zoom + HEIGHT / 2));
			}
		}

		// A full tank lasts 30 seconds, gas pressed or not.
		fuel -= delta / FUEL_TIME;
		if(fuel <= 0)
		{
			fuel = 0;
			over = true;
		}
	}

	/** Puts the car back at the start with a full tank and every coin back on the track. */
	void reset()
	{
		over = false;
		fuel = 1;
		carX = START;
		// The axle starts on the ground at rest, so the first frame throws no bounce.
		speed = bounce = bounceSpeed = axleSpeed = 0;
		axle = groundAt(START);
		// A fresh array puts every coin back.
		coinTaken = new boolean[coinTaken.length];
		// The camera is snapped into place, not eased.
		cam.zoom = 1.2f;
		camHandler.setValues(carX + 150, axle + 60, 1.2f);
		camHandler.update();
	}

	/** How far the car is from the start, in metres. */
	int distance()
	{
		// 50 world units per metre; carX 5300 gives 100 m.
		return (int) ((carX - START) / 50);
	}

	@Override
	public void load()
	{
		g.m.setOrientation(PORTRAIT);
		g.room = this;
		// The car is read on entry; its pictures are picked in updateAssets.
		car = g.garage.car;
		reset();

		loadAssets();
	}

	private void loadAssets()
	{
		loadingAssets = true;
		Tools.setupMeepForLoadingScreen(g.meep);
		manager.load(folder + "/items.atlas", TextureAtlas.class);
		manager.load("garage/items.atlas", TextureAtlas.class);
	}

	private void updateAssets()
	{
		loadingProgress = manager.getProgress();
		if(manager.update())
		{
			TextureAtlas atlas = manager.get(folder + "/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			gasR = atlas.findRegion("gas");
			brakeR = atlas.findRegion("brake");
			fuelR = atlas.findRegion("fuel");
			fuelBarR = atlas.findRegion("fuelBar");
			atlas = manager.get("garage/items.atlas", TextureAtlas.class);
			carR = atlas.findRegion("car" + car);
			wheelR = atlas.findRegion("wheel" + car);
			// The ground is drawn in columns 4 wide cut from the terrain's picture.
			TextureRegion landscapeR = atlas.findRegion("landscape" + g.garage.terrain);
			// split gives rows; row 0 holds all the 4-wide columns.
			groundR = landscapeR.split(4, landscapeR.getRegionHeight())[0];
			loadingAssets = false;
		}
	}

	@Override
	public void dispose()
	{
		manager.clear();
	}

	/** Back to where the run was started: the garage once setGarageExit() was called, else the arcade. */
	private void leave()
	{
		// The flag is cleared, so a run started from the arcade returns there.
		g.roomToLoad = garageExit ? g.garage : g.arcade;
		garageExit = false;
		g.roomTransition.start(Game.ROOM_TO_ROOM);
	}

	/** Where the point (px, py) of the garage's picture of the car is in the world. */
	Vector2 place(float px, float py)
	{
		float wheelY = 106 + WHEEL_Y[car] + a.h(wheelR) / 2;
		// The result is written into tmp, so each call overwrites the last; read it before calling
		// again.
		return tmp.set(px - 395 - WHEEL_X[car], py - wheelY + bounce).rotateDeg(angle).add(carX, axle + a.h(wheelR) / 2);
	}

	@Override
	public void draw()
	{
		b.begin();

		b.disableBlending();
		b.draw(backgroundR, 0, 0, WIDTH, HEIGHT);
		b.enableBlending();

		b.setProjectionMatrix(cam.combined);
		float left = cam.position.x - WIDTH * cam.zoom / 2, right = left + WIDTH * cam.zoom;
		// Columns start on multiples of 4, so they stay put as the camera moves. Each height is
		// taken at the column's middle.
		for(float gx = left - left % 4; gx < right; gx += 4)
			b.draw(groundR[(int) (gx / 4) % groundR.length], gx, 0, 4, groundAt(gx + 2));
		for(int i = 0; i < coinTaken.length; i++)
		{
			float coinX = START + (i + 1) * COIN_STEP;
			// Coins more than 50 outside the view are skipped.
			if(!coinTaken[i] && coinX > left - 50 && coinX < right + 50)
				m.drawTexture(a.coinR[0], coinX, groundAt(coinX) + 60);
		}

		// As in the garage: the pet, then the car over it, then the wheels.
		place(MEEP_X[car], MEEP_Y[car]);
		g.meep.setSize(.8f);
		g.meep.setRotation(angle);
		g.meep.draw(tmp.x, tmp.y, delta);
		place(400, 150);
		// The car is rotated about its bottom middle.
		b.draw(carR, tmp.x - a.w(carR) / 2, tmp.y, a.w(carR) / 2, 0, a.w(carR), a.h(carR), 1, 1, angle);
		for(int side = -1; side <= 1; side += 2)
		{
			float wheelX = carX + side * WHEELBASE / 2;
			// Wheels sit on the ground under them and ignore the body's bounce.
			m.drawTexture(wheelR, wheelX, groundAt(wheelX) + a.h(wheelR) / 2, false, false, 1, wheelDeg);
		}

		// The controls and counters are drawn in the fixed 800x480 screen.
		b.setProjectionMatrix(screen);
		m.drawTexture(gasR, gasCirc.x, gasCirc.y);
		m.drawTexture(brakeR, brakeCirc.x, brakeCirc.y);
		m.drawTexture(fuelR, 30, 350);
		b.draw(fuelBarR, 60, 340, a.w(fuelBarR) * fuel, a.h(fuelBarR));
		g.drawCoins(0, -105, false);
		a.font.getData().setScale(.5f);
		a.font.setColor(Color.WHITE);
		a.font.draw(b, distance() + " m", 0, 460, WIDTH, Align.center, false);

		if(over)
		{
			b.setColor(1, 1, 1, .6f);
			b.draw(a.blackR, 0, 0, WIDTH, HEIGHT);
			b.setColor(Color.WHITE);
			a.font.getData().setScale(1);
			a.font.draw(b, distance() + " m", 0, 330, WIDTH, Align.center, false);
			m.drawTexture(a.button_restartR, restartCirc.x, restartCirc.y);
		}
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR) / 2, exitCirc.y - a.h(a.button_exitR) / 2);
		g.renderFlyingCoins(-105);

		b.end();
	}

	/** The next run goes back to the garage instead of the arcade. */
	public void setGarageExit()
	{
		garageExit = true;
	}
}
