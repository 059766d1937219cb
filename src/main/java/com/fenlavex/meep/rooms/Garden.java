/*
 * Runs the garden room. Seeds, fertilizers and sprays sit on a shelf and can be dragged onto nine
 * flower slots. Planted flowers grow through four ages on timers that keep running outside the
 * room, and a grown flower is tapped to harvest it for one diamond. Flowers periodically develop
 * problems that block growth until the matching item is dropped on them. Items and flowers are
 * saved to and restored from indexed preference keys. Per-frame input is copied into shared fields
 * in update, and the inner Flower, Item and NourishAnimation classes read those fields for their
 * own update and draw.
 */
package com.fenlavex.meep.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.interfaces.DragableListener;
import com.fenlavex.meep.interfaces.SpineListener;
import com.fenlavex.meep.utils.Achievement;
import com.fenlavex.meep.utils.DragableObject;
import com.fenlavex.meep.utils.FlyingObject;
import com.fenlavex.meep.utils.Particle;
import com.fenlavex.meep.utils.ScalableObject;
import com.fenlavex.meep.utils.SpineObject;
import com.fenlavex.meep.utils.Tools;

import java.util.Comparator;

public class Garden extends RoomHandler{
    
    /**
     * Kept outside the 0..2 range of main types, so it never equals an item's mainType when the
     * two are compared.
     */
    public static final int PROBLEM_NONE = -1;
    /**
     * These double as problem codes: a flower's problem is FERTILIZER or SPRAY, which lets the
     * drop handler compare an item's mainType with the problem directly; SEED never appears as a
     * problem.
     */
    public static final int SEED = 0, FERTILIZER = 1, SPRAY = 2;
    
    /**
     * Also indexes menuRect and menuIcon, and only items whose mainType equals it are drawn or can
     * start a drag.
     */
    int menu; // Ties into item main type
    
    // Spine
    SkeletonData[] sunflowerData = new SkeletonData[3];
    SkeletonData[] fleshplantData = new SkeletonData[3];
    SkeletonData[] mushroomData = new SkeletonData[3];
    SkeletonData[] rainbowData = new SkeletonData[3];
    SkeletonData[] roseData = new SkeletonData[3];
    SkeletonData[] shroomData = new SkeletonData[3];
    SkeletonData[] treeData = new SkeletonData[3];
    SkeletonData[] tubeData = new SkeletonData[3];
    SkeletonData dingData;
    TextureAtlas[] sunflowerAtlas = new TextureAtlas[3];
    TextureAtlas[] fleshplantAtlas = new TextureAtlas[3];
    TextureAtlas[] mushroomAtlas = new TextureAtlas[3];
    TextureAtlas[] rainbowAtlas = new TextureAtlas[3];
    TextureAtlas[] roseAtlas = new TextureAtlas[3];
    TextureAtlas[] shroomAtlas = new TextureAtlas[3];
    TextureAtlas[] treeAtlas = new TextureAtlas[3];
    TextureAtlas[] tubeAtlas = new TextureAtlas[3];
    TextureAtlas dingAtlas;
    /**
     * Indexed by flower type, then by age minus one; the arrays allocated here are replaced by
     * loadTextures.
     */
    SkeletonData[][] flowerData = new SkeletonData[8][3];
    static final String[] skelName = {"small", "middle", "big"}; // Names of atlases for each age
    
    // Assets
    Texture backgroundT;
    TextureRegion backgroundR;
    
    // Screen variables
    ScalableObject[] menuIcon = new ScalableObject[3];
    float yOffset = 0; // Offsets items from finger while dragging
    
    // Other
    Circle shopCirc = new Circle(48, 634, 40), exitCirc = new Circle(432, 634, 40);
    float insideGardenT; // Used to make things wait one second after entering garden
    Flower flowerDisplayingTimer; // Used to display timer for flowers
    SpineObject hand; // Tutorial-hand
    
    // Lists
    Array<FlyingObject> flyingDiamonds = new Array<FlyingObject>();
    Array<Flower> flowers = new Array<Flower>();
    Array<Item> items = new Array<Item>();
    Array<NourishAnimation> nourishAnimation = new Array<NourishAnimation>();
    
    // Rectangles
    Rectangle[] flowerSlot = new Rectangle[9];
    /**
     * Two rows of four shelf cells; an item's order indexes this array, so it has to stay within
     * 0..7.
     */
    Rectangle[] shelfSlot = new Rectangle[8];
    /**
     * Tab hit areas, one per main type.
     */
    Rectangle[] menuRect = new Rectangle[3];
    
    // Update variables
    boolean justTouched, isTouched; float x, y, delta;
    
    Sort sorter = new Sort(); // Used to sort flower draw order
    /**
     * Used only by drawDebug to outline the hit areas.
     */
    ShapeRenderer debug = new ShapeRenderer();
    
    /**
     * Sets up the hit rectangles before loadData, because each Item constructor places itself
     * using shelfSlot.
     */
    public Garden(Game game) {
        super(game);
        
        hand = new SpineObject(game, a.tutorialD);
        hand.setAnimation("push", true);
        hand.setSize(0.6f);
        hand.setPosition(70, 638);
        
        // Three rows of three slots; rows 0-2 are highest on screen, and the x positions differ
        // slightly per row.
        flowerSlot[0] = new Rectangle(82, 499, 100, 80);
        flowerSlot[1] = new Rectangle(190, 499, 100, 80);
        flowerSlot[2] = new Rectangle(300, 499, 100, 80);
        //
        flowerSlot[3] = new Rectangle(74, 407, 100, 80);
        flowerSlot[4] = new Rectangle(190, 407, 100, 80);
        flowerSlot[5] = new Rectangle(308, 407, 100, 80);
        //
        flowerSlot[6] = new Rectangle(64, 312, 100, 80);
        flowerSlot[7] = new Rectangle(190, 312, 100, 80);
        flowerSlot[8] = new Rectangle(320, 312, 100, 80);
        
        // Tabs start at x 23 and are 93 px apart: 23, 116 and 209.
        for (int i = 0; i < 3; i++)
            menuRect[i] = new Rectangle(23 + 93*i, 154, 80, 70);
        
        // k runs 0..7 row by row; for example k = 5 gives i = 1, j = 1, so x = 26 + 64 = 90 and y
        // = 72 - 74 = -2.
        for (int i = 0, k = 0; i < 2; i++)
            for (int j = 0; j < 4; j++)
                shelfSlot[k++] = new Rectangle(26 + 64*j, 72 - 74*i, 61, 70);
        
        menuIcon[0] = new ScalableObject(game, 62, 157);
        menuIcon[1] = new ScalableObject(game, 156, 156);
        menuIcon[2] = new ScalableObject(game, 248, 154);
        for (int i = 0; i < 3; i++)
            menuIcon[i].setExtras(300, 0, 0.05f);
        
        loadData();
    }
    
    /**
     * Rebuilds items and flowers from keys written by saveData. Each count key bounds its loop, so
     * an absent count key reads as 0 and nothing is restored.
     */
    public void loadData() {
        for (int i = 0; i < prefs.getInteger("gardenItemSize"); i++) {
            int mainType = prefs.getInteger("gardenItemMainType" + i);
            int type = prefs.getInteger("gardenItemType" + i);
            int order = prefs.getInteger("gardenItemOrder" + i);
            int quantity = prefs.getInteger("gardenItemQuantity" + i);
            // The saved order is reused as-is, so items land back in the same shelf cells.
            Item it = new Item(mainType, type, order);
            it.quantity = quantity;
            items.add(it);
        }
        
        for (int i = 0; i < prefs.getInteger("flowerSize"); i++) {
            int type = prefs.getInteger("flowerType" + i);
            int slot = prefs.getInteger("flowerSlot" + i);
            int age = prefs.getInteger("flowerAge" + i);
            int problem = prefs.getInteger("flowerProblem" + i);
            int problemType = prefs.getInteger("flowerProblemType" + i);
            float problemT = prefs.getFloat("flowerProblemT" + i);
            // Stored as an integer by saveData, so any fraction of a second is lost across a save.
            float growthTimer = prefs.getInteger("flowerGrowthTimer" + i);
            int skin = prefs.getInteger("flowerSkin" + i);
            // Passing false skips skin randomising and spine loading; the skin comes from setData,
            // and the skeleton is created later in loadTextures once flowerData exists.
            Flower f = new Flower(type, slot, false);
            f.setData(age, skin, growthTimer, problemT, problem, problemType);
            flowers.add(f);
        }
        sortFlowerDrawOrder();
    }
    
    /**
     * Sorts by ascending slot so the upper rows (slots 0-2, highest y) are drawn first and flowers
     * in lower rows overlap them.
     */
    private void sortFlowerDrawOrder() {
        sorter.sort(flowers, new Comparator<Flower>() {
            @Override public int compare(Flower flower0, Flower flower1) {
                return flower0.slot - flower1.slot;
            }
        });
    }
    
    /**
     * Writes one key per field, suffixed with the list index. Keys left over from a longer earlier
     * list are never read back, because loadData stops at the stored size.
     */
    public void saveData() {
        prefs.putInteger("gardenItemSize", items.size);
        for (int i = 0; i < items.size; i++) {
            Item it = items.get(i);
            prefs.putInteger("gardenItemMainType"+i, it.mainType);
            prefs.putInteger("gardenItemType"+i, it.type);
            prefs.putInteger("gardenItemQuantity"+i, it.quantity);
            prefs.putInteger("gardenItemOrder"+i, it.order);
        }
        
        prefs.putInteger("flowerSize", flowers.size);
        for (int i = 0; i < flowers.size; i++) {
            Flower f = flowers.get(i);
            prefs.putInteger("flowerAge"+i, f.age);
            prefs.putInteger("flowerType"+i, f.type);
            prefs.putInteger("flowerSlot"+i, f.slot);
            prefs.putInteger("flowerProblem"+i, f.problem);
            prefs.putInteger("flowerProblemType"+i, f.problemType);
            prefs.putFloat("flowerProblemT"+i, f.problemT);
            // Truncated to a whole number of seconds, while problemT is saved as a float.
            prefs.putInteger("flowerGrowthTimer" + i, (int)f.growthTimer);
            prefs.putInteger("flowerSkin" + i, f.skin);
        }
    }
    
    /**
     * Copies this frame's touch state into fields so the inner classes can read it without passing
     * it along.
     */
    @Override public void update(float tslf) {
        delta = tslf;
        isTouched = g.m.isTouched;
        justTouched = g.m.justTouched;
        x = g.m.x;
        y = g.m.y;
        
        // Counts up only while the room updates and is reset in dispose; Flower.incrementTimer
        // waits until it passes 1 before levelling up.
        insideGardenT += tslf;
        
        if (Gdx.input.isKeyPressed(Keys.BACK))
            leave();
        
        // Iterates backwards so removeIndex does not skip the element that shifts into the freed
        // index.
        for (int i = flyingDiamonds.size - 1; i >= 0; i--) {
            FlyingObject fo = flyingDiamonds.get(i);
            fo.update(tslf);
            if (!fo.active)
                flyingDiamonds.removeIndex(i);
        }
        
        g.meep.eyesFollowPoint(x, y);
        
        // Items
        for (int i = items.size - 1; i >= 0; i--) {
            // Items are updated and removed in reverse order for the same index-shifting reason.
            Item s = items.get(i);
            s.update();
            if (s.quantity <= 0) {
                // Closes the gap left by an empty item: every item of the same main type with a
                // higher order moves down one shelf cell. For example, if orders 0, 1 and 2 exist
                // and order 1 runs out, order 2 becomes 1.
                for (int j = 0; j < items.size; j++)
                    if (items.get(j).mainType == s.mainType && items.get(j).order > s.order)
                        items.get(j).decreaseOrder();
                items.removeIndex(i);
            }
        }
        
        // Animations
        for (int i = nourishAnimation.size - 1; i >= 0; i--) {
            // Animations are removed once fully faded; NourishAnimation.update disposes a spray
            // particle in the same frame that alpha reaches 0.
            NourishAnimation n = nourishAnimation.get(i);
            n.update();
            if (n.alpha <= 0) 
                nourishAnimation.removeIndex(i);
        }
        
        // Only the icon of the selected tab is updated.
        menuIcon[menu].update(tslf);
        
        // Exit, shop and tab hits are tested in the same tap, and tapFlowers still runs
        // afterwards.
        if (justTouched) {
            if (exitCirc.contains(x, y))
                leave();
            else if (shopCirc.contains(x, y)) {
                g.roomToLoad = g.shop;
                g.shop.setLoadCustomCategory(5);
                g.roomTransition.start(Game.ROOM_TO_ROOM);
            }
            
            // A tab switch takes effect immediately, and Item.update checks menu to decide whether
            // a drag may start.
            for (int i = 0; i < 3; i++) if (menuRect[i].contains(x, y))
                menu = i;
            
            tapFlowers();
        }
    }
    
    /**
     * Finds the first slot containing the tap and the last flower in the list occupying it. A
     * growing, healthy flower becomes the one whose timer is shown. A healthy flower of age 3 is
     * harvested for one diamond and removed. Any other tap hides the timer.
     */
    void tapFlowers() {
        boolean interacted = false;
        // The label lets the inner search stop both loops as soon as a flower in the tapped slot
        // is found.
        slots: for (int i = 0; i < 9; i++) {
            if (flowerSlot[i].contains(x, y))
                for (int j = flowers.size - 1; j >= 0; j--) {
                    Flower f = flowers.get(j);
                    if (f.slot == i) {
                        // A flower with an active problem is found but ignored, so tapping it only
                        // hides the timer.
                        if (f.problem == PROBLEM_NONE) {
                            if (f.age < 3) {
                                flowerDisplayingTimer = f;
                                interacted = true;
                            } else {
                                // Harvesting leaves interacted false, so the timer is hidden below
                                // even when it belonged to another flower.
                                g.diamonds++;
                                g.playSound(a.diamondS, 1);
                                flyingDiamonds.add(new FlyingObject(g, a.diamondR[0], f.spine.getX(), f.spine.getY() + 10, 1, 1.2f));
                                flowers.removeValue(f, true);
                                if (flowerDisplayingTimer == f)
                                    flowerDisplayingTimer = null;
                            }
                        }
                        // Reached for any flower in the tapped slot, whatever its state, so at
                        // most one flower reacts per tap.
                        break slots;
                    }
                }
        }
        // Covers taps on empty slots, outside all slots, on flowers with problems, and on
        // harvests.
        if (!interacted && flowerDisplayingTimer != null)
            flowerDisplayingTimer = null;
    }
    
    /**
     * Advances every flower's timers by real frame time; the spines may be null here, and nothing
     * on this path touches them until a level-up is allowed.
     */
    public void updateAlways(float tslf) {
        for (Flower f : flowers)
            f.incrementTimer(tslf);
    }
    
    /**
     * Converts minutes to seconds, the unit all flower timers use; for example, 90 minutes adds
     * 5400 to each timer.
     */
    public void elapseTime(int minutesElapsed) {
        for (Flower f : flowers)
            f.incrementTimer(minutesElapsed * 60);
    }
    
    /**
     * Enters the room: makes it current, resets the mascot's pose and size, and loads every
     * texture and skeleton.
     */
    @Override public void load() {
        g.room = this;
        g.meep.setIdle();
        g.meep.setSize(0.9f);
        g.m.setOrientation(true);
        
        loadTextures();
    }
    
    /**
     * Atlases must exist before createData reads the skeleton JSON against them, and flower spines
     * are built last because they index flowerData and dingData.
     */
    private void loadTextures() {
        backgroundT = new Texture(Gdx.files.internal("garden/garden.png"));
        backgroundR = new TextureRegion(backgroundT, 0, 0, 480, 800);
        
        dingAtlas = new TextureAtlas(Gdx.files.internal("garden/ding/skeleton.atlas"));
        
        for (int i = 0; i < 3; i++) {
            sunflowerAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/sunflower/" + skelName[i] + ".atlas"));
            fleshplantAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/fleshplant/" + skelName[i] + ".atlas"));
            mushroomAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/mushroom/" + skelName[i] + ".atlas"));
            rainbowAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/rainbow/" + skelName[i] + ".atlas"));
            roseAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/rose/" + skelName[i] + ".atlas"));
            shroomAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/shroom/" + skelName[i] + ".atlas"));
            treeAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/tree/" + skelName[i] + ".atlas"));
            tubeAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/tube/" + skelName[i] + ".atlas"));
        }
        
        dingData = a.createSkeletonData(dingAtlas, "garden/ding", 1);
        // The index assigned here is the flower type: 0 sunflower, 1 rainbow, 2 tube, 3 mushroom,
        // 4 rose, 5 tree, 6 shroom, 7 fleshplant.
        flowerData[0] = sunflowerData = createData(sunflowerAtlas, "sunflower", 1);
        flowerData[1] = rainbowData = createData(rainbowAtlas, "rainbow", 1);
        flowerData[2] = tubeData = createData(tubeAtlas, "tube", 1);
        flowerData[3] = mushroomData = createData(mushroomAtlas, "mushroom", 1);
        flowerData[4] = roseData = createData(roseAtlas, "rose", 1);
        flowerData[5] = treeData = createData(treeAtlas, "tree", 1);
        flowerData[6] = shroomData = createData(shroomAtlas, "shroom", 1);
        flowerData[7] = fleshplantData = createData(fleshplantAtlas, "fleshplant", 1);
        
        // Flowers restored by loadData get their skeletons and ding effect here.
        for (Flower flower : flowers) {
            flower.loadSpine(true);
        }
    }
    
    /**
     * Builds one skeleton per age (small, middle, big) from same-named JSON files, each resolved
     * against the atlas of that age, with the given scale applied.
     */
    public SkeletonData[] createData(TextureAtlas[] atlas, String name, float scale) {
        SkeletonData[] d = new SkeletonData[3];
        for (int i = 0; i < 3; i++) {
            SkeletonJson json = new SkeletonJson(atlas[i]);
            json.setScale(scale);
            d[i] = json.readSkeletonData(Gdx.files.internal("garden/flowers/" + name + "/" + skelName[i] + ".json"));
        }
        return d;
    }
    
    /**
     * Leaves the room: drops the flower spines that point into the atlases disposed below, and
     * clears the room's transient effects.
     */
    @Override public void dispose() {
        for (Flower flower : flowers) {
            flower.loadSpine(false);
        }
        flyingDiamonds.clear();
        // Makes the next entry wait another second before flowers may level up.
        insideGardenT = 0;
        
        backgroundT.dispose();
        dingAtlas.dispose();
        for (int i = 0; i < 3; i++) {
            sunflowerAtlas[i].dispose();
            fleshplantAtlas[i].dispose();
            mushroomAtlas[i].dispose();
            rainbowAtlas[i].dispose();
            roseAtlas[i].dispose();
            shroomAtlas[i].dispose();
            treeAtlas[i].dispose();
            tubeAtlas[i].dispose();
        }
    }
    
    private void leave() {
        g.roomTransition.start(Game.ROOM_TO_GAME);
    }
    
    /**
     * Returns the count of the first matching stack, or 0 when there is none.
     */
    public int getItemQuantity(int mainType, int type) {
        for (Item s : items) {
            if (s.mainType == mainType && s.type == type) {
                return s.quantity;
            }
        }
        return 0;
    }
    
    /**
     * Stacks a duplicate onto the existing item; otherwise appends a new item with quantity 1.
     */
    public void addItem(int mainType, int type) {
        for (Item s : items)
            if (s.mainType == mainType && s.type == type) {
                s.quantity++;
                return;
            }
        // The current count of that main type is the next free shelf cell; for example, with two
        // fertilizers already shelved, the new one gets order 2.
        items.add(new Item(mainType, type, getMainTypeCount(mainType)));
    }
    
    /**
     * Because orders are kept compact, this count also equals the first unused order for that main
     * type.
     */
    private int getMainTypeCount(int mainType) {
        int count = 0;
        for (Item s : items)
            if (mainType == s.mainType)
                count++;
        return count;
    }
    
    /**
     * Draws in back-to-front order: background, tabs, mascot, flowers, nourish effects, timer,
     * flying diamonds, shelf items of the current tab, then buttons.
     */
    @Override public void draw() {
        b.begin();
        
        // The full-screen background is drawn with blending off, so its alpha is ignored.
        b.disableBlending();
        b.draw(backgroundR, 0, 0, 480, 800);
        b.enableBlending();
        
        for (int i = 0; i < 3; i++) 
            menuIcon[i].draw(a.gardenMenuR[i]);
        
        g.meep.draw(392, 45, delta);
        
        // Relies on the slot order set by sortFlowerDrawOrder for correct overlap.
        for (Flower f : flowers)
            f.draw();
        
        for (NourishAnimation n : nourishAnimation)
            n.draw();
        
        if (flowerDisplayingTimer != null)
            flowerDisplayingTimer.drawTimer();
        
        for (FlyingObject fo : flyingDiamonds)
            fo.draw();
        
        // Only the selected tab's items are drawn, matching the drag rule in Item.update.
        for (Item s : items)
            if (s.mainType == menu) {
                s.draw();
            }
        
        m.drawTexture(a.button_shopR, shopCirc.x, shopCirc.y, false, false, 1, 0);
        
        // The tutorial hand near the shop button appears whenever the selected tab's shelf is
        // empty.
        if (getMainTypeCount(menu) == 0) {
            hand.render(delta);
        }
        
        b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);
        
        b.end();
    }
    
    /**
     * Returns the first flower in the slot, or null when the slot is free.
     */
    Flower getFlowerAt(int slot) {
        for (Flower f : flowers)
            if (f.slot == slot)
                return f;
        return null;
    }
    
    /**
     * Draws translucent outlines of the hit areas in a fixed 480x800 projection: shelf cells in
     * red, flower slots in green and tabs in yellow.
     */
    private void drawDebug() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        
        debug.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
        debug.updateMatrices();
        debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
        debug.begin(ShapeType.Filled);
        for (int i = 0; i < 8; i++)
            debug.rect(shelfSlot[i].x, shelfSlot[i].y, shelfSlot[i].width, shelfSlot[i].height);
        
        debug.setColor(Color.GREEN.r, Color.GREEN.g, Color.GREEN.b, 0.2f);
        for (int i = 0; i < 9; i++)
            debug.rect(flowerSlot[i].x, flowerSlot[i].y, flowerSlot[i].width, flowerSlot[i].height);
        
        debug.setColor(Color.YELLOW.r, Color.YELLOW.g, Color.YELLOW.b, 0.3f);
        for (int i = 0; i < 3; i++)
            debug.rect(menuRect[i].x, menuRect[i].y, menuRect[i].width, menuRect[i].height);
        debug.end();
        
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }
    
    /**
     * A planted flower in one slot. Age 0 is a seedling texture, and ages 1-3 use the spine of the
     * matching size. Growth and problem timers advance in seconds, and a problem pauses growth
     * until it is cured.
     */
    class Flower {
        
        /**
         * The ding animation fires "ding" partway through; only then does the age rise and the
         * spine switch to the next size, keeping the same slot position and skin.
         */
        SpineListener listener = new SpineListener() {
            @Override public void onEvent(String event) {
                if (event.equals("ding")) {
                    age++;
                    if (flowerDisplayingTimer == Flower.this) flowerDisplayingTimer = null;
                    // age has already been incremented, so age - 1 picks the new size; for
                    // example, going from age 1 to 2 loads flowerData[type][1].
                    spine = new SpineObject(g, flowerData[type][age-1], posX, posY, "idle", 0.5f, Integer.toString(skin));
                }
            }
        };
        
        int age, problem = PROBLEM_NONE, type, slot, problemType, bugFrame, skin;
        SpineObject spine, ding;
        /**
         * bugX is the snail's horizontal offset, swinging between -20 and 20 at spd px per second;
         * bugDeg gives the flies a random starting angle.
         */
        float problemT, growthTimer, posX, posY, clockRot, bugX, bugVel, bugFrameT, spd = 10, bugDeg = MathUtils.random(360), infestationAlpha;
        /**
         * Seconds needed at the current age: 86400 is 24 hours, and the later ages need three and
         * five times that.
         */
        final int[] TIME_TO_GROW = {86400, 259200, 432000}; // Small, medium, big to big
        final float EIGHT_HOURS = 28800;
        final int SNAIL = 0, FLIES = 1, MOSS = 2;
        boolean forSale;
        
        /**
         * inGarden is true when the flower is planted from a seed while the room is open, so it
         * picks a random skin of 0 or 1 and builds its spine at once.
         */
        Flower(int type, int slot, boolean inGarden) {
            bugVel = spd;
            this.slot = slot;
            this.type = type;
            setPosition();
            if (inGarden) {
                skin = MathUtils.random(1);
                loadSpine(true);
            }
        }
        
        /**
         * Restores saved state after construction; the spine is built later from these values.
         */
        void setData(int age, int skin, float growthTimer, float problemT, int problem, int problemType) {
            this.age = age;
            this.skin = skin;
            this.growthTimer = growthTimer;
            this.problem = problem;
            this.problemType = problemType;
            this.problemT = problemT;
        }
        
        /**
         * Advances the problem timer while the flower is healthy and assigns a random problem once
         * it exceeds eight hours. Growth only accrues while no problem is active. For example, a
         * single 36000-second increment on a healthy flower pushes problemT past 28800, sets a
         * problem and resets problemT, and growth then skips that increment.
         */
        void incrementTimer(float increment) {
            if (problem == PROBLEM_NONE) problemT += increment;
            if (problemT > EIGHT_HOURS) {
                problemT = 0;
                // Yields FERTILIZER or SPRAY; problemType (0..2) selects which fertilizer or spray
                // cures it, and for sprays also the bug kind.
                problem = MathUtils.random(FERTILIZER, SPRAY);
                problemType = MathUtils.random(2);
                if (flowerDisplayingTimer == this) flowerDisplayingTimer = null;
            }
            if (problem == PROBLEM_NONE) {
                growthTimer += increment;
                // A due level-up waits until the flower is not maxed, the player has been in the
                // room over one second, no room transition is running, and any cured-infestation
                // fade has finished. Until then growthTimer keeps accumulating.
                if (age < 3 && growthTimer >= TIME_TO_GROW[age] && insideGardenT > 1 && !g.roomTransition.active() && infestationAlpha <= 0) {
                    g.stats.addExperience(50);
                    ding.clearAnimations();
                    ding.setAnimation("lvl_up", false);
                    g.playSound(a.garden_lvlS, 1);
                    ding.setListener(listener);
                    // The age itself rises later, in the listener, when the ding animation sends
                    // its event.
                    growthTimer = 0;
                }
            }
        }
        
        /**
         * Centres the flower horizontally in its slot and lifts it 18 px above the slot's bottom
         * edge.
         */
        private void setPosition() {
            posX = flowerSlot[slot].x + flowerSlot[slot].width/2;
            posY = flowerSlot[slot].y + 18;
        }
        
        void loadSpine(boolean load) {
            if (load) {
                // Age 0 still loads the small skeleton, so the spine exists for the listener even
                // though a seedling is drawn as a plain texture.
                int ageToLoad = Math.max(0, age - 1);
                spine = new SpineObject(g, flowerData[type][ageToLoad], posX, posY, "idle", 0.5f, Integer.toString(skin));
                ding = new SpineObject(g, dingData, posX, posY, null, 0, null);
            } else {
                spine = null;
                ding = null;
            }
        }
        
        /**
         * Curing a spray problem keeps the bugs visible for a fade; setting infestationAlpha also
         * blocks level-ups until it drops to 0 in renderInfestation.
         */
        public void eliminiateProblem() {
            if (problem == SPRAY) infestationAlpha = 2.5f;
            problem = PROBLEM_NONE;
        }
        
        /**
         * Draws the plant, any level-up effect and bugs, then the sign and one status icon: the
         * clock while growing, the sell icon at age 3, or the item that cures the problem.
         */
        void draw() {
            if (age == 0)
                m.drawTexture(a.flowerSeedlingR, posX, posY + 6, false, false, 1, 0);
            else
                spine.render(delta);
            
            if (ding.active())
                ding.render(delta);
            
            // Also runs during the fade after a spray cure, when problem is already PROBLEM_NONE.
            if (problem == SPRAY || infestationAlpha > 0)
                renderInfestation();
            
            b.draw(a.gardenSignR, posX + 18, posY - 45);
            
            if (problem == PROBLEM_NONE) {
                if (age < 3) {
                    drawClock();
                } else {
                    b.draw(a.gardenSellR, posX + 25, posY - 28);
                }
                
            } else if (problem == FERTILIZER)
                m.drawTexture(a.fertilizerR[problemType], posX + 41, posY - 16, false, false, 0.6f, 0);
            else if (problem == SPRAY)
                m.drawTexture(a.bugSprayR[problemType], posX + 41.5f, posY - 16, false, false, 0.45f, 0);
            
        }
        
        /**
         * Shows the remaining seconds for the current age; for example, at age 1 with growthTimer
         * 1000.7 it formats 259200 - 1000 = 258200.
         */
        void drawTimer() {
            m.drawTexture(a.gardenTimeR, posX + 42, posY - 46, false, false, 1, 0);
            a.font.setColor(1, 1, 1, 1);
            a.font.getData().setScale(0.25F);
            a.font.draw(b, Tools.getFormatedTime(TIME_TO_GROW[age] - MathUtils.floor(growthTimer)), posX - 12, posY - 40, 110, Align.center, true); 
        }
        
        /**
         * Animates the bug kind chosen by problemType. Two frames alternate every 0.25 s for
         * snails and every 0.2 s otherwise. After a cure the drawing fades: alpha is capped at 1,
         * so from 2.5 it stays opaque for 1.5 s and then fades over 1 s.
         */
        private void renderInfestation() {
            bugFrameT += delta;
            if (bugFrameT > (problemType == SNAIL ? 0.25f : 0.2f)) {
                bugFrameT = 0;
                bugFrame++;
                if (bugFrame > 1)
                    bugFrame = 0;
            }
            
            if (problem == PROBLEM_NONE) {
                infestationAlpha -= delta;
                b.setColor(1, 1, 1, infestationAlpha < 1 ? infestationAlpha : 1);
            }
            
            switch (problemType) {
            case SNAIL:
                // The snail reverses once it passes ±20, and its sprite faces the direction of
                // travel.
                bugX += bugVel * delta;
                if (bugX > 20) bugVel = -spd;
                else if (bugX < -20) bugVel = spd;
                m.drawTexture(a.gardenSnailR[bugFrame], posX + bugX, posY - 10, bugVel > 0, false, 1, 0);
                break;
            case FLIES:
                // Inside this case problemType is FLIES, so the angle advances 120 degrees per
                // second. The second fly runs its cosine and sine at different negated rates, so
                // the two trace different loops.
                bugDeg += (problemType == SNAIL ? 20 : 120) * delta;
                b.draw(a.gardenFlyR[bugFrame], posX - 10 + MathUtils.cosDeg(bugDeg) * 15, posY + 5 + MathUtils.sinDeg(bugDeg) * 10); 
                b.draw(a.gardenFlyR[bugFrame], posX - 5 + MathUtils.cosDeg(bugDeg * -0.4f) * 15, posY + 10 + MathUtils.sinDeg(bugDeg * -0.6f) * 10);
                break;
            case MOSS:
                b.draw(a.gardenMossR, posX - 38, posY - 6);
                break;
            }
            // Restores the batch colour that the fade may have changed, so later draws stay
            // opaque.
            b.setColor(1, 1, 1, 1);
        }
        
        /**
         * Spins the clock: part 0 turns 5 degrees per second and part 2 at a twelfth of that, both
         * pivoting at their bottom centre; part 1 is drawn on top unrotated.
         */
        void drawClock() {
            clockRot -= 5 * delta;
            b.draw(a.clockR, posX + 32, posY - 28);
            b.draw(a.clockPartR[0], posX + 41, posY - 18, a.w(a.clockPartR[0])/2, 0, a.w(a.clockPartR[0]), a.h(a.clockPartR[0]), 1, 1, clockRot);
            b.draw(a.clockPartR[2], posX + 41, posY - 18, a.w(a.clockPartR[2])/2, 0, a.w(a.clockPartR[2]), a.h(a.clockPartR[2]), 1, 1, clockRot * 1f/12f);
            b.draw(a.clockPartR[1], posX + 41, posY - 19);
        }
    }
    
    /**
     * A stack of one kind of seed, fertilizer or spray, shown in shelf cell order of its main type
     * and dragged out of it onto flower slots.
     */
    class Item {
        
        /**
         * Handles a drop. Only the first slot containing the point is considered. A seed on an
         * empty slot plants a new flower. Any item on an occupied slot cures the flower only if
         * its mainType and type equal the problem and problemType; a seed on an occupied slot
         * never matches, because problems are only FERTILIZER or SPRAY. Other drops change
         * nothing.
         */
        DragableListener listener = new DragableListener() {
            @Override public void releasedObject(float x, float y) {
                for (int i = 0; i < 9; i++) {
                    if (flowerSlot[i].contains(x, y)) {
                        Flower f = getFlowerAt(i);
                        if (mainType == SEED && f == null) {
                            flowers.add(new Flower(type, i, true));
                            g.unlockAchievement(Achievement.garden);
                            g.playSound(a.garden_plantS, 1);

                            // A stack reaching 0 is removed on the next Garden.update, which also
                            // compacts the shelf orders.
                            quantity--;
                            dragable.reset();
                            // The new flower is appended, so the list must be re-sorted to keep
                            // draw overlap correct.
                            sortFlowerDrawOrder();
                        } else if (f != null) {
                            if (f.problem == mainType && f.problemType == type) {
                                f.eliminiateProblem();

                                quantity--;

                                // The animation starts where the item was released and then
                                // travels to the flower.
                                nourishAnimation.add(new NourishAnimation(mainType, type, dragable.getX(), dragable.getY(), f.slot));
                                dragable.reset();
                            }
                        }
                        break;
                    }
                }
            }
        };
        
        /**
         * quantity starts at 1 for a new stack; order indexes shelfSlot.
         */
        int mainType, type, order, quantity = 1;
        TextureRegion[] texture;
        DragableObject dragable;
        float shelfOffset, fntCD; // fntCD - Font Counter Display
        
        /**
         * Chooses the texture array and a vertical shelf offset for the main type, then anchors
         * the draggable at the cell centre. For example, a seed at order 0 sits at x 26 + 30.5 =
         * 56.5 and y 72 - 10 + 37 = 99.
         */
        Item(int mainType, int type, int order) {
            this.mainType = mainType;
            this.type = type;
            this.order = order;
            
            switch (mainType) {
            case SEED:
                texture = a.seedR;
                shelfOffset = 10;
                break;
            case FERTILIZER:
                shelfOffset = 3;
                texture = a.fertilizerR;
                break;
            case SPRAY:
                shelfOffset = -4;
                texture = a.bugSprayR;
                break;
            }
            
            dragable = new DragableObject(g, shelfSlot[order].x + shelfSlot[order].width / 2, shelfSlot[order].y - shelfOffset + 37);
            dragable.setListener(listener);
        }
        
        /**
         * Moves the stack one shelf cell down and starts a 1.4 s countdown during which draw hides
         * and then fades in the count label.
         */
        void decreaseOrder() {
            order--;
            fntCD = 1.4f;
            dragable.setOrig(shelfSlot[order].x + shelfSlot[order].width / 2, shelfSlot[order].y - shelfOffset + 37);
        }
        
        /**
         * Feeds this frame's touch into the draggable. A drag starts only when a new touch lands
         * on this item's own cell while its tab is selected.
         */
        void update() {
            if (justTouched && shelfSlot[order].contains(x, y)) {
                if (menu == mainType)
                    dragable.startDraging();
            }
            
            // Adding half the texture height keeps the dragged item above the finger instead of
            // under it.
            dragable.update(delta, x, y + a.h(texture[type])/2 + yOffset, isTouched);
            
            if (fntCD > 0) {
                fntCD -= delta;
                if (fntCD < 0f) fntCD = 0;
            }            
        }
        
        void draw() {
            // While a stack of more than one is being dragged, a copy stays drawn in the cell so
            // the stack still looks present.
            if (quantity > 1 && !dragable.atOrigin())
                g.m.drawTexture(texture[type], dragable.getOrigX(), dragable.getOrigY(), false, false, 1, 0);
                
            dragable.draw(texture[type], 1, 0);
            
            if (quantity > 1) {
                // The label stays hidden while fntCD is 1 or more, then fades in; for example, 1.4
                // gives 0.4 s hidden and 1 s of fade-in.
                float alpha = fntCD < 1 ? (1 - fntCD) : 0;
                if (alpha < 0) alpha = 0;
                a.font.setColor(1, 1, 1, alpha);
                a.font.getData().setScale(0.4f);
                a.font.draw(b, Integer.toString(quantity), dragable.getOrigX() + 12, dragable.getOrigY());
            }
        }
        
    }
    
    /**
     * The effect played after a cure. The item glides to the flower, then a fertilizer bag tips
     * and shakes out seeds, or a spray can sways while emitting a coloured particle. It fades out
     * and is then removed by Garden.update.
     */
    class NourishAnimation {
        Particle particle;
        int mainType, type;
        Array<FertilizerSeed> seeds = new Array<FertilizerSeed>();
        float posX, posY, targetX, targetY, alpha, rot, sprayDeg;
        boolean centering, shake;
        String[] sprayName = {"sprayGreen", "sprayRed", "sprayBlue"};
        TextureRegion[] texture;
        
        NourishAnimation(int mainType, int type, float posX, float posY, int slot) {
            this.mainType = mainType;
            this.type = type;
            this.posX = posX;
            this.posY = posY;
            // Fertilizer aims 70 px right and 95 px above the slot's corner, spray 95 px right and
            // 15 px above.
            targetX = flowerSlot[slot].x + (mainType == FERTILIZER ? 70 : 95);
            targetY = flowerSlot[slot].y + (mainType == FERTILIZER ? 95 : 15);
            // Decreases at 1 per second only after arrival, and drawing caps alpha at 1, so the
            // effect shows fully for 3.5 s and then fades over 1 s.
            alpha = 4.5f;
            centering = true;
            if (mainType == FERTILIZER) {
                texture = a.fertilizerOpenR;
                g.playSound(a.garden_fertilizerS, 1);
            } else {
                g.playSound(a.garden_sprayS, 1);
                texture = a.bugSprayR;
                particle = new Particle(g, sprayName[type], posX, posY);
            }
        }
        
        /**
         * Moves toward the target at 100 px per second, slowing to 30 px per second within 5 px,
         * and stops once within 1 px. After that the alpha fades and the per-type motion runs.
         */
        void update() {
            for (int i = seeds.size - 1; i >= 0; i--) {
                seeds.get(i).update();
                if (seeds.get(i).seedAlpha <= 0)
                    seeds.removeIndex(i);   
            }
            if (centering) {
                float dst = Tools.dst(posX, posY, targetX, targetY);
                if (dst > 1) {
                    float ang = Tools.getAngle(posX, posY, targetX, targetY);
                    float speed = 100 * (dst < 5 ? 0.3f : 1);
                    posX += MathUtils.cosDeg(ang) * speed * delta;
                    posY += MathUtils.sinDeg(ang) * speed * delta;
                } else {
                    centering = false;
                }
            } else {
                alpha -= delta;
                if (alpha < 0) alpha = 0;
                if (mainType == FERTILIZER) {
                    if (rot < 130)
                        rot += 200 * delta;
                    // Past 130 degrees the bag oscillates: it rises at 80 degrees per second to
                    // 140, then sinks at 40 degrees per second back to 130. Each time it reaches
                    // 140 it drops three seeds.
                    if (rot >= 130) {
                        if (shake) {
                            rot += 80 * delta;
                            if (rot > 140) {
                                rot = 140;
                                shake = false;
                                for (int i = 0; i < 3; i++)
                                    seeds.add(new FertilizerSeed(posX + MathUtils.random(-22, -5), posY + MathUtils.random(-14, -9)));
                            }
                        } else {
                            rot -= 40 * delta;
                            if (rot < 130) {
                                rot = 130;
                                shake = true;
                            }
                        }
                    }
                } else {
                    // Sways on an ellipse 5 px wide and 13 px tall around the target.
                    // MathUtils.cos and sin take radians here, so this is 4 radians per second.
                    sprayDeg += 4 * delta;
                    posX = targetX - 5 + MathUtils.cos(sprayDeg) * 5;
                    posY = targetY + MathUtils.sin(sprayDeg) * 13;
                    particle.setPosition(posX - 4, posY + 25);
                    particle.update(delta);
                    // Garden.update removes the animation in the same frame alpha reaches 0, so
                    // this dispose runs once.
                    if (alpha <= 0)
                        particle.dispose();
                }
            }
        }
        
        /**
         * The spray can is drawn mirrored, and the particle's alpha follows the fade during its
         * last second.
         */
        void draw() {
            b.setColor(1, 1, 1, alpha < 1 ? alpha : 1);
            m.drawTexture(texture[type], posX, posY, mainType != FERTILIZER, false, 1, rot);
            b.setColor(1, 1, 1, 1);
            for (FertilizerSeed s : seeds)
                s.draw();
            if (mainType == SPRAY) {
                if (alpha < 1)
                    particle.setAlpha(alpha);
                particle.draw();
            }
        }
        
        /**
         * One grain shaken from a fertilizer bag; it falls at 80 px per second and, after 50 px
         * (0.625 s), fades out at 4 per second.
         */
        class FertilizerSeed {
            
            float posX, posY, seedAlpha, dstTravelled;
            
            FertilizerSeed(float posX, float posY) {
                this.posX = posX;
                this.posY = posY;
                seedAlpha = 1;
            }
            
            void update() {
                float speed = 80 * delta;
                posY -= speed;
                dstTravelled += speed;
                if (dstTravelled > 50) {
                    seedAlpha -= 4 * delta;
                    if (seedAlpha < 0) seedAlpha = 0;
                }
            }
            
            void draw() {
                // Uses the parent animation's alpha once that drops below 1, so grains still
                // falling fade out along with the bag.
                b.setColor(1, 1, 1, alpha < 1 ? alpha : seedAlpha);
                b.draw(a.fertilizerSeedR[type], posX, posY);
                b.setColor(1, 1, 1, 1);
            }
        }
    }
}
