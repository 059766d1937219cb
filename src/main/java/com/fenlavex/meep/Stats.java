/*
 * Tracks three needs, hunger, fun and sleep, each from 0 to 1, plus experience and level. Every
 * need loses .05 for each TICKS_STAT minutes that pass, counted live by secCounter and, after a
 * restart, from the minutes saved by saveData. Raising a need earns experience, which a displayed
 * value chases each frame and turns into level-ups. The per-need values also drive Meep's mood,
 * the bar colours and the reminder time chosen by setNotification.
 */
package com.fenlavex.meep;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.meep.misc.Language;
import com.fenlavex.meep.utils.Achievement;
import com.fenlavex.meep.utils.BaseClass;
import com.fenlavex.meep.utils.SpineObject;

import java.util.Calendar;

public class Stats extends BaseClass{
	public static final int FUN = 1;
	public static final int HUNGER = 0;
	public static final int SLEEP = 2;
	public static final int TICKS_FUN = 25;
	public static final int TICKS_HUNGER = 28;
	public static final int TICKS_SLEEP = 38;
	
	
	static final float[] CLR_GREEN = new float[]{25, 213, 25};
	static final float[] CLR_YELLOW = new float[]{255, 252, 25};
	static final float[] CLR_RED = new float[]{255, 65, 000};
	/**
	 * Indexed by floor(stat * 3) clamped to 0..2: below 1/3 is red, below 2/3 yellow, and anything
	 * above that green.
	 */
	static final float[][] CLRS = new float[][]{CLR_RED, CLR_YELLOW, CLR_GREEN};
	/**
	 * Ordered by the stat indices, so TICKS_STAT[HUNGER] is 28 minutes for each .05 drop.
	 */
	public static final int[] TICKS_STAT = new int[]{TICKS_HUNGER, TICKS_FUN, TICKS_SLEEP};
	
	/**
	 * Seconds accumulated toward the next whole minute.
	 */
	float counter;
	int time_elapsed;
	public float[] stat = new float[3];
	/**
	 * Minutes per stat not yet turned into decay; statUpdate keeps only the remainder.
	 */
	int[] mins = new int[3];
	
	/**
	 * Fractional progress toward the next experience point earned by raising stats.
	 */
	float accum;
	SpineObject[] spineStat = new SpineObject[3];
	float delta;
	
	public int level;
	float experience;
	float targetExperience = 400;
	/**
	 * The value shown in the ring, which moves toward experience over time.
	 */
	float displayExperience;
	
	ShapeRenderer renderer;
	Stats(Game game){
		super(game);
		spineStat[HUNGER] = new SpineObject(game, a.hungerD);
		spineStat[FUN] = new SpineObject(game, a.funD);
		spineStat[SLEEP] = new SpineObject(game, a.sleepD);
		renderer = new ShapeRenderer();
		loadData();
	}
	
	public void loadData() {
		
		// On a first run there is no save, so every need starts at .6 and the level at 1.
		if(!prefs.contains("lastTimePlayed")){
			for(int i = 0; i < 3; i++){
				stat[i] = .6F;
			}
			level = 1;
		}else{
			experience = prefs.getFloat("experience");
			targetExperience = prefs.getFloat("targetExperience");
			level = prefs.getInteger("level");
			
			// Both the saved value and this one are whole minutes since the epoch; a negative gap,
			// for example from a clock set back, counts as 0.
			time_elapsed = (int)(System.currentTimeMillis()/60000 - prefs.getLong("lastTimePlayed"));
			if(time_elapsed < 0) time_elapsed = 0;
			
			for(int i = 0; i < 3; i++){
				mins[i] = prefs.getInteger("mins" + i) + time_elapsed;
				stat[i] = prefs.getFloat("stat" + i);
			}
		}
		
		// Applies decay for the time away: hunger saved at .6 with 10 pending minutes, after 100
		// minutes away, has 110 minutes, which is 3 periods of 28 with 26 left over, and drops to
		// .45.
		statUpdate();
		updateMood();
		
	}

	public void saveData() {
		
		prefs.putLong("lastTimePlayed", System.currentTimeMillis()/60000);
		prefs.putFloat("experience", experience);
		prefs.putFloat("targetExperience", targetExperience);
		prefs.putInteger("level", level);

		for(int i = 0; i < 3; i++){
			prefs.putInteger("mins" + i, mins[i]);
			prefs.putFloat("stat" + i, stat[i]);
		}
		
	}

	public void update(float delta) {
		this.delta = delta;
		secCounter();
		updateExperience(delta);
	}
	
	void updateExperience(float delta){
		// Progress stops while a room, transition, gift, level-up animation, rate prompt or
		// settings panel is showing, and once the display has caught up.
		if(g.room != null || g.roomTransition.active() || displayExperience >= experience 
				|| g.mainRoom.gift.active() || g.lvlUpAnimation.active() || g.showRatePrompt 
				|| g.settings())
			return;
		
		// The shown value moves faster the further it lags, and never slower than 10% of the full
		// rate; at 880 per second it closes the gap within a few frames, and stops at the real value.
		displayExperience = Math.min(experience, displayExperience
				+ Math.max(.1f, 1 - displayExperience/experience) * 4 * 220 * delta);
		
		// The display is capped at experience, so this needs real experience to reach the target;
		// the excess is carried into the next level.
		if(displayExperience >= targetExperience){
			experience -= targetExperience;
			if(experience < 0) experience = 0;
			displayExperience = 0;
			level++;
			if(level >= 5) g.unlockAchievement(Achievement.lvl5);
			g.coins += 50;
			if(g.stickers.canObtainMoreCards()) g.stickers.cardsAvailable++;
			// Each level needs 180 more than the last: 400, 580, 760.
			targetExperience += 180;
			
			g.lvlUpAnimation.setAnimation("lvl_up", false);
			g.lvlUpAnimation.addAnimation("lvl_up_idle", true);
			g.playSound(a.moy_lvlS, 1f);
		}
		
	}

	void updateMood() {
		// Mood is the floor of the summed needs capped at 2: needs of .6 each sum to 1.8, giving
		// mood 1.
		if(g.meep != null) g.meep.mood = MathUtils.floor(MathUtils.clamp(stat[0] + stat[1] + stat[2], 0, 2));
		for(int i = 0; i < 3; i++){
			// Icon animations are named "0", "1" and "2"; a full stat gives floor(3) = 3, which is
			// clamped to 2.
			int anim = MathUtils.clamp(MathUtils.floor(stat[i]*3), 0, 2);
			spineStat[i].setAnimation(Integer.toString(anim), true);
		}
	}
	
	public void secCounter(){
		counter += delta;
		// Every 60 seconds, each stat's minute counter goes up by one and decay is applied.
		if(counter >= 60){
			counter -= 60;
			for(int i = 0; i < 3; i++) mins[i]++;
			statUpdate();
		}
	}
	
	public void draw(float delta){
		int statsToDraw = 3;
		// During the tutorial, only the first few bars that it asks for are drawn.
		if(g.tutorial.active) statsToDraw = g.tutorial.getStatsToDraw();
		
		for(int i = 0; i < statsToDraw; i++){
			// The lower limit keeps an empty stat visible: at 0 the bar is still round(8.2) = 8
			// pixels tall; a stat of .5 gives height -41.
			float clamped = MathUtils.clamp(stat[i], .1f, 1f);
			int height = -MathUtils.round(82*clamped);
			int clr = MathUtils.clamp(MathUtils.floor(stat[i]*3), 0, 2);
			b.setColor(CLRS[clr][0]/255f, CLRS[clr][1]/255f, CLRS[clr][2]/255f, 1);
			//Stat level bar
			b.draw(a.statBarT, 145 + (i*115), 602 - height,
					0, 82, 82, height);
			spineStat[i].setPosition(185 + (i*115), 642);
			spineStat[i].render(delta);
		}
		// Resets the tint so later batch draws are not coloured by the last bar.
		b.setColor(1, 1, 1, 1);
		drawExperienceUnit();
	}
	
	void drawExperienceUnit(){
		// The batch is ended before the shape renderer draws and begun again afterwards, since the
		// two must not draw at the same time.
		b.end();
		renderer.setProjectionMatrix(b.getProjectionMatrix());
		
		float yOffset = -8;
		float xOffset = 5;
		
		renderer.begin(ShapeRenderer.ShapeType.Filled);
		renderer.setColor(0, .8039216f, 1, 1);
		// Sweeps clockwise from the top by the shown fraction of the level: half the target gives
		// -180 degrees, drawn with 20 segments.
		renderer.arc(57 + xOffset, 652 + yOffset, 43,
				90, -(360 * (displayExperience/targetExperience)), 20);
		
		renderer.end();
		
		b.begin();
		b.draw(a.levelOverlayR, 57 + xOffset - a.w(a.levelOverlayR)/2,
				652 + yOffset - a.h(a.levelOverlayR)/2);
		
		a.font.setColor(.5019608F, .8980392F, 1, 1);
		a.font.getData().setScale(.45f);
		// The level number is centred in a 100-wide box starting at x 12.
		a.font.draw(b, Integer.toString(level), 12, 657, 100, Align.center, true);
	}

	void statUpdate(){
		for(int i = 0; i < 3; i++){
			if(mins[i] >= TICKS_STAT[i]){
				// Whole periods become decay and the remainder carries over: 60 hunger minutes
				// give 2 periods, a .1 drop, with 4 minutes kept.
				int d = mins[i]/TICKS_STAT[i];
				mins[i] = mins[i]%TICKS_STAT[i];
				modifyStat(i, d* -.05F);
			}
		}
	}

	public void modifyStat(int s, float val) {
		stat[s] += val;
		stat[s] = MathUtils.clamp(stat[s], 0, 1);
		// Only gains on a stat that is not yet full earn experience; each gain adds val * 60, so
		// the .0008 sleep gain adds .048, and the 21st such update passes 1 and gives one point.
		// Any excess over 1 is dropped.
		if(stat[s] < 1 && val > 0){
			accum += val * 60;
			
			if(accum > 1){
				accum = 0;
				addExperience(1);
			}
		}
		updateMood();
	}

	public void setNotification() {
		
		float lowestVal = 999999;
		int lowestStat = -1;
		for(int i = 0; i < 3; i++){
			// Minutes until this stat reaches zero: hunger at .5 is 10 steps of 28, so 280
			// minutes. The smallest value picks the stat and the delay.
			float s = stat[i]/.05f*TICKS_STAT[i];
			if(s < lowestVal){
				lowestVal = s;
				lowestStat = i;
			}
		}
		
		int minutes = MathUtils.ceil(lowestVal);
		// The reminder is never set sooner than 30 minutes ahead, even when a stat is already
		// empty.
		if(minutes <= 30) minutes = 30;
		
		// The platform takes the time of day the reminder goes off.
		Calendar time = Calendar.getInstance();
		time.add(Calendar.MINUTE, minutes);
		g.communicator.setNotification("Meep", g.name + " " + Language.NOTIFICATION[lowestStat], time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
		
	}

	public void addExperience(int exp) {
		experience += exp;
	}
}
