/*
 * Runs the garage room, where the player browses cars, picks a terrain and buys cars, terrains and
 * upgrades with coins or diamonds. update reads the shared touch state from m each frame. A tap
 * goes to the purchase prompt when the prompt is fully open, and otherwise to the main screen
 * controls, which set a cost and category and then open the prompt. promptTween's x value holds
 * the prompt's open or closed state: togglePromptPurchase animates it, update gates input on it
 * and drawPromptPurchase slides the prompt by it. Equipped items, unlocks and upgrade levels go to
 * prefs under the "garage_" prefix; loadData reads them on construction and saveData writes them.
 * The texture regions are assigned only once the AssetManager finishes loading, and until then
 * update does nothing but poll loading progress.
 */
package com.fenlavex.meep.rooms;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.utils.Achievement;
import com.fenlavex.meep.utils.Tools;
import com.fenlavex.meep.utils.Tweenable;

public class Garage extends RoomHandler {
    /**
     * Bounds the wrap-around of previewCar and sizes the car and wheel region arrays; carUnlocked,
     * carCost and the per-car offset arrays in draw and drawPromptPurchase each hold six entries
     * to match.
     */
    public static final int CARS_MADE = 6;
    static final int WIDTH = 800;
    static final int HEIGHT = 480;
    public int car, terrain;
    public int levelEngine, levelWheels, levelSuspension;
    /**
     * Passed to setOrientation in load, so the garage runs in landscape.
     */
    static final boolean PORTRAIT = false;
    static final String save_prep = "garage_";
    boolean isTouched, justTouched;
    float x, y;
    float delta;
    float lampDeg;
    /**
     * Prompt categories: CAR is 0 and declared further down; unlockItem and drawPromptPurchase
     * switch on these values.
     */
    static final int TERRAIN = 1;
    static final int UPGRADE_ENGINE = 2;
    static final int UPGRADE_WHEELS = 3;
    static final int UPGRADE_SUSPENSION = 4;
    int promptCategory;
    int terrainToUnlock;
    int coinCost, diamondCost;
    /**
     * promptTween's x when the prompt is fully open. Prompt buttons react only at exactly this
     * value, while promptPurchase treats any value above 0 as open.
     */
    static final float PROMPT_DST = 530f;
    static final float PROMPT_OFFSET_X = 160f;
    static final float PROMPT_OFFSET_Y = -150f;
    static final int CAR = 0;
    TextureAtlas atlas;
    TextureRegion playR, priceBarR, unlockedBarR, equippedR, arrowNextR, arrowPrevR, lampR, backgroundR, padlockR;
    TextureRegion[] wheelR = new TextureRegion[CARS_MADE];
    TextureRegion[] carR = new TextureRegion[CARS_MADE];
    TextureRegion[] landscapeR = new TextureRegion[4];
    TextureRegion promptR, promptCoinsR, promptDiamondsR, promptNoCoinsR, promptNoDiamondsR;
    TextureRegion upgradeBkR, upgradeProgressR, upgEngineR, upgWheelR, upgSuspensionR;
    /**
     * Slot 0 stays true because loadData starts at index 1, so the first terrain and first car are
     * always available.
     */
    boolean[] terrainUnlocked = new boolean[] {true, false, false, false};
    boolean[] carUnlocked = new boolean[] {true, false, false, false, false, false};
    /**
     * Indexed by car number; the diamond price is derived as max(cost / 1000, 1), so car 2 costs
     * 7500 coins or 7 diamonds.
     */
    int[] carCost = new int[] {0, 5000, 7500, 12500, 15000, 20000};
    int[] terrainCost = new int[] {0, 3000, 5000, 7000, 10000};
    /**
     * Indexed by the current level, so each upgrade goes from level 0 up to 8. A 200-coin step
     * costs max(0, 1) = 1 diamond by integer division, and a 2500-coin step costs 2 diamonds.
     */
    int[] upgradeCost = new int[] {200, 500, 1000, 1500, 2500, 4000, 6000, 9000};
    /**
     * Hit areas in the 800x480 landscape coordinates that update reads from m.xLand and m.yLand.
     */
    Circle exitCirc = new Circle(752, 383, 40);
    Circle nextCirc = new Circle(559, 40, 30);
    Circle prevCirc = new Circle(240, 40, 30);
    Circle upEngineCirc = new Circle(610, 256, 45);
    Circle upWheelsCirc = new Circle(555, 134, 45);
    Circle upSuspensionCirc = new Circle(240, 169, 45);
    Circle playCirc = new Circle(747, 50, 50);
    /**
     * Filled in the constructor, top to bottom, to line up with the terrain thumbnails that draw
     * places 85 px apart.
     */
    Rectangle[] terrainRect = new Rectangle[4];
    Rectangle buyCarRect = new Rectangle(280, 0, 241, 80);
    Circle promptDeclineCirc, promptCoinsCirc, promptDiamondsCirc;
    /**
     * The car shown on screen, which can differ from car, the one equipped.
     */
    int previewCar;
    ParticleEffect smoke;
    public Garage(Game game) {
        super(game);
        landscape = true;
        // These centres are the buttons' positions when the prompt is fully open;
        // drawPromptPurchase adds the slide offset only when drawing.
        promptDeclineCirc = new Circle(527, 334, 45);
        promptCoinsCirc = new Circle(473, 94, 50);
        promptDiamondsCirc = new Circle(327, 94, 50);
        smoke = new ParticleEffect();
        smoke.load(Gdx.files.internal("particles/garageSmoke"), Gdx.files.internal("particles"));
        terrainRect[0] = new Rectangle(0, 262, 78, 75);
        terrainRect[1] = new Rectangle(0, 173, 78, 75);
        terrainRect[2] = new Rectangle(0, 91, 78, 75);
        terrainRect[3] = new Rectangle(0, 5, 78, 75);
        loadData();
    }
    void loadData() {
        // Preferences.getInteger returns 0 for a missing key, so a fresh save starts with car 0,
        // terrain 0 and every upgrade at level 0.
        car = previewCar = prefs.getInteger(save_prep + "car");
        terrain = prefs.getInteger(save_prep + "terrain");
        levelEngine = prefs.getInteger(save_prep + "levelEngine");
        levelWheels = prefs.getInteger(save_prep + "levelWheels");
        levelSuspension = prefs.getInteger(save_prep + "levelSuspension");
        // getBoolean returns false for a missing key, so every car and terrain after slot 0 starts
        // locked.
        for (int i = 1; i < carUnlocked.length; i++) carUnlocked[i] = prefs.getBoolean(save_prep + "carUnlocked" + i);
        for (int i = 1; i < terrainUnlocked.length; i++) terrainUnlocked[i] = prefs.getBoolean(save_prep + "terrainUnlocked" + i);
    }
    public void saveData() {
        prefs.putInteger(save_prep + "car", car);
        prefs.putInteger(save_prep + "terrain", terrain);
        prefs.putInteger(save_prep + "levelEngine", levelEngine);
        prefs.putInteger(save_prep + "levelWheels", levelWheels);
        prefs.putInteger(save_prep + "levelSuspension", levelSuspension);
        // Slot 0 is written too, but loadData never reads it back.
        for (int i = 0; i < carUnlocked.length; i++) prefs.putBoolean(save_prep + "carUnlocked" + i, carUnlocked[i]);
        for (int i = 0; i < terrainUnlocked.length; i++) prefs.putBoolean(save_prep + "terrainUnlocked" + i, terrainUnlocked[i]);
    }
    @Override
    public void update(float delta) {
        // Kept for draw, which advances the smoke effect and the lamp swing by it.
        this.delta = delta;
        isTouched = m.isTouched;
        justTouched = m.justTouched;
        x = m.xLand;
        y = m.yLand;
        // While assets load, touches are ignored and only the loading progress is polled.
        if (loadingAssets) {
            updateAssets();
        } else {
            if (Gdx.input.isKeyPressed(Keys.BACK)) leave();
            // Requiring the exact open position means taps during the 0.6 s slide in or out are
            // ignored. A paid button with too little currency does nothing and leaves the prompt
            // open.
            if (justTouched && promptTween.getX() == PROMPT_DST) {
                if (promptCoinsCirc.contains(x, y) && g.coins >= coinCost) {
                    g.coins -= coinCost;
                    unlockItem();
                    g.playSound(a.buy_itemS, 0.5f);
                    // Car and terrain prompts close after a purchase. Upgrade prompts stay open so
                    // the next level can be bought, and unlockItem either reprices them or closes
                    // them at the last level.
                    if (promptCategory == CAR || promptCategory == TERRAIN) togglePromptPurchase();
                } else if (promptDiamondsCirc.contains(x, y) && g.diamonds >= diamondCost) {
                    communicator.sendAnalyticsData("Diamond Purchase", "Garage");
                    g.diamonds -= diamondCost;
                    unlockItem();
                    g.playSound(a.buy_itemS, 0.5f);
                    if (promptCategory == CAR || promptCategory == TERRAIN) togglePromptPurchase();
                } else if (promptDeclineCirc.contains(x, y)) {
                    togglePromptPurchase();
                }
            }
            // promptPurchase turns true as soon as the tween leaves 0, so the main controls stay
            // blocked while the prompt is open or animating.
            if (justTouched && !promptPurchase()) {
                if (exitCirc.contains(x, y)) {
                    leave();
                } else if (prevCirc.contains(x, y)) {
                    // Wraps backwards, so pressing previous on car 0 shows car 5.
                    previewCar--;
                    if (previewCar < 0) previewCar = CARS_MADE - 1;
                } else if (nextCirc.contains(x, y)) {
                    previewCar++;
                    if (previewCar >= CARS_MADE) previewCar = 0;
                } else if (buyCarRect.contains(x, y)) {
                    // The price bar equips an owned car; for a locked one it opens the prompt, for
                    // example car 1 at 5000 coins or 5 diamonds.
                    if (carUnlocked[previewCar]) {
                        car = previewCar;
                    } else {
                        promptCategory = CAR;
                        coinCost = carCost[previewCar];
                        diamondCost = Math.max(coinCost / 1000, 1);
                        togglePromptPurchase();
                    }
                } else if (playCirc.contains(x, y)) {
                    g.roomTransition.start(Game.ROOM_TO_ROOM);
                    g.roomToLoad = g.arcade.hillClimb;
                    g.arcade.hillClimb.setGarageExit();
                } else if (upEngineCirc.contains(x, y) && levelEngine < upgradeCost.length) {
                    coinCost = upgradeCost[levelEngine];
                    diamondCost = Math.max(coinCost / 1000, 1);
                    promptCategory = UPGRADE_ENGINE;
                    togglePromptPurchase();
                } else if (upWheelsCirc.contains(x, y) && levelWheels < upgradeCost.length) {
                    coinCost = upgradeCost[levelWheels];
                    diamondCost = Math.max(coinCost / 1000, 1);
                    promptCategory = UPGRADE_WHEELS;
                    togglePromptPurchase();
                } else if (upSuspensionCirc.contains(x, y) && levelSuspension < upgradeCost.length) {
                    coinCost = upgradeCost[levelSuspension];
                    diamondCost = Math.max(coinCost / 1000, 1);
                    promptCategory = UPGRADE_SUSPENSION;
                    togglePromptPurchase();
                }
                // Runs after the else-if chain for the same tap and stops at the first thumbnail
                // hit. A locked terrain 2 prompts for 5000 coins or 5 diamonds.
                for (int i = 0; i < terrainRect.length; i++) {
                    if (terrainRect[i].contains(x, y)) {
                        if (terrainUnlocked[i]) {
                            terrain = i;
                        } else {
                            terrainToUnlock = i;
                            coinCost = terrainCost[i];
                            diamondCost = Math.max(coinCost / 1000, 1);
                            promptCategory = TERRAIN;
                            togglePromptPurchase();
                        }
                        break;
                    }
                }
            }
        }
    }
    /**
     * Applies a purchase after update has already deducted the price. Cars and terrains are
     * unlocked and equipped at once. An upgrade raises its level; at level 8 the prompt closes,
     * otherwise the achievement is unlocked and the prompt is repriced for the next level, for
     * example engine level 2 to 3 makes the next price 1500 coins or 1 diamond.
     */
    private void unlockItem() {
        switch (promptCategory) {
        case CAR:
            car = previewCar;
            carUnlocked[car] = true;
            break;
        case TERRAIN:
            terrain = terrainToUnlock;
            terrainUnlocked[terrain] = true;
            break;
        case UPGRADE_ENGINE:
            levelEngine++;
            if (levelEngine == upgradeCost.length) {
                togglePromptPurchase();
            } else {
                g.unlockAchievement(Achievement.pimpCar);
                coinCost = upgradeCost[levelEngine];
                diamondCost = Math.max(coinCost / 1000, 1);
            }
            break;
        case UPGRADE_WHEELS:
            levelWheels++;
            if (levelWheels == upgradeCost.length) {
                togglePromptPurchase();
            } else {
                g.unlockAchievement(Achievement.pimpCar);
                coinCost = upgradeCost[levelWheels];
                diamondCost = Math.max(coinCost / 1000, 1);
            }
            break;
        case UPGRADE_SUSPENSION:
            levelSuspension++;
            if (levelSuspension == upgradeCost.length) {
                togglePromptPurchase();
            } else {
                g.unlockAchievement(Achievement.pimpCar);
                coinCost = upgradeCost[levelSuspension];
                diamondCost = Math.max(coinCost / 1000, 1);
            }
            break;
        }
    }
    /**
     * Owned by this room, and dispose clears it, which unloads the garage atlas.
     */
    AssetManager manager = new AssetManager();
    @Override
    public void load() {
        g.m.setOrientation(PORTRAIT);
        g.room = this;
        loadAssets();
    }
    private void loadAssets() {
        loadingAssets = true;
        // Sets up meep for the loading screen before the atlas is queued, and updateAssets then
        // polls the queue each frame.
        Tools.setupMeepForLoadingScreen(g.meep);
        manager.load("garage/items.atlas", TextureAtlas.class);
    }
    private void updateAssets() {
        loadingProgress = manager.getProgress();
        // update returns true once every queued asset is loaded. Only then are the regions pulled
        // from the atlas and loadingAssets cleared, which lets update accept input again.
        if (manager.update()) {
            TextureAtlas atlas = manager.get("garage/items.atlas", TextureAtlas.class);
            upgradeBkR = atlas.findRegion("upgradeBk");
            upgEngineR = atlas.findRegion("engine");
            upgWheelR = atlas.findRegion("wheel");
            upgSuspensionR = atlas.findRegion("suspension");
            backgroundR = atlas.findRegion("background");
            lampR = atlas.findRegion("lamp");
            arrowNextR = atlas.findRegion("arrowNext");
            arrowPrevR = atlas.findRegion("arrowPrev");
            equippedR = atlas.findRegion("equipped");
            unlockedBarR = atlas.findRegion("unlockedBar");
            priceBarR = atlas.findRegion("priceBar");
            padlockR = atlas.findRegion("padlock");
            playR = atlas.findRegion("play");
            promptR = atlas.findRegion("prompt");
            promptCoinsR = atlas.findRegion("promptCoins");
            promptDiamondsR = atlas.findRegion("promptDiamonds");
            promptNoCoinsR = atlas.findRegion("promptNoCoins");
            promptNoDiamondsR = atlas.findRegion("promptNoDiamonds");
            upgradeProgressR = atlas.findRegion("upgradeProgress");
            Tools.loadArray(atlas, carR, "car");
            Tools.loadArray(atlas, landscapeR, "landscape");
            Tools.loadArray(atlas, wheelR, "wheel");
            loadingAssets = false;
        }
    }
    @Override
    public void dispose() {
        manager.clear();
    }
    private void leave() {
        // Leaves the garage through a room transition back to the game room.
        g.roomTransition.start(Game.ROOM_TO_GAME);
    }
    @Override
    public void draw() {
        
        b.begin();
        
        // Blending is off only for the full-screen background, which is drawn opaque, and is
        // turned back on before the translucent smoke.
        b.disableBlending();
        b.draw(backgroundR, 0, 0);
        b.enableBlending();
        smoke.setPosition(600, 395);
        smoke.draw(b, delta);
        
        // The lamp angle grows 40 degrees per second, and cosDeg(lampDeg) * 10 swings the lamp
        // between -10 and 10 degrees about the region's top centre.
        lampDeg += 40 * delta;
        b.draw(lampR, 100, 280, a.w(lampR) / 2, a.h(lampR), a.w(lampR), a.h(lampR), 1, 1, MathUtils.cosDeg(lampDeg) * 10);
        g.meep.eyesFollowPoint(x, y);
        g.meep.setSize(0.80f);
        // Where meep sits in each car, indexed by previewCar.
        float[] meepX = new float[] {365, 365, 355, 345, 380, 395};
        float[] meepY = new float[] {210, 210, 245, 245, 230, 215};
        g.meep.draw(meepX[previewCar], meepY[previewCar], delta);
        // Per-car shifts for the two wheels, which are centred at x 306 and 484; car 5, for
        // example, puts its wheels 7 px right and 6 px lower.
        float[] wheelOffsetX =  new float[] {00, 00,  -17, -18, -3, 07};
        float[] wheelOffsetY =  new float[] {00, 00,  00,  00,  00, -06};
        b.draw(carR[previewCar], WIDTH / 2 - a.w(carR[previewCar]) / 2, 150);
        b.draw(wheelR[previewCar], 306 + wheelOffsetX[previewCar] - a.w(wheelR[previewCar]) / 2, 106 + wheelOffsetY[previewCar]);
        b.draw(wheelR[previewCar], 484 + wheelOffsetX[previewCar] - a.w(wheelR[previewCar]) / 2, 106 + wheelOffsetY[previewCar]);
        b.draw(arrowPrevR, 240 - a.w(arrowPrevR) / 2, 21);
        if (!carUnlocked[previewCar]) {
            b.draw(priceBarR, WIDTH / 2 - a.w(priceBarR) / 2, 10);
            // The price is centred in a box 765 px wide starting at x 0.
            a.font.getData().setScale(.6f);
            a.font.setColor(Color.WHITE);
            a.font.draw(b, Integer.toString(carCost[previewCar]), 0, 59, 765, Align.center, false);
        } else {
            b.draw(unlockedBarR, WIDTH / 2 - a.w(unlockedBarR) / 2, 10);
            if (car == previewCar) {
                b.draw(equippedR, WIDTH / 2 - a.w(equippedR) / 2, 21);
            }
        }
        b.draw(arrowNextR, 560 - a.w(arrowNextR) / 2, 21);
        
        // Each thumbnail carries the equipped mark if it is the current terrain, otherwise a
        // padlock if it is locked.
        for (int i = 0; i < 4; i++) {
            b.draw(landscapeR[i], 8, 264 - 85 * i);
            if (terrain == i) {
                b.draw(equippedR, 16, 275 - i * 85);
            } else if (!terrainUnlocked[i]) {
                b.draw(padlockR, 23, 276 - i * 85);
            }
        }
        m.drawTexture(playR, 748, 50);

        // Each upgrade is drawn as its background, then the level arc, then the progress overlay,
        // then the icon, so the icon ends up on top of the arc.
        m.drawTexture(upgradeBkR, 611, 254);
        drawUpgradeLevel(611, 254, levelEngine);
        m.drawTexture(upgradeProgressR, 611, 256);
        m.drawTexture(upgEngineR, 611, 253, false, false, 0.55f, 0);
        m.drawTexture(upgradeBkR, 557, 134);
        drawUpgradeLevel(557, 134, levelWheels);
        m.drawTexture(upgradeProgressR, 557, 136);
        m.drawTexture(upgWheelR, 557, 134, false, false, 0.55f, 0);
        m.drawTexture(upgradeBkR, 242, 168);
        drawUpgradeLevel(242, 168, levelSuspension);
        m.drawTexture(upgradeProgressR, 242, 170);
        m.drawTexture(upgSuspensionR, 242, 168, false, false, 0.60f, 0);
        
        b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR) / 2, exitCirc.y - a.h(a.button_exitR) / 2);
        
        // The prompt is drawn after the screen so that its dark backdrop covers it, and the coin
        // counter is drawn after the prompt so it stays visible.
        drawPromptPurchase();
                
        g.drawCoins(0, -105, true);
        b.end();
    }
    ShapeRenderer renderer = new ShapeRenderer();
    /**
     * The SpriteBatch is ended before the ShapeRenderer begins and restarted afterwards, since the
     * two are not used active at the same time. The arc starts at 90 degrees, straight up, and
     * sweeps clockwise by level/8 of a full turn; level 4 fills half the circle and level 8 the
     * whole of it.
     */
    void drawUpgradeLevel(float x, float y, int level) {
        b.end();
        renderer.setProjectionMatrix(b.getProjectionMatrix());
        renderer.begin(ShapeType.Filled);
        renderer.setColor(19 / 255f, 89 / 255f, 255 / 255f, 1);
        renderer.arc(x, y, 37, 90, -360 * (level / 8f), 20);
        renderer.end();
        b.begin();
    }
    private void drawDebug() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        // Puts the debug renderer in 800x480 screen coordinates with blending on, so its fills are
        // drawn in translucent red.
        debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
        debug.updateMatrices();
        debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
        debug.begin(ShapeType.Filled);
        debug.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }
    /**
     * x is 0 when the prompt is closed and PROMPT_DST when it is fully open; any value in between
     * is the prompt sliding in or out.
     */
    Tweenable promptTween = new Tweenable();
    /**
     * The direction comes from the state at the moment of the call. If x is above 0 the prompt
     * closes with easeInBack, otherwise it opens with easeOutBack over 0.6 s, so a toggle in the
     * middle of opening turns it into a close.
     */
    private void togglePromptPurchase() {
        g.playSound(a.changeRoomS, 1);
        boolean prompt = promptPurchase();
        Tween.to(promptTween, 0, 0.6f).target(prompt ? 0 : PROMPT_DST)
                .ease(prompt ? TweenEquations.easeInBack : TweenEquations.easeOutBack).start(m.tweenManager);
    }
    private boolean promptPurchase() {
        return promptTween.getX() > 0;
    }
    ShapeRenderer debug = new ShapeRenderer();
    private void drawPromptPurchase() {
        if (promptPurchase()) {
            // The offset is 0 when the prompt is open and -530 when it is closed; at x = 265
            // everything in the prompt sits 265 px below its open position.
            float offset = promptTween.getX() - PROMPT_DST; /* Used to offset the image back up to original position */
            // The black backdrop fades in with the slide, up to half opacity when the prompt is
            // fully open.
            b.setColor(1, 1, 1, 0.5f * (promptTween.getX() / PROMPT_DST));
            b.draw(a.blackR, 0, 0, WIDTH, HEIGHT);
            b.setColor(Color.WHITE);
            m.drawTexture(promptR, WIDTH / 2, 200 + offset, false, false, 1, 0);
            // Each button swaps to its "no" art on the same funds test that update uses to accept
            // the tap.
            m.drawTexture(g.coins >= coinCost ? promptCoinsR : promptNoCoinsR, promptCoinsCirc.x, promptCoinsCirc.y + offset, false, false, 1, 0);
            m.drawTexture(g.diamonds >= diamondCost ? promptDiamondsR : promptNoDiamondsR, promptDiamondsCirc.x, promptDiamondsCirc.y + offset, false, false, 1, 0);
            a.font.getData().setScale(0.45f);
            a.font.setColor(Color.WHITE);
            a.font.draw(b, Integer.toString(coinCost), 409, 311 + offset + PROMPT_OFFSET_Y, 130, Align.center, false);
            a.font.draw(b, Integer.toString(diamondCost), 264, 311 + offset + PROMPT_OFFSET_Y, 130, Align.center, false);
            switch (promptCategory) {
            case CAR:
                // Wheel shifts for the prompt preview; they are halved below to match the car
                // drawn at half scale.
                float[] wheelOffsetX =  new float[] {00, 00,  -17, -18, -3, 07};
                float[] wheelOffsetY =  new float[] {00, 00,  -28, -28, -35, -27};
                m.drawTexture(carR[previewCar], WIDTH / 2, 260 + offset, false, false, 0.5f, 0);
                m.drawTexture(wheelR[previewCar], 405 + wheelOffsetX[previewCar] * 0.5f - a.w(wheelR[previewCar]) / 2, 230 + wheelOffsetY[previewCar] * 0.5f + offset, false, false, 0.5f, 0);
                m.drawTexture(wheelR[previewCar], 494 + wheelOffsetX[previewCar] * 0.5f - a.w(wheelR[previewCar]) / 2, 230 + wheelOffsetY[previewCar] * 0.5f + offset, false, false, 0.5f, 0);
                break;
            case TERRAIN:
                m.drawTexture(landscapeR[terrainToUnlock], WIDTH / 2, 260 + offset, false, false, 1.3f, 0);
                break;
            case UPGRADE_ENGINE:
                m.drawTexture(upgEngineR, WIDTH / 2, 260 + offset);
                a.font.getData().setScale(0.35f);
                // Shows the level that this purchase would reach, one above the current level.
                a.font.draw(b, "Engine lvl " + (levelEngine + 1), 0, 212 + offset, WIDTH, Align.center, false);
                break;
            case UPGRADE_WHEELS:
                m.drawTexture(upgWheelR, WIDTH / 2, 260 + offset);
                a.font.getData().setScale(0.35f);
                a.font.draw(b, "Wheels lvl " + (levelWheels + 1), 0, 212 + offset, WIDTH, Align.center, false);
                break;
            case UPGRADE_SUSPENSION:
                m.drawTexture(upgSuspensionR, WIDTH / 2, 260 + offset);
                a.font.getData().setScale(0.35f);
                a.font.draw(b, "Suspension lvl " + (levelSuspension + 1), 0, 212 + offset, WIDTH, Align.center, false);
                break;
            }
        }
    }
}
