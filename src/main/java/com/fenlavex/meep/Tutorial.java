package com.fenlavex.meep;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.meep.utils.BaseClass;
import com.fenlavex.meep.utils.SpineObject;
import com.fenlavex.meep.utils.Tweenable;

/**
 * Scripted first-run tutorial. update() advances a stage machine from 0 to 18 and draw() dims the
 * screen except for a 200x200 window around highlight, which moves between fixed screen points.
 */
public class Tutorial extends BaseClass {
	public boolean active, drawHand;
	int foodPhase;
	float x, y, deg, delta, timer;
	boolean justTouched, isTouched;
	public Tutorial(Game g) {super(g);
		hand = new SpineObject(g, a.tutorialD);
		hand.setAnimation("push", true);
		tutorialTween = new Tweenable();
	}

	/**
	 * origin starts as a copy of highlight, so the spiral in stage 0 is centred on the starting
	 * point. Stages 10 and 14 re-copy it before the later spirals.
	 */
	Vector2 highlight = new Vector2(184, 639), origin = new Vector2(highlight), target = new Vector2(59, 53);
	int stage;

	Circle bounds = new Circle();
	SpineObject hand;

	public void update (float delta) {
		this.delta = delta;
		x = m.x; y = m.y;
		justTouched = m.justTouched;
		isTouched = m.isTouched;
		g.stats.updateExperience(delta);
		g.mainRoom.update(delta);
		g.menu.delta = delta;
		g.updateCurrencyVisuals();
		if (g.room == null || !g.room.loadingAssets)
			g.roomTransition.update(delta);
		g.shop.updateGhostItems(delta);
		bounds.set(highlight.x, highlight.y, 50);
		// deg grows by 450 degrees a second, so the spiralling highlight makes one full turn every
		// 0.8 seconds.
		deg += 450 * delta;
		timer += delta;
		hand.setPosition(highlight.x + 30, highlight.y);
		switch (stage) {
		case 0:// Initial Loop
			// The spiral radius is (3.5 - timer) * 10. It starts at 35 px at timer 0 and shrinks
			// to 0 at 3.5 s, where the lerp toward target takes over.
			if (timer <= 3.5f) {
				highlight.x = origin.x + MathUtils.cosDeg(deg) * (3.5f - timer) * 10;
				highlight.y = origin.y + MathUtils.sinDeg(deg) *  (3.5f - timer) * 10;
			} else {
				if (highlight.dst(target) > 5) {
					// This lerp moves 5% of the remaining distance each frame, so the approach
					// slows down as it gets close. The 5 px threshold on dst keeps the stage from
					// waiting for an exact arrival that the lerp never reaches.
					highlight.lerp(target, LERP_SPEED);
					break;
				}
				// TAP ON THE SHOP!
				drawHand = true;
				if (justTouched && bounds.contains(x, y)) {
					g.roomToLoad = g.shop;
					g.roomTransition.start(Game.GAME_TO_ROOM);
					drawHand = false;
					// Parking highlight at (-500, -500) moves the clear window off-screen, and
					// moves bounds with it, so stray taps can't re-trigger this stage.
					highlight.set(-500, -500);
					stage += 1;
				}
			}
			break;
		case 1: // Show Shop
			if (g.room != null && g.room.loadingAssets)
				g.room.update(delta);
			// g.room is dereferenced here without the null check used just above, so this stage
			// relies on the transition started in stage 0 having set g.room.
			if (!g.roomTransition.active() && !g.room.loadingAssets) {
				highlight.set(400, 517);
				drawHand = true;
				if (justTouched && bounds.contains(x, y)) {
					g.shop.transition.start(3);
					highlight.set(-500, -500);
					drawHand = false;
					hand.clearAnimations();
					stage += 1;
				}
			}
			break;
		case 2: // Buy Food
			g.shop.transition.update(delta);
			if (!g.shop.transition.active()) {
				highlight.set(77, 518);
				drawHand = true;
				hand.setAnimation("push", true);
				if (justTouched && bounds.contains(x, y)) {
					g.shop.transition.start(30);
					highlight.set(-500, -500);
					drawHand = false;
					hand.clearAnimations();
					stage++;
				}
			}
			break;
		case 3: // Buy Surprise Food
			g.shop.transition.update(delta);
			if (!g.shop.transition.active()) {
				highlight.set(408, 515);
				drawHand = true;
				hand.setAnimation("push", true);
				if (justTouched && bounds.contains(x, y)) {
					g.shop.clickedOnItem(2);
					drawHand = false;
					hand.clearAnimations();
					stage++;
					target.set(442, 673);
				}
			}
			break;
		case 4: // Return to the Main Room
			if (highlight.dst(target) > 5) {
				highlight.lerp(target, LERP_SPEED);
				break;
			}
			drawHand = true;
			hand.setAnimation("push", true);
			// The g.room == g.shop check makes a tap count only while the shop is still the
			// current room.
			if (justTouched && bounds.contains(x, y) && g.room == g.shop) {
				g.shop.leave();
				highlight.set(-500, -500);
				drawHand = false;
				hand.clearAnimations();
				stage++;
			}
			break;
		case 5: // Press on the food button
			if (!g.roomTransition.active()) {
				highlight.set(307, 59);
				drawHand = true;
				hand.setAnimation("push", true);
				if (justTouched && bounds.contains(x, y)) {
					g.mainRoom.toggleFood();
					g.menu.toggleFoodAnimation(true);
					drawHand = false;
					hand.clearAnimations();
					target.set(240, 223);
					stage++;
				}
			}
			break;
		case 6: // Wait until the food is in the middle of the screen
			if (highlight.dst(target) > 5) {
				highlight.lerp(target, LERP_SPEED);
				break;
			} else
				stage++;
			break;
		case 7: // Feed meep
			// While the food is being dragged, the highlight follows the finger 30 px above it and
			// the hint cycle restarts from phase 0. Stage 7 is left only through
			// stoppedDraggingFood().
			if (isTouched && g.mainRoom.dragableFood.draging()) { // Food is being dragged, stop drawing the animation and return the cursor
				foodPhase = 0;
				drawHand = false;
				highlight.set(x, y + 30);
				break;
			} else if (foodPhase == 0) { // Step 1 - Lift, hold (until food is in position) and throw
				// drawHand doubles as a "not started" flag, so the drag_down animation is queued
				// only once per cycle.
				if (!drawHand) {
					drawHand = true;
					hand.setAnimation("drag_down", false);
					hand.addAnimation("drag_idle", true);
				}
				if (hand.animationActive("drag_idle")) {
					foodPhase++;
					target.set(240, 325);
				}
			} else if (foodPhase == 1) { // Wait until food is in position up, then dismiss food through animation
				if (highlight.dst(target) > 5) {
					highlight.lerp(target, LERP_SPEED);
				} else {
					hand.setAnimation("drag_up", false);
					if (hand.isComplete()) {
						foodPhase++;
						target.set(240, 223);
						drawHand = false;
						hand.clearAnimations();
					}
				}
			} else if (foodPhase == 2) { // Wait until hand is back to its position and reset cycle
				if (highlight.dst(target) > 5) {
					highlight.lerp(target, LERP_SPEED);
				} else {
					foodPhase = 0;
				}
			}
			break;
		case 8: // Wait until food is in position
			if (highlight.dst(target) > 3) {
				highlight.lerp(target, LERP_SPEED);
				// Timer stays at 0 until the highlight settles within 3 px. After that, the 0.5 s
				// pause is counted from arrival.
				timer = 0;
				break;
			}
			if (timer > 0.5f) {
				stage++;
				target.set(303, 57);
			}
			break;
		case 9: // Close the food
			if (highlight.dst(target) > 3) {
				highlight.lerp(target, LERP_SPEED);
				break;
			}
			drawHand = true;
			hand.setAnimation("push", true);
			if (justTouched && bounds.contains(x, y)) {
				g.mainRoom.toggleFood();
				g.menu.toggleFoodAnimation(false);
				stage++;
				target.set(300, 644);
				drawHand = false;
				hand.clearAnimations();
			}
			break;
		case 10: // Wait until stats button is in position
			if (highlight.dst(target) > 3) {
				highlight.lerp(target, LERP_SPEED);
				break;
			}
			stage++;
			timer = 0;
			origin.set(highlight);
			break;
		case 11: // Loop around the stats button
			if (timer <= 3) {
				float radius;
				// The radius grows to 15 px at 1.5 s, then shrinks from 16.5 px to 0 at 3 s. It
				// jumps by 1.5 px at the switch.
				if (timer < 1.5f) radius = timer * 10;
				else radius = (3 - timer) * 11;
				highlight.x = origin.x + MathUtils.cosDeg(deg) * radius;
				highlight.y = origin.y + MathUtils.sinDeg(deg) *  radius;
			} else {
				stage++;
				target.set(240, 352);
			}
			break;
		case 12: // Poke Meep
			if (highlight.dst(target) > 3) {
				highlight.lerp(target, LERP_SPEED);
				break;
			}
			drawHand = true;
			hand.setAnimation("push", true);
			if (justTouched && bounds.contains(x, y)) {
				g.meep.poke();
				stage++;
				target.set(300, 644);
				drawHand = false;
				hand.clearAnimations();
				timer = 0;
			}
			break;
		case 13: // Let Meep react to the poke and wait until stats are visible
			g.meep.updatePoked();
			if (highlight.dst(target) > 3) {
				highlight.lerp(target, LERP_SPEED);
			} else
				timer += delta;
			// timer also grows at the top of update(), so the travel counts too, and once the
			// highlight has arrived timer grows twice per frame.
			if (timer > 3) {
				stage++;
				target.set(415, 644);
			}
			break;
		case 14: // Observe the stats button
			if (highlight.dst(target) > 3) {
				highlight.lerp(target, LERP_SPEED);
				break;
			}
			stage++;
			timer = 0;
			origin.set(highlight);
			break;
		case 15: // Observe the stats button
			if (timer <= 3) {
				float radius;
				if (timer < 1.5f) radius = timer * 10;
				else radius = (3 - timer) * 11;
				highlight.x = origin.x + MathUtils.cosDeg(deg) * radius;
				highlight.y = origin.y + MathUtils.sinDeg(deg) *  radius;
			} else {
				stage++;
				target.set(420, 61);
			}
			break;
		case 16: // Move to the sleep button and put Meep to sleep
			if (highlight.dst(target) > 3) {
				highlight.lerp(target, LERP_SPEED);
				break;
			}
			drawHand = true;
			hand.setAnimation("push", true);
			if (justTouched && bounds.contains(x, y)) {
				g.menu.setSleeping(true);
				drawHand = false;
				hand.clearAnimations();
				target.set(415, 644);
				stage++;
			}
			break;
		case 17: // Wait until Meep is fully rested
			if (highlight.dst(target) > 3) {
				highlight.lerp(target, LERP_SPEED);
			}
			g.updateSleep();
			// The stage only advances when sleep is exactly 1.0. This relies on modifyStat
			// clamping the value at 1.0.
			g.stats.modifyStat(Stats.SLEEP, 0.0008f);
			if (g.stats.stat[Stats.SLEEP] == 1.0f) {
				stage++;
				target.set(240, 352);
			}
			break;
		case 18: // Tap on Meep to wake it up
			if (highlight.dst(target) > 3) {
				highlight.lerp(target, LERP_SPEED);
				break;
			}
			drawHand = true;
			hand.setAnimation("push", true);
			if (justTouched && bounds.contains(x, y)) {
				g.menu.setSleeping(false);
				tutorialDone();
			}
			break;
		}
	}

	void tutorialDone() {
		this.active = false;
		g.stats.addExperience(300);
		// Stores the completion flag, so later launches skip the tutorial.
		prefs.putBoolean("tutorialCompleted", true);
		circleT.dispose();
		g.setName(true);
	}

	TextureRegion circleR;
	Texture circleT;

	void draw() {
		b.begin();
		if (drawHand) hand.render(delta);

		int cX, cY;
		cX = (int) highlight.x;
		cY = (int) highlight.y;

		b.setColor(1, 1, 1, 0.4f);
		// The four dark rectangles surround a 200x200 square centred on (cX, cY). Together they
		// cover a 480x800 screen. The circle texture then fills the square, leaving the centre
		// see-through.
		b.draw(a.blackR, 0, 0, 480, cY - 100);
		b.draw(a.blackR, 0, cY + 100, 480, 800 - (cY + 100));
		b.draw(a.blackR, 0, cY - 100, cX - 100, 200);
		b.draw(a.blackR, cX + 100, cY - 100, 480 - (cX + 100), 200);
		b.draw(circleR, cX - 100, cY - 100, 200, 200);
		b.setColor(Color.WHITE);

		b.end();
	}

	public void load() {
		active = true;
		circleT = new Texture(Gdx.files.internal("tutorial/tutorialCircle.png"));
		circleR = new TextureRegion(circleT, 0, 0, 200, 200);
	}

	public int getStatsToDraw () {
		// Returns 1 before stage 10, 2 for stages 10 to 13, and 3 from stage 14 on.
		return stage < 10 ? 1 : stage < 14 ? 2 : 3;
	}

	/** Moves on to the next step, or back to the feeding step if the food wasn't eaten */
	public void stoppedDraggingFood (boolean ateFood) {
		// Drag callbacks are ignored once the tutorial is inactive.
		if (!active)
			return;
		if (ateFood) { // Move to stats button
			target.set(185, 644);
			// Jumping to stage 8 ends the stage 7 loop. Stage 6 sends the user back to the food
			// hint once the highlight reaches (240, 223).
			stage = 8;
		} else { // Didn't eat, go back to previous step
			target.set(240, 223);
			stage = 6;
		}
	}

	static final float LERP_SPEED = 0.05f;
	Tweenable tutorialTween;
}
