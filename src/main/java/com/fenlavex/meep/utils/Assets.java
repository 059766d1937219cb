/*
 * Loads and holds the game's textures, atlas regions, Spine skeleton data, sounds and music. The
 * constructor opens a small loading atlas directly and queues every other file on a libGDX
 * AssetManager, which loads nothing yet. Each call to update() draws a progress bar and lets the
 * manager load a little more. When the manager reports everything loaded, createTextures copies
 * each asset into the public fields, the loading atlas is freed and done becomes true. Until then,
 * most public fields are still null, apart from the arrays, whose slots are empty. The class also
 * tracks the current music track and a separately loaded rate prompt texture.
 */
package com.fenlavex.meep.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.fenlavex.meep.rooms.Cooking;
import com.fenlavex.meep.utils.shop.Prices;

/**
 * Holds all assets as public fields that other code reads directly. Only the loading regions, the
 * batch and the manager are usable before done is true.
 */
public class Assets {

	/**
	 * Single regions cut from the items atlas. They are assigned only in createTextures, so
	 * reading them earlier gives null.
	 */
	public TextureRegion menuR, moveUpR, moveDownR, moveRightR, moveLeftR, menuArrowR, smallArrowR,
							button_shopR, button_restartR, button_returnR, button_exitR;
	public TextureRegion basketDotR, bubbleR,  basketBallFriendR, 
						skateboardR, skateboardWheelR,  blockColorIconR,  
							 gameRecordR,  trampolineR, pageDotR, sleepyR;
	public TextureRegion basketBoardR, basketHoopR, basketNetR, basketPoleR;
	public TextureRegion gardenMossR, spongeR, clockR, bucketR,
						     cloudR, poopR, gardenSignR, gardenSellR, gardenTimeR, flowerSeedlingR;
	public TextureRegion whiteR, blackR, levelOverlayR, settingsR, settingsOffR, settingsOnR, achievementIconR,
						 blockWallR, blockFloorR, foodShortcutR, pvpRoomR, pvpArrowR, ratePromptR;
	public TextureRegion loading_gearR, loading_shadowR, loading_barR, loading_bkR;
	public Texture fontT, whiteT, blackT, statBarT, statT, ratePromptT, sharePromptT, roomT;
	/**
	 * Array lengths are fixed when the object is built, mostly from the Prices tables. loadArray
	 * fills slot i from the region named prefix plus i, so the atlas must hold prefix0 through
	 * prefix(n-1). A missing name leaves that slot null, because TextureAtlas.findRegion returns
	 * null for unknown names.
	 */
	public TextureRegion[] coinR = new TextureRegion[20], 
						   diamondR = new TextureRegion[8], blockColorR = new TextureRegion[4], 
					       decLeftR = new TextureRegion[Prices.MAINROOM_DEC_LEFT.length], 
					       decRightR = new TextureRegion[Prices.MAINROOM_DEC_RIGHT.length], 
				     	   outdoorDecSmallR = new TextureRegion[Prices.OUTDOOR_DEC_LEFT.length],
					        doorR = new TextureRegion[Prices.OUTDOOR_DOOR.length],
		           windowR = new TextureRegion[Prices.OUTDOOR_WINDOW.length],
				      footballR = new TextureRegion[Prices.PLAYROOM_BALL.length],
					    playroomDecRightR = new TextureRegion[Prices.PLAYROOM_DEC_RIGHT.length],
			       playroomDecLeftR = new TextureRegion[Prices.PLAYROOM_DEC_LEFT.length],
			       basketBallR = new TextureRegion[Prices.OUTDOOR_BALL.length],
			       aqDecLeftR = new TextureRegion[Prices.AQ_DEC_LEFT.length],
			       aqDecRightR = new TextureRegion[Prices.AQ_DEC_RIGHT.length],
			       fertilizerR = new TextureRegion[3], gardenMenuR = new TextureRegion[3], 
			       gardenSnailR = new TextureRegion[2], gardenFlyR = new TextureRegion[2],
			       bugSprayR = new TextureRegion[3], seedR = new TextureRegion[8],
			       fertilizerOpenR = new TextureRegion[3], fertilizerSeedR = new TextureRegion[3], clockPartR = new TextureRegion[3];
    
	/**
	 * These slots are filled from the pet skeleton atlas rather than the items atlas. The shirt
	 * and both sleeve arrays share the Prices.SHIRT length, so index k of each refers to the same
	 * shirt.
	 */
	public TextureRegion[] shirtR = new TextureRegion[Prices.SHIRT.length], sleeveLeftR = new TextureRegion[Prices.SHIRT.length], 
				  sleeveRightR = new TextureRegion[Prices.SHIRT.length], hatR = new TextureRegion[Prices.HAT.length], 
				  glassesR = new TextureRegion[Prices.GLASSES.length], beardR = new TextureRegion[Prices.BEARD.length],
				  pupilR = new TextureRegion[Prices.PUPIL.length];
	/**
	 * Food region arrays sized from the Prices tables. The pastry count comes from
	 * Cooking.PASTRIES instead.
	 */
	public TextureRegion[] vegetableR = new TextureRegion[Prices.VEGETABLE.length], junkR = new TextureRegion[Prices.JUNK.length], 
					drinkR = new TextureRegion[Prices.DRINK.length], 
					candyR = new TextureRegion[Prices.CANDY.length], pastryR = new TextureRegion[Cooking.PASTRIES];

	/**
	 * music is the track currently in use. themeMusic keeps the one manager-loaded track, so
	 * setThemeMusic can return to it and disposeMusic can avoid freeing it.
	 */
	public Music music, themeMusic;
	int currentMusicIndex = -1;
	
	public Sound coinS, diamondS, timberFallS, changeRoomS, ouchS, rimS, basketball_netS, presentS,
	moonS, sunS, garden_doorS, garden_sprayS, soap_bubblesS, garden_fertilizerS, buy_itemS, slideS,
	lamp_iconS, stickers_epicS, stickers_normalS, stickers_rareS, sticker_openS, paint_bucketS, paint_trashS;
	
	/**
	 * Slot i holds the file whose name ends in i. The sizes 3 and 4 must match the loop bounds in
	 * loadSounds and createSounds.
	 */
	public Sound[] basketS = new Sound[3], boingS = new Sound[4];
	
	public Sound eatS, plate_fallS, roomConnectS;
	
	public Sound glad_special1S, glad_special2S, glad_special3S, neutral_poked0S, neutral_poked1S, neutral_poked2S, 
	neutral_special0S, neutral_special1S, neutral_special2S, sad_poked0S, sad_poked2S, sad_special0S, sad_special3S, glad_poked1S,
	glad_special0S, sad_poked1S, glad_poked0S, glad_poked2S, glad_food_refuseS, neutral_food_refuseS, sad_food_refuseS;
	
	public Sound garden_plantS, garden_lvlS, aq_knockS,
	moy_lvlS, aq_bubblesS, aq_foodS, aq_wipeS, evolve_fartS, evolve_impactS, evolve_stageS, evolveS;
	
	/**
	 * All of these are built against the shared menu icon atlas. Each reads its own skeleton.json
	 * under menu_icons.
	 */
	public SkeletonData clothesD, drumsD, foodD, fishD, gameD, guitarD, lampD, 
			micD, outdoorD, petsD, pianoD, settingsD, shopD, soapD, playroomD, gardenD,
    		drawD, cardsD, blocksD, cameraD, progressD, cookingD, garageD, toysD;
	
	/**
	 * Each of these has its own atlas, loaded by the manager from the folder of the same name.
	 */
	public SkeletonData level_upD, meepD, tutorialD, plateD, giftD, 
            funD, hungerD, sleepD; 
	  
	/**
	 * items must be set before any loadArray call, since loadArray reads from it.
	 */
	TextureAtlas items, menuA;
	
	/**
	 * Set to true only after every asset has been pulled from the manager and the loading atlas
	 * has been freed.
	 */
	public boolean done;
	SpriteBatch batch; 
	
	/**
	 * Owns every queued asset. Disposing it frees all of them at once.
	 */
	AssetManager manager;
	TextureAtlas loadingA;
	public BitmapFont font;
	/**
	 * Available as soon as the constructor returns, so the progress screen can be drawn while
	 * everything else is still loading.
	 */
	public TextureRegion loadingBackgroundR, loadingBarR;
	  
	/**
	 * Only queues work: AssetManager.load records a path and type, and the actual loading happens
	 * over later update() calls. The batch is kept for drawing the progress screen.
	 */
	public Assets(SpriteBatch b) {
        batch = b;
        
        manager = new AssetManager();
        
        // This atlas is not registered with the manager, so disposing the manager never frees
        // it. disposeLoading() is the only place it is released.
        loadingA = new TextureAtlas("loading/items.atlas");
        	// Taken straight from the directly loaded atlas, so drawLoading can use them from the
        	// first frame.
        	loadingBackgroundR = loadingA.findRegion("background");
        	loadingBarR = loadingA.findRegion("bar");
        
        manager.load("font.png", Texture.class);
        manager.load("white.png", Texture.class);
        manager.load("black.png", Texture.class);
        manager.load("stats/statBar.png", Texture.class);
        // Source of most single regions and of every loadArray call in createTextures.
        manager.load("items.atlas", TextureAtlas.class);
        // Read twice later: by getSkeletonData("pet") for the pet skeleton and by the clothing
        // arrays in createTextures.
        manager.load("pet/skeleton.atlas", TextureAtlas.class);
        manager.load("menu_icons/menu.atlas", TextureAtlas.class);
        manager.load("tutorial/skeleton.atlas", TextureAtlas.class);
        manager.load("gift/skeleton.atlas", TextureAtlas.class);
        manager.load("plate/skeleton.atlas", TextureAtlas.class);
        manager.load("level_up/skeleton.atlas", TextureAtlas.class);
        manager.load("stats/fun/skeleton.atlas", TextureAtlas.class);
        manager.load("stats/hunger/skeleton.atlas", TextureAtlas.class);
        manager.load("stats/sleep/skeleton.atlas", TextureAtlas.class);
    	// The only music file queued. It later becomes both themeMusic and the starting music.
    	manager.load("music/music0.mp3", Music.class);
    	loadSounds();
    }
	
	
	/**
	 * Every path queued here must match a manager.get call in createSounds character for
	 * character. AssetManager.get throws for a path that was never loaded.
	 */
	private void loadSounds() {
		manager.load("sounds4/rim.mp3", Sound.class);
		manager.load("sounds4/basketball_net.mp3", Sound.class);
		int i = 0;
    	// Queues basket0 to basket2, matching the three slots of basketS.
    	while(i < 3) {
    		manager.load("sounds4/basket" + i + ".mp3", Sound.class);
    		i++;
    	}
    	i = 0;
    	// Queues boing0 to boing3, matching the four slots of boingS.
    	while(i < 4) {
			manager.load("sounds4/boing" + i  + ".mp3", Sound.class);
		i++;
    	}
		manager.load("sounds3/ouch.mp3", Sound.class);
		manager.load("sounds2/timberFall.mp3", Sound.class);
		manager.load("sounds2/changeRoom.mp3", Sound.class);
		manager.load("sounds1/coin.mp3", Sound.class);
		manager.load("sounds1/diamond.mp3", Sound.class);
		manager.load("sounds/roomConnect.mp3", Sound.class);
		manager.load("sounds/buy_item.mp3", Sound.class);
		manager.load("sounds/eat.mp3", Sound.class);
        manager.load("sounds/garden_door.mp3", Sound.class);
        manager.load("sounds/soap_bubbles.mp3", Sound.class);
        manager.load("sounds/garden_plant.mp3", Sound.class);
        manager.load("sounds/garden_spray.mp3", Sound.class);
        manager.load("sounds/lamp_icon.mp3", Sound.class);
        manager.load("sounds/moy_lvl.mp3", Sound.class);
        manager.load("sounds/paint_bucket.mp3", Sound.class);
        manager.load("sounds/paint_trash.mp3", Sound.class);
        manager.load("sounds/plate_fall.mp3", Sound.class);
        manager.load("sounds/present.mp3", Sound.class);
        manager.load("sounds/sticker_open.mp3", Sound.class);
        manager.load("sounds/stickers_epic.mp3", Sound.class);
        manager.load("sounds/stickers_normal.mp3", Sound.class);
        manager.load("sounds/stickers_rare.mp3", Sound.class);
        manager.load("sounds/aquarium_bubbles.mp3", Sound.class);
        manager.load("sounds/aquarium_food.mp3", Sound.class);
        manager.load("sounds/aquarium_wipe.mp3", Sound.class);
        manager.load("sounds/evolve_fart.mp3", Sound.class);
        manager.load("sounds/evolve_impact.mp3", Sound.class);
        manager.load("sounds/evolve_stage.mp3", Sound.class);
        manager.load("sounds/evolve.mp3", Sound.class);
        manager.load("sounds/garden_fertilizer.mp3", Sound.class);
        manager.load("sounds/garden_lvl.mp3", Sound.class);
        manager.load("sounds/sun.mp3", Sound.class);
        manager.load("sounds/moon.mp3", Sound.class);
        manager.load("moy_sounds/glad_special1.mp3", Sound.class);
        manager.load("moy_sounds/glad_special2.mp3", Sound.class);
        manager.load("moy_sounds/glad_special3.mp3", Sound.class);
        manager.load("moy_sounds/neutral_poked0.mp3", Sound.class);
        manager.load("moy_sounds/neutral_poked1.mp3", Sound.class);
        manager.load("moy_sounds/neutral_poked2.mp3", Sound.class);
        manager.load("moy_sounds/neutral_special0.mp3", Sound.class);
        manager.load("moy_sounds/neutral_special1.mp3", Sound.class);
        manager.load("moy_sounds/neutral_special2.mp3", Sound.class);
        manager.load("moy_sounds/sad_poked0.mp3", Sound.class);
        manager.load("moy_sounds/sad_poked2.mp3", Sound.class);
        manager.load("moy_sounds/sad_special0.mp3", Sound.class);
        manager.load("moy_sounds/sad_special3.mp3", Sound.class);
        manager.load("moy_sounds/glad_poked1.mp3", Sound.class);
        manager.load("moy_sounds/glad_special0.mp3", Sound.class);
        manager.load("moy_sounds/sad_poked1.mp3", Sound.class);
        manager.load("moy_sounds/glad_poked0.mp3", Sound.class);
        manager.load("moy_sounds/glad_poked2.mp3", Sound.class);
        manager.load("moy_sounds/glad_food_refuse.mp3", Sound.class);
        manager.load("moy_sounds/neutral_food_refuse.mp3", Sound.class);
        manager.load("moy_sounds/sad_food_refuse.mp3", Sound.class);
        manager.load("sounds/aquarium_knock.mp3", Sound.class);
        manager.load("sounds/slide.mp3", Sound.class);
	}
	
	/**
	 * Called once per frame while loading. manager.update() loads part of the queue and returns
	 * true only once everything is in. The first call that sees this runs createTextures and only
	 * then disposeLoading, so every asset is in its field before the loading atlas is released.
	 */
	public void update() {
		// Drawn before the manager advances, so the bar shows the progress reached by earlier
		// frames.
		drawLoading();
		if(manager.update()) {
			createTextures();
			// The loading atlas is needed only by drawLoading. Once createTextures has run it can
			// be released.
			disposeLoading();
			done = true;
		}
	}
	
	/**
	 * Draws the loading background at the origin, then the bar on top at fixed offsets.
	 */
	void drawLoading() {
        batch.begin();
        
        // Blending is off only for the background draw and turned back on before the bar, so the
        // bar still blends over it.
        batch.disableBlending();
        batch.draw(this.loadingBackgroundR, 0, 0);
        
        batch.enableBlending();
        // The region is stretched horizontally, not cropped. Its width is the full region width
        // times getProgress(), which runs from 0 to 1. For example, a 400-pixel bar at progress
        // 0.25 is drawn 100 pixels wide at full height.
        batch.draw(loadingBarR, 56.2f, 203.4f, w(loadingBarR) * manager.getProgress(), h(loadingBarR));
        batch.end();
        
	}
	
	/**
	 * Requires the manager to have finished. Each manager.get throws if its asset is not loaded,
	 * and every loadArray call depends on items being assigned first.
	 */
	void createTextures() {
		fontT = manager.get("font.png", Texture.class);
        fontT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
       // Takes a 512 by 512 region from the top-left of the font texture. The font's glyph layout
       // is read from font.fnt directly through the internal file system, not through the manager.
       TextureRegion fontR = new TextureRegion(fontT, 512, 512);
       font = new BitmapFont(Gdx.files.internal("font.fnt"), fontR, false);
        
        whiteT = manager.get("white.png", Texture.class);
        // A 2 by 2 region from the top-left of the white texture. The black region below is built
        // the same way.
        whiteR = new TextureRegion(whiteT, 2, 2);
        
        blackT = manager.get("black.png", Texture.class);
        blackR = new TextureRegion(blackT, 2, 2);
        
        statBarT = manager.get("stats/statBar.png", Texture.class);
        
        // Must be assigned before the loadArray calls further down, which all read this field.
        items = manager.get("items.atlas", TextureAtlas.class);
    	
    		button_shopR = items.findRegion("button_shop");
    		basketDotR = items.findRegion("basketDot");
    		menuArrowR = items.findRegion("menuArrow");
    		moveRightR = items.findRegion("moveRight");
    		moveLeftR = items.findRegion("moveLeft");
    		moveUpR = items.findRegion("moveUp");
    		bubbleR = items.findRegion("bubble");
    		
    		basketBallFriendR = items.findRegion("basketBallFriend");
    		skateboardR = items.findRegion("skateboard");
    		skateboardWheelR = items.findRegion("skateboardWheel");
    		blockColorIconR = items.findRegion("blockColorIcon");
    		gameRecordR = items.findRegion("gameRecord");
    		trampolineR = items.findRegion("trampoline");
    	
    		basketHoopR = items.findRegion("basketHoop");
    		basketNetR = items.findRegion("basketNet");
    		basketBoardR = items.findRegion("basketBoard");
    		basketPoleR = items.findRegion("basketPole");
    		
    		button_restartR = items.findRegion("button_restart");
    		
    		cloudR = items.findRegion("cloud");
    		poopR = items.findRegion("poop");
    		bucketR = items.findRegion("bucket");
    		
    		button_returnR = items.findRegion("button_return");
    		menuR = items.findRegion("menu");
    		
    		blockWallR = items.findRegion("blockWall");
    		blockFloorR = items.findRegion("blockFloor");
    		
    		foodShortcutR = items.findRegion("foodShortcut");
    		
    		pageDotR = items.findRegion("pageDot");
    		smallArrowR = items.findRegion("smallArrow");
    		
    		loading_gearR = items.findRegion("loading_gear");
    		loading_shadowR = items.findRegion("loading_shadow");
    		loading_barR = items.findRegion("loading_bar");
    		loading_bkR = items.findRegion("loading_bk");
    		
    		spongeR = items.findRegion("sponge");
    		gardenMossR = items.findRegion("gardenMoss");
    		
    		moveDownR = items.findRegion("moveDown");
    		
    		pvpRoomR = items.findRegion("pvpRoom");
    		
    		settingsR = items.findRegion("settings");
    		settingsOffR = items.findRegion("settingsOff");
    		settingsOnR = items.findRegion("settingsOn");
    		
    		achievementIconR = items.findRegion("achievementIcon");
    		
    		gardenSellR = items.findRegion("gardenSell");
    		
    		clockR = items.findRegion("clock");
    		
    		gardenTimeR = items.findRegion("gardenTime");
    		
    		gardenSignR = items.findRegion("gardenSign");
    		
    		flowerSeedlingR = items.findRegion("flowerSeedling");
    		levelOverlayR = items.findRegion("levelOverlay");
    		pvpArrowR = items.findRegion("pvpArrow");
    		button_exitR = items.findRegion("button_exit");
    	
    	// The same Music object is kept in both fields. themeMusic stays fixed while music can
    	// later be swapped by setMusic.
    	themeMusic = manager.get("music/music0.mp3", Music.class);
    	music = themeMusic;
    	music.setVolume(0.5f);
    	
    	// Example: coinR has 20 slots, so this reads coin0 through coin19 from the items atlas.
    	loadArray(coinR, "coin");
    	loadArray(outdoorDecSmallR, "outdoorDecSmall");
    	loadArray(doorR, "door");
    	loadArray(windowR, "window");
    	loadArray(basketBallR, "basketball");
    	loadArray(footballR, "football");
    	loadArray(playroomDecRightR, "playroomDecRight");
    	loadArray(playroomDecLeftR, "playroomDecLeft");
    	loadArray(aqDecLeftR, "aqDecLeft");
    	loadArray(aqDecRightR, "aqDecRight");
    	loadArray(blockColorR, "blockColor");
    	
    	loadArray(fertilizerR, "fertilizer");
    	loadArray(gardenMenuR, "gardenMenu");
    	loadArray(gardenSnailR, "gardenSnail");
    	loadArray(gardenFlyR, "gardenFly");
    	loadArray(bugSprayR, "bugSpray");
    	loadArray(seedR, "seed");
    	loadArray(fertilizerOpenR, "fertilizerOpen");
    	loadArray(fertilizerSeedR, "fertilizerSeed");
    	loadArray(clockPartR, "clockPart");
    	
    	loadArray(vegetableR, "vegetable");
        loadArray(junkR, "junk");
        loadArray(drinkR, "drink");
        loadArray(candyR, "candy");
        loadArray(pastryR, "pastry");
        loadArray(decLeftR, "decLeft");
        loadArray(decRightR, "decRight");
    	loadArray(diamondR, "diamond");
    	
    	// The name doubles as the folder: "level_up" reads level_up/skeleton.atlas from the
    	// manager and level_up/skeleton.json from the internal files.
    	level_upD = getSkeletonData("level_up", 1);
    	meepD = getSkeletonData("pet", 1);
    	tutorialD = getSkeletonData("tutorial", 1);
    	
    	// One atlas is shared by every menu icon skeleton. Only game (1.1) and progress (0.8) use
    	// a scale other than 1.
    	menuA = manager.get("menu_icons/menu.atlas", TextureAtlas.class);
    	clothesD = createSkeletonData(menuA, "menu_icons/clothes", 1);
    	drumsD = createSkeletonData(menuA, "menu_icons/drums", 1);
    	foodD = createSkeletonData(menuA, "menu_icons/food", 1);
    	fishD = createSkeletonData(menuA, "menu_icons/fish", 1);
    	gameD = createSkeletonData(menuA, "menu_icons/game", 1.1f);
    	guitarD = createSkeletonData(menuA, "menu_icons/guitar", 1);
    	lampD = createSkeletonData(menuA, "menu_icons/lamp", 1);
    	micD = createSkeletonData(menuA, "menu_icons/mic", 1);
    	outdoorD = createSkeletonData(menuA, "menu_icons/outdoor", 1);
    	petsD = createSkeletonData(menuA, "menu_icons/pets", 1);
    	pianoD = createSkeletonData(menuA, "menu_icons/piano", 1);
    	settingsD = createSkeletonData(menuA, "menu_icons/settings", 1);
    	shopD = createSkeletonData(menuA, "menu_icons/shop", 1);
    	soapD = createSkeletonData(menuA, "menu_icons/soap", 1);
    	playroomD = createSkeletonData(menuA, "menu_icons/playroom", 1);
    	gardenD = createSkeletonData(menuA, "menu_icons/garden", 1);
    	drawD = createSkeletonData(menuA, "menu_icons/draw", 1);
    	cardsD = createSkeletonData(menuA, "menu_icons/cards", 1);
    	blocksD = createSkeletonData(menuA, "menu_icons/blocks", 1);
    	cameraD = createSkeletonData(menuA, "menu_icons/camera", 1);
    	progressD = createSkeletonData(menuA, "menu_icons/progress", .8f);
    	cookingD = createSkeletonData(menuA, "menu_icons/cooking", 1);
    	garageD = createSkeletonData(menuA, "menu_icons/garage", 1);
    	toysD = createSkeletonData(menuA, "menu_icons/toys", 1);
    	
    	plateD = getSkeletonData("plate", 1);
    	giftD = getSkeletonData("gift", 1);
    	funD = getSkeletonData("stats/fun", 1);
    	hungerD = getSkeletonData("stats/hunger", 1);
    	sleepD = getSkeletonData("stats/sleep", 1);
    	// Sounds are copied only after all skeleton data is built. A get failure in either part
    	// stops the rest of this method.
    	createSounds();
    	
    	// This is the same atlas that getSkeletonData("pet") used above. Here the clothing and
    	// pupil arrays are filled from it by path prefix.
    	TextureAtlas moyAtlas = manager.get("pet/skeleton.atlas", TextureAtlas.class);
    	Tools.loadArray(moyAtlas, shirtR, "shirts/shirt");
    	Tools.loadArray(moyAtlas, sleeveLeftR, "shirts/sleeves/sleeve_left");
    	Tools.loadArray(moyAtlas, sleeveRightR, "shirts/sleeves/sleeve_right");
    	Tools.loadArray(moyAtlas, hatR, "hat/hat");
    	Tools.loadArray(moyAtlas, glassesR, "glasses/glasses");
    	Tools.loadArray(moyAtlas, beardR, "beard/beard");
    	Tools.loadArray(moyAtlas, pupilR, "pupils/pupil");
	}
	
	/**
	 * Copies each queued sound from the manager into its field. Each path must have been queued in
	 * loadSounds, or get throws.
	 */
	private void createSounds() {
		buy_itemS = manager.get("sounds/buy_item.mp3", Sound.class);
		eatS = manager.get("sounds/eat.mp3", Sound.class);
		garden_doorS = manager.get("sounds/garden_door.mp3", Sound.class);
		soap_bubblesS = manager.get("sounds/soap_bubbles.mp3", Sound.class);
		coinS = manager.get("sounds1/coin.mp3", Sound.class);
		diamondS = manager.get("sounds1/diamond.mp3", Sound.class);
		timberFallS = manager.get("sounds2/timberFall.mp3", Sound.class);
		changeRoomS = manager.get("sounds2/changeRoom.mp3", Sound.class);
		ouchS = manager.get("sounds3/ouch.mp3", Sound.class);
	
		rimS = manager.get("sounds4/rim.mp3", Sound.class);
		basketball_netS = manager.get("sounds4/basketball_net.mp3", Sound.class);
		
		// Fills basketS[0..2] and boingS[0..3] using the same index-to-filename rule as the loops
		// in loadSounds.
		int i = 0;
    	while(i < 3) {
    		basketS[i] = manager.get("sounds4/basket" + i + ".mp3", Sound.class);
    		i++;
    	}
    	i = 0;
    	while(i < 4) {
			boingS[i] = manager.get("sounds4/boing" + i  + ".mp3", Sound.class);
		i++;
    	}
    	garden_plantS = manager.get("sounds/garden_plant.mp3", Sound.class);
    	garden_sprayS = manager.get("sounds/garden_spray.mp3", Sound.class);
    	lamp_iconS = manager.get("sounds/lamp_icon.mp3", Sound.class);
    	moy_lvlS = manager.get("sounds/moy_lvl.mp3", Sound.class);
    	paint_bucketS = manager.get("sounds/paint_bucket.mp3", Sound.class);
    	paint_trashS = manager.get("sounds/paint_trash.mp3", Sound.class);
    	plate_fallS = manager.get("sounds/plate_fall.mp3", Sound.class);
    	presentS = manager.get("sounds/present.mp3", Sound.class);
    	sticker_openS = manager.get("sounds/sticker_open.mp3", Sound.class);
    	stickers_epicS = manager.get("sounds/stickers_epic.mp3", Sound.class);
    	stickers_normalS = manager.get("sounds/stickers_normal.mp3", Sound.class);
    	stickers_rareS = manager.get("sounds/stickers_rare.mp3", Sound.class);
    	aq_bubblesS = manager.get("sounds/aquarium_bubbles.mp3", Sound.class);
    	aq_foodS = manager.get("sounds/aquarium_food.mp3", Sound.class);
    	aq_wipeS = manager.get("sounds/aquarium_wipe.mp3", Sound.class);
    	evolve_fartS = manager.get("sounds/evolve_fart.mp3", Sound.class);
    	evolve_impactS = manager.get("sounds/evolve_impact.mp3", Sound.class);
    	evolve_stageS = manager.get("sounds/evolve_stage.mp3", Sound.class);
    	evolveS = manager.get("sounds/evolve.mp3", Sound.class);
    	garden_fertilizerS = manager.get("sounds/garden_fertilizer.mp3", Sound.class);
    	garden_lvlS = manager.get("sounds/garden_lvl.mp3", Sound.class);
    	sunS = manager.get("sounds/sun.mp3", Sound.class);
    	moonS = manager.get("sounds/moon.mp3", Sound.class);
    	roomConnectS = manager.get("sounds/roomConnect.mp3", Sound.class);
    	
    	glad_special1S = manager.get("moy_sounds/glad_special1.mp3", Sound.class);
    	glad_special2S = manager.get("moy_sounds/glad_special2.mp3", Sound.class);
    	glad_special3S = manager.get("moy_sounds/glad_special3.mp3", Sound.class);
    	neutral_poked0S = manager.get("moy_sounds/neutral_poked0.mp3", Sound.class);
    	neutral_poked1S = manager.get("moy_sounds/neutral_poked1.mp3", Sound.class);
    	neutral_poked2S = manager.get("moy_sounds/neutral_poked2.mp3", Sound.class);    
    	neutral_special0S = manager.get("moy_sounds/neutral_special0.mp3", Sound.class);    
    	neutral_special1S = manager.get("moy_sounds/neutral_special1.mp3", Sound.class);    
    	sad_poked0S = manager.get("moy_sounds/sad_poked0.mp3", Sound.class);
    	sad_poked2S = manager.get("moy_sounds/sad_poked2.mp3", Sound.class);    
    	sad_special0S = manager.get("moy_sounds/sad_special0.mp3", Sound.class);    
    	sad_special3S = manager.get("moy_sounds/sad_special3.mp3", Sound.class);    
    	glad_poked1S = manager.get("moy_sounds/glad_poked1.mp3", Sound.class);
    	glad_special0S = manager.get("moy_sounds/glad_special0.mp3", Sound.class);
    	sad_poked1S = manager.get("moy_sounds/sad_poked1.mp3", Sound.class);
    	glad_poked0S = manager.get("moy_sounds/glad_poked0.mp3", Sound.class);
    	glad_poked2S = manager.get("moy_sounds/glad_poked2.mp3", Sound.class);    
    	neutral_special2S = manager.get("moy_sounds/neutral_special2.mp3", Sound.class);
    	
    	glad_food_refuseS = manager.get("moy_sounds/glad_food_refuse.mp3", Sound.class);
    	neutral_food_refuseS = manager.get("moy_sounds/neutral_food_refuse.mp3", Sound.class);
    	sad_food_refuseS = manager.get("moy_sounds/sad_food_refuse.mp3", Sound.class);
    	
    	aq_knockS = manager.get("sounds/aquarium_knock.mp3", Sound.class);

    	slideS = manager.get("sounds/slide.mp3", Sound.class);
	}
	
    /**
     * Builds skeleton data from a folder name. Example: "stats/fun" uses the manager's
     * stats/fun/skeleton.atlas and parses stats/fun/skeleton.json. The scale is applied while
     * reading, so 1 keeps the exported sizes.
     */
    SkeletonData getSkeletonData (String name, float scale) {
         TextureAtlas skeletonAtlas = manager.get(name +"/skeleton.atlas", TextureAtlas.class);
         SkeletonJson json = new SkeletonJson(skeletonAtlas);
         json.setScale(scale);
         return json.readSkeletonData(Gdx.files.internal(name + "/skeleton.json"));
     }
    
    /**
     * Same as getSkeletonData, but the caller supplies the atlas. This lets several skeletons
     * share one atlas, as the menu icons do.
     */
    public SkeletonData createSkeletonData (TextureAtlas atlas, String name, float scale) {
        SkeletonJson json = new SkeletonJson(atlas);
        json.setScale(scale);
       return json.readSkeletonData(Gdx.files.internal(name + "/skeleton.json"));
    }

    /**
     * Only swaps the reference. The theme track is not started, stopped or changed in volume here.
     */
    public void setThemeMusic() {
    	music =  themeMusic;
    }
    
    /**
     * Returns early for null and for the theme track. The theme track belongs to the manager and
     * is freed by dispose(). Any other current track is disposed here.
     */
    public void disposeMusic() {
    	if(music == null || music == themeMusic) return;
    	music.dispose();
    }
    
    /**
     * Stops the outgoing track but does not dispose it. The new track is set to volume 0, so
     * nothing is heard until its volume is raised elsewhere.
     */
    public void setMusic(Music newMusic) {
    	if(music != null)
    		music.stop();
    	music = newMusic;
    	music.setVolume(0);
    }
    
    /**
     * Fills each slot from the items atlas using name plus the index. The array's length decides
     * how many regions are looked up. An empty array looks up nothing.
     */
    void loadArray(TextureRegion[] array, String name) {
		for(int i = 0; i < array.length; i++) {
			array[i] = items.findRegion(name + i);
		}
	}
    
    /**
     * Width of the region in pixels, returned as a float for drawing calls. h does the same for
     * height.
     */
    public float w(TextureRegion r) {
		return r.getRegionWidth();
	}
	
	public float h(TextureRegion r) {
		return r.getRegionHeight();
	}
	

	/**
	 * Unloads and disposes everything the manager loaded, and the loading atlas if loading had
	 * not finished. Textures created directly, such as the rate prompt, are not included.
	 */
	public void dispose() {
		//unloads all assets held by the manager
		manager.dispose();
		// Once done is true, update() has already released the loading atlas, so it is released
		// here only when loading never finished.
		if (!done) disposeLoading();
	}
	
	/**
	 * Frees the atlas created in the constructor. The loading regions point into it and must not
	 * be drawn afterwards.
	 */
	void disposeLoading() {
		loadingA.dispose();
	}
	
	/**
	 * Manages a texture kept outside the manager, so disposing the manager never frees it. True
	 * loads the file and takes a 329 by 236 region from its top-left corner. False disposes the
	 * texture.
	 */
	public void loadRatePrompt(boolean load) {
		if(!load) {
			ratePromptT.dispose();
		} else {
			ratePromptT = new Texture("rate_prompt.png");
			ratePromptR = new TextureRegion(ratePromptT, 0, 0, 329, 236);
		}
	}
}
