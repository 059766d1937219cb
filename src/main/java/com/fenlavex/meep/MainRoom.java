/*
 * Runs the main room: it draws the floor, wall, carpet and wall decorations from saved choices,
 * spawns poop piles on a timer, offers a food plate whose items are dragged to the meep's mouth,
 * and slides out a bucket and sponge for scrubbing dirt spots. Each frame, update copies m.x, m.y,
 * m.justTouched and m.isTouched into fields, then the poop, cleaning and food steps all read those
 * copies. draw paints the background and drawInFront paints the overlays. Timers, room choices and
 * the food inventory go through prefs in loadData and saveData, and loadTextures must run after
 * loadData because it builds file names from the loaded indices. Three Tweenable values drive the
 * slides, and boolean flags block a new toggle while a tween runs.
 */
package com.fenlavex.meep;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.meep.interfaces.DragableListener;
import com.fenlavex.meep.interfaces.SpineListener;
import com.fenlavex.meep.misc.Colors;
import com.fenlavex.meep.utils.Achievement;
import com.fenlavex.meep.utils.BaseClass;
import com.fenlavex.meep.utils.Coin;
import com.fenlavex.meep.utils.DragableObject;
import com.fenlavex.meep.utils.SpineObject;
import com.fenlavex.meep.utils.Tools;
import com.fenlavex.meep.utils.Tweenable;
import com.fenlavex.meep.utils.shop.Colored;

import java.util.Random;

public class MainRoom extends BaseClass {
	/**
	 * Cooldowns in seconds, since elapseTime adds minutes * 60 to the same timers: 21600 s is six
	 * hours between piles and 36000 s is ten hours between gifts.
	 */
	static final float POOP_CD = 21600;
	static final float GIFT_CD = 36000;
	
	/**
	 * Bucket offset when fully out; updateCleaning lets the sponge be grabbed only when cleanTween
	 * sits exactly at this value.
	 */
	static final int SPONGE_DST = 130;
	float delta;
	float x, y;
	private boolean justTouched;
	private boolean isTouched;
	public int floorColor, floor;
	public int carpetColor;
	float guideDeg;
	float poopT;
	float giftT;
	Random gen = new Random();
	/**
	 * Hit areas in room coordinates; prevFoodCircle and nextFoodCircle line up with where the side
	 * arrows come to rest in drawInFront.
	 */
	Circle mouthCircle = new Circle(240, 328, 40);
	Circle spongeCircle = new Circle(78, 232, 40);
	Circle foodCircle = new Circle(240, 222, 40);
	Circle nextFoodCircle = new Circle(315, 220, 35);
	Circle prevFoodCircle = new Circle(165, 220, 35);
	float chewDuration;
	/**
	 * -1 means no decoration (or, for carpet, no carpet), and draw and loadTextures skip that
	 * item.
	 */
	public int decLeft = -1, decRight = -1;
	public int wall = 0;
	public int carpet = -1;
	/**
	 * Indexed by carpet, giving the region loadTextures crops from the carpet image, so carpet
	 * must stay within 0..10.
	 */
	static final int[] CARPET_WIDTH = {367, 367, 367, 405, 449, 422, 422, 422, 446, 446, 368};
	static final int[] CARPET_HEIGHT = {90, 90, 88, 80, 90, 103, 103, 103, 92, 92, 75};

	static final String savePrep = "mainroom_";
	Texture wallT, carpetT, floorT;
	TextureRegion wallR, carpetR, floorR;
	
	/**
	 * cleanTween's X runs from 0 to SPONGE_DST; foodDrop and foodArrow run from 0 to 1 as progress
	 * values for the plate slide and the arrow slide.
	 */
	Tweenable cleanTween = new Tweenable();
	Tweenable foodDrop = new Tweenable();
	Tweenable foodArrow = new Tweenable();
	Food currentFood;
	/**
	 * Kept in range by setFood, which wraps it at both ends of food.
	 */
	int currentFoodIndex;
	Array<Food> food = new Array<Food>();
	Array<Poop> poop = new Array<Poop>();
	float bucketBubbleT;
	float bubbleT;
	protected static final int MAX_BUBBLES = 40;
	Array<Bubble> bubbles = new Array<Bubble>();
	
	public static final int INITIAL_WALL = 0;
    public DragableObject dragableFood;
	DragableObject sponge;
	SpineObject plate;
    SpineObject gift;
    
    private boolean cleanTweenActive;
    private boolean tweeningFood;
    private boolean foodActive;
    
    DragableListener dragFoodListener = new DragableListener() {
		@Override
		public void releasedObject(float releaseX, float releaseY) {
			// The mouth test uses the fields x and y copied in update, not the release coordinates
			// passed in.
			if (mouthCircle.contains(x, y)) {
				// The meep eats only while hunger is below 1. Otherwise it plays the refuse
				// animation and the food stays.
				if (g.stats.stat[Stats.HUNGER] < 1) {
					currentFood.quantity--;
					// updateFood counts this length down and adds hunger on each frame until it
					// reaches zero.
					chewDuration = g.meep.spine.getAnimationDuration(Meep.moodPrepend[g.meep.mood] + "_food_chew");
					g.meep.setAnimation("food_chew", false);
					g.meep.queueIdle();
					g.playSound(a.eatS, 1);
					if (!g.tutorial.active) g.unlockAchievement(Achievement.feeder);
					dragableFood.reset();
					g.tutorial.stoppedDraggingFood(true);
										
					// When the last unit is eaten, the entry is removed and setFood(false, false)
					// reselects at the same index, wrapping to 0 past the end; with three foods
					// and index 2 emptied, the size drops to 2 and index 2 becomes 0.
					if (currentFood.quantity <= 0) {
						food.removeValue(currentFood, true);
						currentFood = null;
						setFood (false, false);
					}
					
				} else {
					g.meep.setAnimation("food_refuse", false);
					g.meep.queueIdle();
				}
			} else {
				// A drop outside the mouth returns the meep to idle, unless a chew started by an
				// earlier feed is still playing.
				if (!g.meep.anim("food_chew")) {
					g.meep.setIdle();
					g.tutorial.stoppedDraggingFood(false);
				}
			}
		}
    };
    
    Circle dirtCirc0 = new Circle(206, 300, 40);
	Circle dirtCirc1 = new Circle(310, 316, 40);
	Circle dirtCirc2 = new Circle(163, 318, 40);
    Circle[] dirtCircle = {dirtCirc0, dirtCirc1, dirtCirc2};
	/**
	 * Holds the id returned by loop() while the sponge is dragged, and is set to -1 once that loop
	 * is stopped.
	 */
	long spongeSound;
    
	
	MainRoom(Game g) {
		super(g);
		
		dragableFood = new DragableObject(g);
		dragableFood.setListener(dragFoodListener);

		sponge = new DragableObject(g, 50, 250);
		
		plate = new SpineObject(g, a.plateD);
		plate.setPosition (240, 345);
		plate.setAnimation("falling", false);
		// The plate's "falling" animation fires a "fall_sound" event, which plays the landing
		// sound at half volume.
		plate.setListener(new SpineListener() {
			@Override
			public void onEvent(String event) {
				if (event.equals("fall_sound")) {
					playSound (a.plate_fallS, 0.5f);
				}
			}
		});
		
		// Must come before loadTextures, which reads the wall, floor and carpet indices that
		// loadData restores.
		loadData();
		loadTextures();
		
        gift = new SpineObject(g, a.giftD);
        gift.setPosition(240, 230);
        
	}
	
	
	private void playSound(Sound sound, float vol) {
        g.playSound(sound, vol);
	}

	/**
	 * Advances both timers by frame time, but only the poop timer is checked here; the gift
	 * appears only when elapseTime pushes giftT past GIFT_CD.
	 */
	public void updateAlways(float delta) {
		poopT += delta;
		giftT += delta;
		
		if (poopT >= POOP_CD) {
			int poopToMake = MathUtils.floor(poopT / POOP_CD);
			poopT = 0;
			// Creates at most one poop per elapsed cooldown and stops at three piles, because Poop
			// positions come from three-entry tables; each new pile takes the first free spot.
			// Surplus cooldowns are dropped, since poopT is reset to 0 instead of reduced. For
			// example, poopT = 50000 gives floor(50000 / 21600) = 2 new piles when fewer than two
			// exist.
			while (poopToMake > 0 && poop.size < 3) {
				poop.add(new Poop(freePoopSpot()));
				poopToMake--;
			}				
		}
		
	}
	
	/**
	 * Applies time spent away in one step; 600 minutes add 36000 s, enough on its own to reset
	 * giftT and show the gift. Poop from this time is spawned by the next updateAlways call.
	 */
	public void elapseTime (int minutes) {
		giftT += minutes * 60;
		poopT += minutes * 60;
		if (giftT >= GIFT_CD) {
			giftT = 0;
			gift.setAnimation("idle", true);
		}
	}

	private void loadData () {
		// The "floor" key gates all room fields, so a first run keeps the field defaults.
		if (prefs.contains(savePrep+"floor")) {
			decLeft = prefs.getInteger(savePrep+"decLeft");
			decRight = prefs.getInteger(savePrep+"decRight");
			wall =  prefs.getInteger(savePrep+"wall");
			floor =  prefs.getInteger(savePrep+"floor");
			floorColor = prefs.getInteger(savePrep+"floorColor");
			carpet =  prefs.getInteger(savePrep+"carpet");
			carpetColor =  prefs.getInteger(savePrep+"carpetColor");
			giftT =  prefs.getFloat(savePrep+"giftT");
			poopT =  prefs.getFloat(savePrep+"poopT");
		}
		// Each food entry is stored as "category,index,quantity"; when "foodSize" is absent,
		// getInteger returns 0 and no entries load.
		for (int i = 0; i < prefs.getInteger("foodSize"); i++) {
			String[] parts = prefs.getString("food"+i).split(",");
			int category = Integer.parseInt(parts[0]);
			int index = Integer.parseInt(parts[1]); 
			int quantity = Integer.parseInt(parts[2]); 
			food.add(new Food(category, index, quantity));
		}
		// Only the pile count is saved, so piles come back on spots 0, 1, 2 in order, with fresh
		// random wobble and fly angles.
		for (int i = 0; i < prefs.getInteger("poopSize"); i++) {
			poop.add(new Poop(freePoopSpot()));
		}
	}
	
	/** The lowest pile position no pile stands on. */
	private int freePoopSpot () {
		// Ends within poop.size + 1 tries, since each pile can occupy only one id.
		for (int id = 0; ; id++) {
			boolean taken = false;
			for (Poop p : poop) taken |= p.id == id;
			if (!taken) return id;
		}
	}
	
	/**
	 * Key names and the comma format must match what loadData parses.
	 */
	public void saveData () {
		prefs.putInteger(savePrep+"decLeft", decLeft);
		prefs.putInteger(savePrep+"decRight", decRight);
		prefs.putInteger(savePrep+"wall", wall);
		prefs.putInteger(savePrep+"floor", floor);
		prefs.putInteger(savePrep+"floorColor", floorColor);
		prefs.putInteger(savePrep+"carpet", carpet);
		prefs.putInteger(savePrep+"carpetColor", carpetColor);
		
		prefs.putFloat(savePrep+"giftT", giftT);
		prefs.putFloat(savePrep+"poopT", poopT);
		
		prefs.putInteger("poopSize", poop.size);
		prefs.putInteger("foodSize", food.size);
		for (int i = 0; i < food.size; i++) {
			Food f = food.get(i);
			String data = Integer.toString(f.category);
			data += ',';
			data += Integer.toString(f.index);
			data += ',';
			data += Integer.toString(f.quantity);
			prefs.putString("food"+i, data);
		}
	}
	
	/**
	 * Stacks a repeat purchase on the matching entry; because new entries are added only when
	 * nothing matches, each category and index pair appears once.
	 */
	public void addFood (int category, int index) {
		boolean foodMatched = false;
		for (Food f : food) {
			if (f.category == category && f.index == index) {
				f.quantity++;
				foodMatched = true;
			}
		}
		if (!foodMatched) {
			food.add(new Food(category, index, 1));	
		}
	}
	
	/**
	 * A tap opens the gift only while it loops "idle". The roll is in [0, 1): below 0.15 gives a
	 * card if more can be obtained, below 0.23 gives a diamond, and the rest gives 50 coins. When
	 * no card can be obtained, rolls below 0.15 fall through to the diamond branch, so diamonds
	 * then come at a 0.23 chance.
	 */
	public void updateGift () {
		if (m.justTouched && gift.animationActive("idle")) {
			g.playSound (a.presentS, 1);
			float chance = MathUtils.random();
			if (chance < 0.15f && g.stickers.canObtainMoreCards()) {
				g.stickers.cardsAvailable++;
				gift.setAnimation("open_cards", false);
			} else if (chance < 0.23f){
				g.diamonds++;
				gift.setAnimation("open_diamond", false);
			} else {
				g.coins += 50;
				gift.setAnimation("open_coin", false);
			}
		}
	}
	
	/**
	 * Touch values are copied first so every step below sees the same input for this frame.
	 */
	void update(float delta) {
		this.delta = delta;
		x = m.x;
		y = m.y;
		justTouched = m.justTouched;
		isTouched = m.isTouched;
		
		updatePoop();
		updateCleaning();
		updateFood();
	}
	
	private void updatePoop () {
		// Iterates backwards so removeIndex does not skip the pile after a removed one.
		for (int i = poop.size - 1; i >= 0; i--) {
			Poop p = poop.get(i);
			p.update();
			if (p.scale <= 0) poop.removeIndex(i);
		}
	}
	
	
	/**
	 * Same mapping as during the drop: foodDrop 0 puts the food at y 810, above the room, and 1
	 * puts it at y 200 on the plate.
	 */
	public void fixFoodOrigin () {
		dragableFood.forcePosition(239, 810 - foodDrop.getX() * 610);
	}
	
	private void updateFood () {
		// Picks a food once the plate is open and nothing is selected, for example after food was
		// bought.
		if (foodActive && currentFood == null && food.size > 0) setFood (false, true);
		
		// Hunger rises by 0.003 each frame while the chew animation length counts down, so the
		// gain depends on frame rate, not on time.
		if (chewDuration > 0) {
			chewDuration -= delta;
			g.stats.modifyStat(Stats.HUNGER, 0.003f);
		}
		// While closing, foodDrop runs 0 to 1 again and moves plate and food right by 300 px, from
		// x 239 to 539.
		if (tweeningFood) {
			if (foodActive) {
				dragableFood.forcePosition(239, 810 - foodDrop.getX() * 610);
			} else {
				dragableFood.forcePosition(239 + foodDrop.getX() * 300, dragableFood.getY());
				plate.setX(240 + foodDrop.getX() * 300);
				
			}
		}
		// Input is taken only once the drop or slide tween has finished.
		if (foodActive && !tweeningFood) {
	        dragableFood.update (delta, x, y, isTouched);
			if (justTouched) {
				if (foodCircle.contains(x, y)) {
					if (currentFood != null) {
						dragableFood.startDraging();
						if (!g.meep.anim("food_chew")) {
							// The open animation is skipped while chewing so it does not cut the
							// chew short.
							g.meep.setAnimation("food_open", false);
							g.meep.queueAnimation("food_idle", true);
						}
					} else if (!g.tutorial.active) {
						// access food shop
		        		g.shop.setLoadCustomCategory(3);
		    			g.roomToLoad = g.shop;
		    			g.roomTransition.start(Game.GAME_TO_ROOM);
		    		}
				} else if (prevFoodCircle.contains(x, y)) {
					setFood (true, false);
				} else if (nextFoodCircle.contains(x, y)) {
					setFood (true, true);
				}
			}
		}
	
	}
	
	public void draw() {
		// The floor and wall are drawn with blending off; blending is turned back on before the
		// carpet and decorations.
		b.disableBlending();
		// The floor is tinted from the palette only when its id is listed as colorable, and the
		// color is reset to white before the wall is drawn.
		if (Tools.arrayContainsValue (Colored.MAINROOM_FLOOR, floor)) b.setColor (Colors.FLOOR[floorColor][0] / 255f, Colors.FLOOR[floorColor][1] / 255f, Colors.FLOOR[floorColor][2] / 255f, 1);
		b.draw (floorR, 0, 120);
		b.setColor(Color.WHITE);
		b.draw (wallR, 0, 380);

		b.enableBlending();
		if (carpet > -1) {
			if (Tools.arrayContainsValue (Colored.MAINROOM_CARPET, carpet)) b.setColor (Colors.WALL[carpetColor][0] / 255f, Colors.WALL[carpetColor][1] / 255f, Colors.WALL[carpetColor][2] / 255f, 1);
			m.drawTexture (carpetR, 240.0f, 275.0f, false, false, 1, 0);
			b.setColor(Color.WHITE);
		}
		
		if (decLeft > -1) {
			// Decorations are centered on x 90 and x 405 by subtracting half their width.
			b.draw (a.decLeftR[decLeft], 90 - a.w(a.decLeftR[decLeft])/2, 330);
		}
		if (decRight > -1) {
			b.draw (a.decRightR[decRight], 405 - a.w(a.decRightR[decRight])/2, 330);
		}
	}
	
	void drawInFront () {
		a.font.getData().setScale(0.65f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, g.name, 0, 175, 480, Align.center, true);
		
		for (Poop p : poop) {
			p.draw();
		}
		if (cleanTween.getX() > 0) {
			// The bucket slides from x -120 to 10 as cleanTween goes from 0 to 130, and the sponge
			// follows it only while the tween runs.
			b.draw (a.bucketR, -120 + cleanTween.getX (), 230);	
			if (cleanTweenActive) sponge.forcePosition(cleanTween.getX() - 50, 230);			
			sponge.draw (a.spongeR, 1.0f, 0.0f);
			
			// The bucket emits one bubble every 0.2 to 0.5 s while it is visible.
			bucketBubbleT -= delta;
			if (bucketBubbleT < 0) {
				bucketBubbleT = MathUtils.random(0.2f, 0.5f);
				bubbles.add(new Bubble(cleanTween.getX()-120+58, 325, 30, 5));
			}
			
		}
		
		if (foodActive || tweeningFood) {
			// The plate animation runs at 1.3 times frame time.
			plate.render(delta*1.3f);
			if (currentFood != null) {
				b.draw (currentFood.texture, dragableFood.getX() - a.w(currentFood.texture) / 2, dragableFood.getY(), a.w(currentFood.texture) / 2, 0, a.w(currentFood.texture), a.h (currentFood.texture), 1, 1, 0);
				if (currentFood.quantity > 1 && dragableFood.atOrigin()) {
					a.font.getData().setScale(0.4f);
					a.font.setColor(Color.WHITE);
					a.font.draw(b, Integer.toString(currentFood.quantity), dragableFood.getX() + 10, dragableFood.getY() + 10);
				}
				if (food.size > 1) {
					// As foodArrow goes from 0 to 1, the left arrow moves from x -75 to 165 and
					// the right one from 555 to 315, onto the prev and next hit circles.
					m.drawTexture(a.smallArrowR, -75 + 240*foodArrow.getX(), 220, true, false, 1, 0);
					m.drawTexture(a.smallArrowR, 480 + 75 - 240*foodArrow.getX(), 220, false, false, 1, 0);
				}
			} else if (food.size == 0) {
				b.draw (a.foodShortcutR, dragableFood.getX() - a.w(a.foodShortcutR) / 2 + 7, dragableFood.getY(), a.w(a.foodShortcutR) / 2, 0, a.w(a.foodShortcutR), a.h (a.foodShortcutR), 1, 1, 0);				
			}
		}
				
		// Bubbles age here rather than in update, so they move only while the front layer is
		// drawn; faded ones are removed from the end backwards.
		for (int i = bubbles.size - 1; i >= 0; i--) {
			Bubble bubble = bubbles.get(i);
			bubble.update();
			bubble.draw();
			if (bubble.alpha <= 0) {
				bubbles.removeIndex(i);
			}
		}
	}
	
	public void toggleFood () {
		// Ignored while a plate tween runs, so the open state and the animation cannot fall out of
		// step.
		if (!tweeningFood) {
			foodActive = !foodActive;
			g.menu.toggleFoodAnimation(foodActive);
			
			if (foodActive) {
				tweeningFood = true;
				plate.clearAnimations();
				plate.setX(240);
				plate.setAnimation("falling", false);
				foodDrop.setX(0);
				dragableFood.forcePosition(239, 810 - foodDrop.getX() * 610);
				// Drops the plate in with a bounce over 2 s after 0.3 s, and slides the arrows in
				// after 1.8 s, near the end of the drop.
				Tween.to(foodDrop, 0, 2)
				.target(1).delay(0.3f).ease(TweenEquations.easeOutBounce)
				.setCallback (new TweenCallback () {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						tweeningFood = false;
					}
				}).start(m.tweenManager);
				Tween.to(foodArrow, 0, 1)
				.target(1).delay(1.8f).ease(TweenEquations.easeOutBack)
				.start(m.tweenManager);
			} else {
				tweeningFood = true;
				foodDrop.setX(0);
				Tween.to(foodDrop, 0, 1)
				.target(1).delay(food.size > 1 ? 0.5f : 0).ease(TweenEquations.easeInOutQuart)
				.setCallback (new TweenCallback () {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						tweeningFood = false;
					}
				}).start(m.tweenManager);
				Tween.to(foodArrow, 0, 1)
				.target(0).delay(0).ease(TweenEquations.easeInOutQuart)
				.start(m.tweenManager);
			}
		}
	}
	
	private void setFood (boolean change, boolean next) {
		// Changes the selection only when nothing is chosen or a change is asked for, and does
		// nothing with an empty list.
		if ((currentFood == null || change) && food.size > 0) {
			if (change) currentFoodIndex += next ? 1 : -1;
			if (currentFoodIndex < 0) currentFoodIndex = food.size - 1;
			else if (currentFoodIndex >= food.size) currentFoodIndex = 0;
			currentFood = food.get(currentFoodIndex);
		}
	}
	
	public int getFoodQuantity (int category, int index) {
		 for (Food f : food) {
			 if (f.category == category && f.index == index) return f.quantity;
		 }
		 // Returns 0 for food not held.
		 return 0;
	}
	
	public void dispose() {
		wallT.dispose();
		floorT.dispose();
		// carpetT stays null when no carpet was ever loaded.
		if (carpetT != null) carpetT.dispose();
	}

	/**
	 * Creates new textures on each call; the regions crop the wall to 480x420 and the floor to
	 * 480x260.
	 */
	public void loadTextures() {
		wallT = new Texture(Gdx.files.internal("wall/wall"+wall+".png"));
		wallR = new TextureRegion(wallT, 0, 0, 480, 420);

		floorT = new Texture(Gdx.files.internal("floor/floor"+floor+".png"));
		floorR = new TextureRegion(floorT, 0, 0, 480, 260);

		if (carpet > -1) {
			carpetT = new Texture(Gdx.files.internal("carpet/carpet"+carpet+".png"));
			carpetR = new TextureRegion(carpetT, 0, 0, CARPET_WIDTH[carpet], CARPET_HEIGHT[carpet]);
		}
	}


	public void toggleCleaning () {
		if (!cleanTweenActive) {
			cleanTweenActive = true;
			// The direction comes from the current position: at 0 it slides out to SPONGE_DST with
			// easeOutBack, otherwise it returns to 0 with easeInBack.
			Tween.to(cleanTween, 0, 0.8f).target(cleanTween.getX()==0 ? SPONGE_DST : 0)
			.setCallback (new TweenCallback () {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					cleanTweenActive = false;
				}
			}).ease(cleanTween.getX()==0 ? TweenEquations.easeOutBack : TweenEquations.easeInBack).start(m.tweenManager);
		}
	}
	
	
	void updateCleaning() {      
		// A grab needs the bucket fully out, the sponge resting at its origin and a fresh touch on
		// the sponge.
		if (cleanTween.getX() == SPONGE_DST && sponge.atOrigin() && justTouched && spongeCircle.contains (x, y)) {
			sponge.startDraging();
		}
		sponge.update(delta, x, y, isTouched);
		
		if (sponge.draging()) {
			if (g.meep.bounds.contains (x, y)) {
				bubbleT -= delta;
				// Over the meep, one bubble every 0.05 to 0.1 s, capped at MAX_BUBBLES alive at
				// once.
				if (bubbleT < 0 && bubbles.size < MAX_BUBBLES) {
					bubbleT = MathUtils.random(0.05f, 0.1f);
					bubbles.add(new Bubble(x, y, 30, 0));
				}
			}
			
			for (int i = 0; i < 3; i++) {
				// Each dirt circle's index is passed to cleanSpot, so the circle order matches the
				// meep's spot ids.
				if (dirtCircle [i].contains (x, y)) {
					g.meep.cleanSpot (i);
				}
			}
			
			// The loop starts once per drag and only when sound is on.
			if (g.soundOn && spongeSound == -1) {
				spongeSound = a.soap_bubblesS.loop();
			}
		} else {
			if (spongeSound != -1) {
				a.soap_bubblesS.stop(spongeSound);
				spongeSound = -1;
			}
		}

	}
	
	/**
	 * A pile sits at the table entry given by its id, so ids must be 0, 1 or 2.
	 */
	class Poop {
		float scale = 1;
		Circle bounds = new Circle();
		final float[] posX = {407, 303, 401};
		final float[] posY = {291, 236, 202};
		int id;
		float deg;
		float width, height;
		float mult;
		int bugFrame;
		float bugFrameT;
		float bugDeg;
		boolean scaleDown;
		
		Poop (int id) {
			this.id = id;
			bounds.set(posX[id], posY[id], 40);
			width = a.w(a.poopR);
			height = a.h(a.poopR);
			mult = MathUtils.random(0.5f, 1.3f);
			bugDeg = MathUtils.random(360);
		}
		
		void update () {
			deg += 100 * mult * delta;
			
			bugFrameT += delta;
			// Toggles the fly frame between 0 and 1 every 0.2 s.
			if (bugFrameT > 0.2f) {
				bugFrameT = 0;
				bugFrame++;
				if (bugFrame > 1) bugFrame = 0;
			}
			
			// scaleDown guards the reward, so each pile pays one coin once; it then shrinks by 3
			// per second, gone in about 0.33 s, and updatePoop removes it at 0.
			if (justTouched && bounds.contains (x, y) && !scaleDown) {
				scaleDown = true;
				g.addCoins(1);
				g.playSound(a.coinS, 0.6f);
				g.coinArray.add(new Coin(g, bounds.x, bounds.y));
			}
			if (scaleDown) {
				scale -= delta * 3;
				if (scale < 0) scale = 0;
			}
			
		}
		
		void draw () {
			// Wobbles the width by up to 2% and the height by up to 5% around the bottom center,
			// times the shrink scale.
			b.draw(a.poopR, bounds.x - width/2, bounds.y - height/2, width/2, 0, width, height, scale * (1 + MathUtils.sinDeg (-deg)*0.02f), scale * (1 + MathUtils.sinDeg (deg)*0.05f), 0);
			bugDeg+=delta*120;
			// The flies fade out with the pile's scale.
			b.setColor(1, 1, 1, scale);
			b.draw(a.gardenFlyR[bugFrame], bounds.x - 10 + MathUtils.cosDeg (bugDeg) * 15, bounds.y +5 + MathUtils.sinDeg (bugDeg) * 10);
			b.draw(a.gardenFlyR[bugFrame], bounds.x - 5 + MathUtils.cosDeg (bugDeg*-0.4f) * 15, bounds.y+10 + MathUtils.sinDeg (bugDeg*-0.6f) * 10);
			b.setColor(Color.WHITE);
		}
	}

	class Food {
		int category;
		int index;
		int quantity;
		TextureRegion texture;
		
		Food (int category, int index, int quantity) {
			this.category = category;
			this.index = index;
			this.quantity = quantity;
        	// Categories 30 to 34 pick the texture array; any other category leaves texture null.
        	switch (category) {
        		case 30:
        			texture = a.vegetableR[index];
        			break;
        		case 31:
        			texture = a.candyR[index];
        			break;
        		case 32:
        			texture = a.junkR[index];
        			break;
        		case 33:
        			texture = a.drinkR[index];
        			break;
        		case 34:
        			texture = a.pastryR[index];
        			break;
        	}
		}
	}
	
	class Bubble {
		float alpha = 1;
		float posX, posY;
		float size = MathUtils.random(0.5f, 1);
		float deg = MathUtils.random (360);
		
		Bubble(float x, float y, float xRandomBounds, float yRandomBounds) {
			posX = x + MathUtils.random(-xRandomBounds, xRandomBounds);
			posY = y + MathUtils.random(-yRandomBounds, yRandomBounds);
		}
		
		/**
		 * Larger bubbles rise and sway faster; alpha falls by 0.7 per second, so a bubble lasts
		 * about 1.43 s.
		 */
		void update () {
			deg += 80 * size * delta;
			posY += 70 * size * delta;
			alpha -= 0.7f * delta;
		}
		
		void draw () {
			b.setColor(1, 1, 1, Math.max(alpha, 0));
			m.drawTexture(a.bubbleR, posX + MathUtils.sinDeg(deg) * 10 * size, posY, false, false, size, 0);
			b.setColor(Color.WHITE);
		}
	}

}
