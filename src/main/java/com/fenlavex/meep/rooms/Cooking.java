/*
 * Runs a cooking room in which the player taps an ingredient tile to spawn a draggable ingredient,
 * drops it into the basket to fill a recipe, buys the basket, then starts a Spine-animated machine
 * that produces a pastry. Each frame, update reads input, moves and fades ingredients and handles
 * buttons, while draw renders the recipe book, the shop and the machine, sliding the shop away by
 * machineTween. Dropping an ingredient in basketRect adds its price, then calls updateRecipes,
 * updateRecipeBook and getRecipeStatus in that order, so recipe flags are refreshed before status
 * is recounted. The flags completedRecipe, machineReady and startedMachine move the room through
 * shopping, bought, machine-ready and started phases, and the restart transition calls reset. load
 * must run before reset, because reset uses the machine built in loadTextures.
 */
package com.fenlavex.meep.rooms;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.interfaces.DragableListener;
import com.fenlavex.meep.interfaces.SpineListener;
import com.fenlavex.meep.interfaces.TransitionListener;
import com.fenlavex.meep.utils.Achievement;
import com.fenlavex.meep.utils.DragableObject;
import com.fenlavex.meep.utils.SpineObject;
import com.fenlavex.meep.utils.Tools;
import com.fenlavex.meep.utils.Transition;
import com.fenlavex.meep.utils.Tweenable;

public class Cooking extends RoomHandler{
	//Change the height and width here
	static final int WIDTH = 480;
	static final int HEIGHT = 800;
	static final boolean PORTRAIT = true;

	/**
	 * Ingredient indices shared by ingredientR, PRICES and ingredientBound, in tile order: 0 to 3
	 * fill the top row and 4 to 7 the second row.
	 */
	final static int MILK = 0;
	final static int EGG = 1;
	final static int BREAD = 2;
	final static int CHOCOLATE = 3;
	final static int BUTTER = 4;
	final static int FLOUR = 5;
	final static int SUGAR = 6;
	final static int COLOR = 7;

	// in order of textures - MILK, EGG, BREAD, etc 
	static final int[] PRICES = { 10, 15, 20, 20, 15, 10, 10, 20};
	
	Sound cooking_completeS;
	Sound cooking_grindS;
	Sound cooking_placeS;
	
	TextureAtlas atlas;
	TextureAtlas machineAnimation;
	TextureRegion backgroundR, basketR, basketBkR, buyR, priceR, registerR, resetR;
	TextureRegion[] ingredientR = new TextureRegion[8];
	
	/** number of pastry types **/
	public static final int PASTRIES = 10;

	/** pastry currently shown rising out of the machine, -1 for none **/
	int visualPastry = -1;

	/** current height of visualPastry **/
	float visualPastryY = 490;
	
	/** starting height of visualPastry **/
	static final float VISUAL_PASTRY_ORIG_Y = 490;
	
	//Area where the player can drop items to make pastries
	Rectangle basketRect = new Rectangle(13, 201, 257, 152);
	/**
	 * Exit button hit area; draw centres the exit texture on it.
	 */
	Circle exitCirc = new Circle(450, 670, 30);

	// bounds for ingredients 4 across, 2 rows
	Rectangle[] ingredientBound = new Rectangle[8];
	/**
	 * Live ingredients, including those still following the finger or fading out; update removes
	 * each one once its alpha reaches 0.
	 */
	Array<Ingredient> ingredients = new Array<Ingredient>();
	
	/** buy button location **/
	Circle buyCirc = new Circle(418, 250, 35);
	/** reset button location **/
	Circle resetCirc = new Circle(339, 250, 35);
	
	/** next recipe button location **/
	Circle nextCirc = new Circle(460, 152, 30);
	
	/** prev recipe button location **/
	Circle prevCirc = new Circle(20, 150, 30);
	
	/** start button location **/
	Circle startMachineCirc = new Circle(116, 545, 45);
	
	/** restart button location **/
	Circle restartCirc = new Circle(298, 359, 50);
	
	/** cost of all ingredients in basket **/
	int cost;
	
	/**
	 * Set when the start button is tapped; it blocks a second start and, once the animation and
	 * rising pastry are done, enables the restart button.
	 */
	boolean startedMachine;
	
	/** 2 currently shown recipes, left and right sides of screen **/
	int leftRecipe, rightRecipe = 1;
	
	/** current possible recipes **/
	int possibleRecipes;
	
	//All recipes
	Array<Recipe> recipes = new Array<Recipe>();
	
	/** recipe that just got completed **/
	Recipe recipeComplete;
	
	/** set once the ingredients for a recipe have been bought **/
	boolean completedRecipe;
	
	SpineObject machine;
	SkeletonData machineData;
	
	/**
	 * Phase in degrees for the pulsing buttons; getRecipeStatus sets it back to 0, so the pulse
	 * restarts whenever the basket changes.
	 */
	float buttonDeg;
	
	boolean isTouched, justTouched;
	float x, y, delta;

	/**
	 * Fade-in alpha of the restart button, raised in draw and cleared by reset.
	 */
	float restartAlpha;
	
	/**
	 * Set only by machineCallback when the slide tween ends; from then on draw shows the machine
	 * phase and ingredients fade once they reach their new origin.
	 */
	boolean machineReady;
	
	SpineObject hand;
	/**
	 * Its x runs from 0 to 480 after buying; draw negates it, so the shop slides 480 to the left
	 * while the machine moves from 720 to 240.
	 */
	Tweenable machineTween;
	ShapeRenderer debug;
	/**
	 * "spawn" starts the rising pastry for the bought recipe, whose recipeComplete was non-null
	 * when the buy was accepted; "finish_start" plays the completion sound.
	 */
	SpineListener spineListener = new SpineListener() {
		@Override
		public void onEvent(String event) {
			if(event.equals("spawn")){
				visualPastry = recipeComplete.pastry;
				g.unlockAchievement(Achievement.cooking);
			} else if(event.equals("finish_start")){
				g.playSound(cooking_completeS, 1);
			}
		}
	};
	/**
	 * Runs when the slide tween finishes and sends every ingredient toward (300, 359), so they fly
	 * into the machine and then fade there.
	 */
	TweenCallback machineCallback = new TweenCallback() {
		@Override
		public void onEvent(int type, BaseTween<?> source) {
			for(int i = 0; i < ingredients.size; i++){
				ingredients.get(i).dragable.setReturnSpeed(300);
				ingredients.get(i).dragable.setOrig(300, 359);
			}
			machineReady = true;
		}
	};
	Transition transition;


	/**
	 * Builds the 2x4 tap grid of ingredient tiles, 120 units apart horizontally and 125
	 * vertically.
	 */
	public Cooking(Game game) {
		super(game);

		int k = 0;
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 4; j++) {
				// Example: k = 5 (i = 1, j = 1) gives a tile at x 125, y 398, size 110 by 120.
				ingredientBound[k] = new Rectangle(j * 120 + 5, 523 - i * 125, 110, 120);
				k++;
			}
		}

		transition = new Transition(game);
		// The restart button starts this transition; when it finishes, reset prepares a fresh
		// round.
		transition.addListener(new TransitionListener() {
			@Override
			public void transitionDone(int reference) {
				reset();
			}
		});

		// Tutorial hand pointing at the start button, shown only while the machine is ready and
		// waiting.
		hand = new SpineObject(game, a.tutorialD);
		hand.setAnimation("push", true);
		hand.setSize(0.6f);
		hand.setPosition(138, 549);

		machineTween = new Tweenable();

		debug = new ShapeRenderer();

		//Setup the recipes
		recipes.add(new Recipe(6, MILK, BUTTER, EGG));
		recipes.add(new Recipe(0, CHOCOLATE, FLOUR, SUGAR));
		recipes.add(new Recipe(4, CHOCOLATE, MILK, SUGAR));
		recipes.add(new Recipe(8, CHOCOLATE, BUTTER, EGG, BREAD));
		recipes.add(new Recipe(2, FLOUR, BUTTER, SUGAR));
		recipes.add(new Recipe(3, COLOR, BUTTER, SUGAR));
		recipes.add(new Recipe(1, COLOR, MILK, BUTTER));
		recipes.add(new Recipe(5, COLOR, MILK, EGG));
		// The first argument is the pastry index into a.pastryR and the rest are ingredient
		// indices; a repeated ingredient, as here, needs that many separate items.
		recipes.add(new Recipe(7, COLOR, SUGAR, SUGAR));
		recipes.add(new Recipe(9, COLOR, BREAD, BUTTER, MILK));
	}
	/**
	 * Restores the whole room for a new round, including the machine animation, so it needs
	 * machine to exist.
	 */
	protected void reset() {
		resetShopping();
		
		machineTween.setX(0);
		visualPastryY = VISUAL_PASTRY_ORIG_Y;
		visualPastry = -1;
		machine.setAnimation("idle", true);
		restartAlpha = 0;
		startedMachine = false;
		
		completedRecipe = false;
		recipeComplete = null;
		machineReady = false;
	}
	/**
	 * Empties the basket, zeroes the cost, shows the first two recipes again and makes every
	 * recipe visible; getRecipeStatus then finds all 10 possible and none complete.
	 */
	private void resetShopping() {
		ingredients.clear();
		cost = 0;
		
		leftRecipe = 0;
		rightRecipe = 1;
		
		for(Recipe r: recipes){
			r.reset();
		}
		getRecipeStatus();
	}
	@Override
	public void load(){
		g.m.setOrientation(PORTRAIT);
		g.room = this;
		
		loadTextures();

		getRecipeStatus();
		
		if(startedMachine)
			reset();
	}
	private void loadTextures() {
		atlas = new TextureAtlas(Gdx.files.internal("cooking/items.atlas"));
		machineAnimation = new TextureAtlas(Gdx.files.internal("cooking/animation/skeleton.atlas"));
		machineData = a.createSkeletonData(machineAnimation, "cooking/animation", 1);
		
		backgroundR = atlas.findRegion("background");
		basketR = atlas.findRegion("basket");
		basketBkR = atlas.findRegion("basketBk");
		buyR = atlas.findRegion("buy");
		priceR = atlas.findRegion("price");
		registerR = atlas.findRegion("register");
		resetR = atlas.findRegion("reset");
		
		Tools.loadArray(atlas, ingredientR, "ingredient");
		
		machine = new SpineObject(g, machineData);
		machine.setAnimation("idle", true);
		// Starts to the right of the 480-wide screen; draw repositions it every frame from
		// machineTween.
		machine.setPosition(720, 150);
		machine.setListener(spineListener);
		
		cooking_completeS = Gdx.audio.newSound(Gdx.files.internal("cooking/cooking_complete.mp3"));
		cooking_grindS = Gdx.audio.newSound(Gdx.files.internal("cooking/cooking_grind.mp3"));
		cooking_placeS = Gdx.audio.newSound(Gdx.files.internal("cooking/cooking_place.mp3"));
	}
	@Override
	public void dispose(){
		atlas.dispose();
		machineAnimation.dispose();
		cooking_completeS.dispose();
		cooking_grindS.dispose();
		cooking_placeS.dispose();
	}
	private void leave(){
		g.roomTransition.start(Game.ROOM_TO_GAME);
	}
	@Override
	public void update(float delta){
		//Get the screen coordinates of the input
		//Store them as x and y in order to clean up code and improve readability
		this.delta = delta;
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.x;
		y = g.m.y;

		transition.update(delta);

		int i;
		// Walks backward so that removeIndex does not skip the element that shifts into the freed
		// slot.
		for(i = ingredients.size - 1; i >= 0; i--){
			Ingredient in = ingredients.get(i);
			in.update();
			if(in.alpha <= 0){
				ingredients.removeIndex(i);
			}
		}

		// Before buying, a tap on a tile spawns one ingredient already being dragged; the break
		// stops a tap from creating more than one.
		if(!completedRecipe)
			for(i = 0; i < 8; i++){
				if(justTouched){
					if(ingredientBound[i].contains(x, y)){
						ingredients.add(new Ingredient(x, y, i));
						break;
					}
				}
			}

		if(Gdx.input.isKeyPressed(Keys.BACK)){
			leave();
		}
		
		if(justTouched){
			if(exitCirc.contains(x, y))
				leave();
			// Shop buttons respond only while shopping; after buying, the branch below handles the
			// machine instead.
			if(!machineReady && !completedRecipe){
				if(resetCirc.contains(x, y)){
					resetShopping();
				} else if(recipeComplete != null && buyCirc.contains(x, y) && g.coins >= cost){
					// bought ingredients
					g.coins -= cost;
					g.playSound(a.buy_itemS, 0.5f);
					Tween.to(machineTween, 0, 1.5f).target(480)
						.setCallback(machineCallback)
						.ease(TweenEquations.easeInOutQuart).start(m.tweenManager);
					completedRecipe = true;
					scatterIngredients();
				} else if(nextCirc.contains(x, y)){
					changeRecipes(true);
				} else if(prevCirc.contains(x, y)){
					changeRecipes(false);
				}
			} else if((ingredients.size == 0 && startMachineCirc.contains(x, y)) && !startedMachine){
				// start machine
				startedMachine = true;
				g.playSound(cooking_grindS, 1);

				g.mainRoom.addFood(34, recipeComplete.pastry);

				// The one-shot "active" animation is followed by the queued "finish", whose events
				// drive spineListener.
				machine.setAnimation("active", false);
				machine.addAnimation("finish", false);
			}
			// Restart is accepted only after the animation has ended and the rising pastry has
			// disappeared, matching when draw shows the button.
			if(startedMachine && !machine.active() && visualPastry == -1 && restartCirc.contains(x, y))
				transition.start(0);
		}
	}
	/**
	 * Spreads the bought items evenly across the 480-wide screen at y 570. Example: 3 items give a
	 * spacing of 160 and x positions 80, 240 and 400. A complete recipe needs at least 3 items in
	 * the basket, so len is never 0 here.
	 */
	private void scatterIngredients() {
		int len = ingredients.size;
		float dst = 480f / len;
		for(int i = 0; i < len; i++){
			ingredients.get(i).dragable.setReturnSpeed(350);
			ingredients.get(i).dragable.setOrig(dst/2 + i * dst, 570);
		}
	}
	@Override
	public void draw(){
		b.begin();
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		
		// Moves all shop widgets 30 units down from their texture coordinates.
		float yOffset = -30f;
		
		// draw recipe book
		recipes.get(leftRecipe).draw(false);
		recipes.get(rightRecipe).draw(true);
		
		// draw scroll arrows if more than 2 items
		if(possibleRecipes > 2){
			m.drawTexture(a.smallArrowR, prevCirc.x, prevCirc.y, true, false, 1, 0);
			m.drawTexture(a.smallArrowR, nextCirc.x, nextCirc.y);
		}
		
		float tween = -machineTween.getX();
		
		if(visualPastry > -1){
			// The pastry rises at 50 units per second and fades over its last 30 units. Example:
			// at y 585 the alpha is (600 - 585) / 30 = 0.5, and it is fully opaque up to 570.
			visualPastryY += delta * 50;
			b.setColor(1, 1, 1, MathUtils.clamp((600 - visualPastryY) / 30, 0, 1));
			m.drawTexture(a.pastryR[visualPastry], 293, visualPastryY);
			b.setColor(Color.WHITE);
			if(visualPastryY >= 600){
				visualPastry = -1;
			}
		}
		
		machine.setY(220);
		machine.setX(720 + tween);
		machine.render(delta);
		
		if(!machineReady){
			// draw players basket of goods
			drawIngredients(tween, yOffset);

			// draw register
			b.draw(registerR, 280 + tween, 217 + yOffset);
			a.font.setColor(Color.WHITE);
			a.font.getData().setScale(0.55f);
			a.font.draw(b, Integer.toString(cost), 280 + tween, 341, 200, Align.center, false);


			buttonDeg += delta * 280;
			// The scale swings between 0.90 and 1.04; at 280 degrees per second one cycle takes
			// about 1.29 seconds.
			float btnPulse = MathUtils.sinDeg(buttonDeg) * 0.07f + 0.97f;

			// if has ingredients change buy to brighter/active or uncolored
			if(recipeComplete != null && g.coins >= cost){
				b.setColor(1, 1, 1, 1);
				m.drawTexture(buyR, 420 + tween, 277 + yOffset, false, false, btnPulse, 0);
			} else {
				b.setColor(1, 1, 1, 0.3f);
				m.drawTexture(buyR, 420 + tween, 277 + yOffset, false, false, 1, 0);
			}
			b.setColor(Color.WHITE);

			// pulse reset when no recipe is possible anymore
			if(possibleRecipes == 0){
				m.drawTexture(resetR, 340 + tween, 277 + yOffset, false, false, btnPulse, 0);
			} else {
				m.drawTexture(resetR, 340 + tween, 277 + yOffset, false, false, 1, 0);
			}

			// draw basket items
			b.draw(basketBkR, 5 + tween, 355 + yOffset);
			for(Ingredient i: ingredients){
				if(i.inBasket)
					i.draw();
			}
			b.draw(basketR, 0 + tween, 212 + yOffset);

			for(Ingredient i: ingredients){
				if(!i.inBasket){
					i.draw();
				}
			}
		} else {
			
			if(!startedMachine && machineReady && ingredients.size == 0)
				hand.render(delta);
			
			for(Ingredient i: ingredients){
				i.draw();
			}
		}

		g.drawCoins(-2, 168, false);
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR) / 2, exitCirc.y - a.h(a.button_exitR) / 2);
		
		
		// Fades the restart button in over half a second, under the same condition update uses to
		// accept the tap.
		if(startedMachine && !machine.active() && visualPastry == -1){
			restartAlpha += delta * 2;
			b.setColor(1, 1, 1, MathUtils.clamp(restartAlpha, 0, 1));
			m.drawTexture(a.button_restartR, restartCirc.x, restartCirc.y, false, false, 1.1f, 0);
			b.setColor(Color.WHITE);
		}
		
		b.end();
		
		transition.draw();

	}
	/**
	 * Draws the ingredient tiles and price tags on the same grid as ingredientBound, shifted by
	 * the slide offset and yOffset.
	 */
	private void drawIngredients(float tween, float yOffset) {
		a.font.setColor(Color.WHITE);
		a.font.getData().setScale(0.5f);

		int k = 0;
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 4; j++) {
				b.draw(ingredientR[k], j * 120 + 57 - a.w(ingredientR[k]) / 2 + tween, 595 - i * 125 + yOffset);
				b.draw(priceR, j * 120 + 8 + tween, 545 - i * 125 + yOffset);
				a.font.draw(b, Integer.toString(PRICES[k]), j * 120 + tween, 580 - i * 125 + yOffset, 120, Align.center, false);
				k++;
			}
		}
	}
	/**
	 * Draws the ingredient tap areas as translucent red rectangles in screen space.
	 */
	private void drawDebug() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		debug.updateMatrices();
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeType.Filled);
		for(int i = 0; i < 8; i++){
			debug.rect(ingredientBound[i].x, ingredientBound[i].y, ingredientBound[i].width, ingredientBound[i].height);
		}
		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	/** get each recipes status of visible or not and check for if is complete **/
	void getRecipeStatus(){
		recipeComplete = null;
		possibleRecipes = 0;
		buttonDeg = 0;
		for(Recipe r: recipes){
			if(r.visible)
				possibleRecipes++;
			if(r.complete)
				recipeComplete = r;
		}
	}
	/**
	 * Moves the left page in the given direction, skipping hidden recipes and the right page, then
	 * moves the right page, also skipping the left page's old index. Each search makes at most
	 * recipes.size - 1 extra steps, so few visible recipes cannot loop forever. Example: moving
	 * forward from 0 and 1 with all visible, left goes to 1, equals right, then 2; right goes to
	 * 2, equals left, then 3.
	 */
	private void changeRecipes(boolean searchForward) {
		int leftOldRecipe = leftRecipe;
		incrementLeftRecipe(searchForward ? 1 : -1);
		int recipesToCheck;
		for(recipesToCheck = recipes.size-1; recipesToCheck > 0; recipesToCheck--){
			if(leftRecipe == rightRecipe || !recipes.get(leftRecipe).visible){
				incrementLeftRecipe(searchForward ? 1 : -1);
			} else break;
		}
		incrementRightRecipe(searchForward ? 1 : -1);
		for(recipesToCheck = recipes.size-1; recipesToCheck > 0; recipesToCheck--){
			if(leftRecipe == rightRecipe || rightRecipe == leftOldRecipe || !recipes.get(rightRecipe).visible){
				incrementRightRecipe(searchForward ? 1 : -1);
			} else break;
		}
	}
	/**
	 * Wraps around both ends of the recipe list.
	 */
	private void incrementRightRecipe(int change) {
		rightRecipe += change;
		if(rightRecipe >= recipes.size)
			rightRecipe = 0;
		if(rightRecipe < 0)
			rightRecipe = recipes.size - 1;
	}
	private void incrementLeftRecipe(int change) {
		leftRecipe += change;
		if(leftRecipe >= recipes.size)
			leftRecipe = 0;
		if(leftRecipe < 0)
			leftRecipe = recipes.size - 1;
	}
	/**
	 * When a shown recipe becomes hidden, it is replaced by the highest-indexed visible recipe
	 * other than the opposite page. If none qualifies, the index stays and Recipe.draw draws
	 * nothing for it.
	 */
	private void updateRecipeBook() {
		if(!recipes.get(leftRecipe).visible){
			// find next valid recipe
			for(int i = 0; i < recipes.size; i++){
				Recipe r = recipes.get(i);
				if(r.visible && i != rightRecipe){// make sure is not next to right side
					leftRecipe = i;
				}
			}
		}
		if(!recipes.get(rightRecipe).visible){
			// find next valid recipe
			for(int i = 0; i < recipes.size; i++){
				Recipe r = recipes.get(i);
				if(r.visible && i != leftRecipe){// make sure is not next to left side
					rightRecipe = i;
				}
			}
		}
	}
	/**
	 * Called when any ingredient is added to the basket
	 * This then updates the possible recipes if current ingredients are compatible.
	 * This lets the player know that the ingredients they currently have could
	 * lead to a completed recipe if they have the proper amounts of each ingredient 
	 */
	void updateRecipes(int ingredient) {
		for(Recipe r: recipes)
			r.addedIngredient(ingredient);
	}
	/**
	 * One dragged ingredient: a DragableObject plus basket state and a fade alpha.
	 */
	class Ingredient{
		DragableObject dragable;
		boolean inBasket;
		float alpha = 1;
		int ingredient;

		DragableListener listener = new DragableListener() {
			@Override
			public void releasedObject(float x, float y) {
				// Only a drop inside basketRect counts; the price is added before the recipe
				// updates, and inBasket is set first so addedIngredient counts this item.
				if(basketRect.contains(x, y)){
					dragable.setReturnSpeed(120);
					inBasket = true;
					g.playSound(cooking_placeS, 1);
					cost += PRICES[ingredient];
					updateRecipes(ingredient);
					updateRecipeBook();
					getRecipeStatus();
				}
			}};
		/**
		 * The origin is the centre of the ingredient's tile, for the return trip when dropped
		 * outside the basket. Example: i = 6 gives column 2, row 1, so x 297 and y 440 plus half
		 * the texture height.
		 */
		Ingredient(float x, float y, int i){
			ingredient = i;
			dragable = new DragableObject(g, x, y);
			int column = i % 4;
			int row = i / 4;
			dragable.setOrig(column * 120 + 57, 565 - row * 125 + a.h(ingredientR[i]) / 2);
			dragable.startDraging();
			dragable.setListener(listener);
		}

		/**
		 * Before buying, a basket item's origin is pinned to y 336 and its x is clamped so the
		 * texture stays between 30 and 253, leaving it where it was dropped. A loose item fades at
		 * 2 per second, about half a second, once it is back at its tile. After buying, items fade
		 * only once machineReady is set and they reach the machine.
		 */
		void update(){
			dragable.update(delta, x, y, isTouched);
			if(!completedRecipe){
				if(inBasket){
					if(dragable.getOrigY() != 336){
						dragable.setOrig(dragable.getX(), 336);
					}
					float width = a.w(ingredientR[ingredient]);
					if(dragable.getOrigX() - width/2 < 30){
						dragable.setOrig(30 + width/2, dragable.getOrigY());
					}
					if(dragable.getOrigX() + width/2 > 253){
						dragable.setOrig(253 - width/2, dragable.getOrigY());
					}

				} else if(dragable.atOrigin() && !dragable.draging()){
					alpha -= delta * 2;
				}
			} else {
				if(machineReady){
					if(dragable.atOrigin() && !dragable.draging()){
						alpha -= delta * 2;
					}
				}
			}
		}

		void draw(){
			b.setColor(1, 1, 1, MathUtils.clamp(alpha, 0, 1));
			dragable.draw(ingredientR[ingredient], 1, 0);
			b.setColor(Color.WHITE);
		}
	}
	class Recipe{
		int pastry;
		boolean visible, complete;
		int[] recipeIngredients;
		boolean[] gotIngredient;

		/**
		 * gotIngredient runs parallel to recipeIngredients and marks which slots the basket has
		 * filled.
		 */
		Recipe(int p, int...ingredients){
			pastry = p;
			recipeIngredients = ingredients;
			visible = true;
			gotIngredient = new boolean[ingredients.length];
		}
		public void reset() {
			visible = true;
			complete = false;
			
			for(int i = 0; i < recipeIngredients.length; i++)
				gotIngredient[i] = false;
		}
		void draw(boolean rightSide){
			// Shown only while visible, and after buying only for the bought recipe; up to four
			// ingredient icons are laid out 2x2, each with a check mark when its slot is filled.
			if(visible && (!completedRecipe || recipeComplete == this)){
				float xOffset = rightSide ? 240 : 0;
				m.drawTexture(a.pastryR[pastry], 120 + xOffset, 144, false, false, 0.9f, 0); // header for recipe
				
				// draw items needed
				int k = 0;
				for(int i = 0; i < 2; i ++){
					for(int j = 0; j < 2; j++){
						m.drawTexture(ingredientR[recipeIngredients[k]], j * 100 + 70 + xOffset, 82 - i * 55, false, false, 0.6f, 0);
						if(gotIngredient[k]){
							m.drawTexture(a.settingsOnR, j * 100 + 85 + xOffset, 70 - i * 55, false, false, 0.7f, 0);
						}
						k++;
						if(k >= recipeIngredients.length)
							return;
					}
				}
			}
		}

		/**
		 * If it added one of the recipes ingredients then it marks it as complete for the ingredient.
		 * It then hides the recipe if it doesn't have the same ingredients. **/
		void addedIngredient(int ingredient){
			// Fills only the first unfilled matching slot, so duplicates need separate items.
			// Example: for SUGAR, SUGAR the first sugar fills slot 1, the second fills slot 2, and
			// a third fills nothing and hides the recipe.
			boolean recipeContainsIngredient = false;
			for(int i = 0; i < recipeIngredients.length; i++){
				if(recipeIngredients[i] == ingredient && !gotIngredient[i]){
					gotIngredient[i] = true;
					recipeContainsIngredient = true;
					break;
				}
			}
			int gotCount = 0;
			for(int i = 0; i < gotIngredient.length; i++){
				if(gotIngredient[i]) gotCount++;
			}
			// Complete only when every slot is filled and the basket holds exactly that many
			// ingredients; a 3-item recipe with a 4th extra item in the basket stays incomplete.
			// Items let go outside the basket, still fading, are not counted.
			int inBasket = 0;
			for(int i = 0; i < ingredients.size; i++){
				if(ingredients.get(i).inBasket) inBasket++;
			}
			complete = gotCount == gotIngredient.length && inBasket == gotIngredient.length;

			// Only reset makes the recipe visible again, so one unusable ingredient hides it for
			// the rest of the shopping trip.
			if(!recipeContainsIngredient)
				visible = false;
		}
	}
}
