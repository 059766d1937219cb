/*
 * An arcade minigame in which the player flings a small character one cell at a time around a
 * three-by-three grid, collects coins that appear on grid cells, and dodges tractors crossing the
 * grid's rows and columns. Fling gestures call swipeHorizontal or swipeVertically, which start a
 * 0.21 s tween on one of two Tweenable values; each update rebuilds pos from origX/origY plus
 * those offsets. A swipe that arrives mid-move is queued and replayed once pos reaches its target.
 * load must run before play: it resets state and starts asset loading, and update only polls the
 * AssetManager until loading finishes. A tractor hit calls gameOver, which starts a transition
 * whose listener calls reset.
 */
package com.fenlavex.meep.games;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.Stats;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.interfaces.TransitionListener;
import com.fenlavex.meep.utils.Coin;
import com.fenlavex.meep.utils.Tools;
import com.fenlavex.meep.utils.Transition;
import com.fenlavex.meep.utils.Tweenable;

public class Avoid extends RoomHandler {

    static final int
            WIDTH = 480,
            HEIGHT = 800;

    /**
     * Codes stored in queueSwipe for a swipe that arrived while a move was still running; reset
     * and the replay step use -1 for no queued swipe.
     */
    static final int
            Q_RIGHT = 0,
            Q_LEFT = 1,
            Q_UP = 2,
            Q_DOWN = 3;

    TextureRegion backgroundR;

    boolean gameOver;

    static final String folder = "avoid";

    /**
     * Character centre, recomputed each frame from origX/origY and the tween offsets rather than
     * moved directly.
     */
    Vector2 pos = new Vector2();
    /**
     * Touch areas of the play and close buttons on the instructions panel, checked only once the
     * panel is nearly opaque.
     */
    Circle playCirc = new Circle(312, 245, 60);
    Circle closeCirc = new Circle(168, 245, 60);
    Circle exitCirc = new Circle(WIDTH - 37, HEIGHT - 140, 34);
    Circle coinBounds = new Circle(0, 0, 20);
    Circle playerBounds = new Circle(0, 0, 20);
    Sound sound;
    Array<Tractor> tractors = new Array<>();

    /**
     * coinT counts down to the next coin spawn, coinSize scales the coin from 0 to 1 as it
     * appears, and spawnTractorT counts down to the next tractor.
     */
    float coinT, coinSize, spawnTractorT;
    float instrAlpha;
    float delta;
    boolean instructions;
    boolean coinActive;
    float timeElapsed;
    float x, y;
    boolean isTouched, justTouched;

    TextureRegion[] tractorR = new TextureRegion[3];

    OrthographicCamera cam = new OrthographicCamera();
    ShapeRenderer debug;
    TextureRegion instructionsR;
    AssetManager manager;
    Transition transition;
    Tweenable horizontalTween, verticalTween;
    boolean moveRight, moveUp;
    /**
     * Position at the start of the current move; pos is always these plus the signed tween
     * offsets.
     */
    float origX, origY;
    boolean tweening;
    /**
     * Cell the current move ends on; a new move may only start when pos equals both.
     */
    float targetX, targetY;

    int queueSwipe;
    /**
     * Number used to build the music file path in loadAssets and updateAssets.
     */
    static final int MUSIC = 9;

    GestureDetector.GestureAdapter gestureAdapter = new GestureDetector.GestureAdapter() {
        @Override
        public boolean fling(float velX, float velY, int btn) {
            if (!gameOver && !instructions) {
                velX /= Tools.Sx;
                // Velocities are divided by the screen scale so the 100 threshold stays the same
                // on any screen, and y is negated so a positive value means an upward fling.
                velY /= -Tools.Sy;
                float swipeSensitivity = 100;
                // Only the dominant axis counts, so a diagonal fling moves along whichever
                // component is larger.
                if (Math.abs(velX) > Math.abs(velY)) {
                    if (velX > swipeSensitivity)
                        swipeHorizontal(true);
                    else if (velX < -swipeSensitivity)
                        swipeHorizontal(false);
                } else {
                    if (velY > swipeSensitivity)
                        swipeVertically(true);
                    else if (velY < -swipeSensitivity)
                        swipeVertically(false);
                }
            }
            // Returning false leaves the event unconsumed.
            return false;
        }
    };

    void swipeHorizontal(boolean right) {
        // The bounds allow x only at about 187, 240 or 293: from 240 a right swipe gives 293, and
        // a further right swipe is refused because 293 > 267. Any refused swipe, whether blocked
        // by an edge or by a running move, falls through to the queue.
        if (!tweening && pos.x == targetX && pos.y == targetY && !(right && pos.x > 212 + 55) && !(!right && pos.x < 212)) {
            g.playSound(a.changeRoomS, 0.5f);
            moveRight = right;
            origX = pos.x;
            origY = pos.y;
            // Both offsets are zeroed after capturing the current position in origX/origY, so pos
            // does not jump when it is next rebuilt.
            verticalTween.setX(0);
            horizontalTween.setX(0);
            // The offset goes from 0 to 53 in 0.21 s, and moveRight supplies the sign. The
            // completion callback is the only place tweening is cleared apart from reset.
            Tween.to(horizontalTween, 0, 0.21f).ease(TweenEquations.easeInOutSine).target(53).setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    if (type == TweenCallback.COMPLETE)
                        tweening = false;
                }
            }).start(m.tweenManager);
            targetX = origX + (right ? 53 : -53);
            tweening = true;
        } else
            queueSwipe = right ? Q_RIGHT : Q_LEFT;
    }

    void swipeVertically(boolean up) {
        // Same rule as swipeHorizontal on the vertical axis: y stays on rows at about 309, 362 or
        // 415, and from 362 an up swipe goes to 415.
        if (!tweening && pos.x == targetX && pos.y == targetY && !(up && pos.y > 333 + 56) && !(!up && pos.y < 333)) {
            g.playSound(a.changeRoomS, 0.5f);
            moveUp = up;
            origX = pos.x;
            origY = pos.y;
            horizontalTween.setX(0);
            verticalTween.setX(0);
            Tween.to(verticalTween, 0, 0.21f).ease(TweenEquations.easeInOutSine).target(53).setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    if (type == TweenCallback.COMPLETE)
                        tweening = false;
                }
            }).start(m.tweenManager);
            targetY = origY + (up ? 53 : -53);
            tweening = true;
        } else
            queueSwipe = up ? Q_UP : Q_DOWN;
    }

    /**
     * Fires when the game-over transition reaches the point its listener is told of, restarting
     * the round.
     */
    TransitionListener listener = new TransitionListener() {
        @Override
        public void transitionDone(int reference) {
            reset();
        }
    };

    GestureDetector detector;
    ParticleEffectPool grassPool;

    public Avoid(Game game) {
        super(game);
        cam.setToOrtho(false, WIDTH, HEIGHT);
        debug = new ShapeRenderer();
        manager = new AssetManager();
        transition = new Transition(game);
        transition.setSpeed(0.7f);
        transition.setBlackoutDuration(0.6f);
        transition.addListener(listener);
        horizontalTween = new Tweenable();
        verticalTween = new Tweenable();
        detector = new GestureDetector(gestureAdapter);

        ParticleEffect grassE = new ParticleEffect();
        grassE.load(Gdx.files.internal("particles/froggerGrass"), Gdx.files.internal("particles"));
        // Pool of grass trail effects, one obtained per tractor and freed back when the tractor
        // leaves the screen.
        grassPool = new ParticleEffectPool(grassE, 5, 15);
    }

    /**
     * Coins land on columns 187, about 240 and about 294 and on rows 305, 361 and 417. The
     * position is re-rolled until it no longer overlaps the player, so a coin never starts under
     * the character.
     */
    void spawnCoin() {
        coinSize = 0;
        coinActive = true;
        // setPosition must come after coinActive is set so the overlap check below uses the new
        // position.
        coinBounds.setPosition(MathUtils.random(2) * WIDTH / 9f + 187, MathUtils.random(2) * 56 + 305);
        while (Intersector.overlaps(playerBounds, coinBounds)) {
            coinBounds.setPosition(MathUtils.random(2) * WIDTH / 9f + 187, MathUtils.random(2) * 56 + 305);
        }
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        isTouched = g.m.isTouched;
        justTouched = g.m.justTouched;
        x = g.m.x;
        y = g.m.y;
        if (loadingAssets) updateAssets();
        else {
            // Gameplay freezes while instructions show or after a crash, but the transition and UI
            // still update below.
            if (!instructions && !gameOver) {
                timeElapsed += delta;
                spawnTractorT -= delta;
                if (spawnTractorT < 0) {
                    // A new tractor is added every 0.8 to 1.1 seconds of play.
                    spawnTractorT = MathUtils.random(0.8f, 1.1f);
                    tractors.add(new Tractor());
                }

                // Iterating backwards keeps indices valid when removeIndex shifts later elements
                // down.
                for (int i = tractors.size - 1; i >= 0; i--) {
                    Tractor t = tractors.get(i);
                    t.update();
                    if (!t.active) {
                        // Returns the grass effect to the pool before the tractor is dropped.
                        t.particle.free();
                        tractors.removeIndex(i);
                    }
                }

                coinT -= delta;
                if (coinT < 0 && !coinActive) spawnCoin();
                if (coinActive && coinSize < 1) {
                    // Growth of 2 per second means a coin reaches full size in half a second.
                    coinSize += 2f * delta;
                    if (coinSize > 1) coinSize = 1f;
                }

                // playerBounds still holds last frame's position here because it is updated only
                // after this check.
                if (Intersector.overlaps(playerBounds, coinBounds) && coinActive) {
                    // Collecting starts a one-second wait before the next coin, adds 3 coins with
                    // three flying coin sprites, and raises the FUN stat by 0.05.
                    coinT = 1f;
                    coinActive = false;
                    g.stats.modifyStat(Stats.FUN, 0.05f);
                    g.addCoins(3);
                    g.playSound(a.coinS, 0.6f);
                    for (int i = 0; i < 3; i++) {
                        g.coinArray.add(new Coin(g, coinBounds.x, coinBounds.y, 1f, true));
                    }
                }

                playerBounds.setPosition(pos.x, pos.y);

                // A queued swipe is replayed only once the previous move has fully arrived.
                // queueSwipe is cleared after the call, so a replay refused at an edge does not
                // stay queued.
                if (queueSwipe > -1 && (pos.x == targetX && pos.y == targetY)) {
                    switch (queueSwipe) {
                        case Q_RIGHT:
                            swipeHorizontal(true);
                            break;
                        case Q_LEFT:
                            swipeHorizontal(false);
                            break;
                        case Q_UP:
                            swipeVertically(true);
                            break;
                        case Q_DOWN:
                            swipeVertically(false);
                            break;
                    }
                    queueSwipe = -1;
                }

                // For a right move from origX 240 with the offset at 26.5, pos.x is 266.5; a left
                // move gives 213.5.
                pos.set(origX + horizontalTween.getX() * (moveRight ? 1 : -1), origY + verticalTween.getX() * (moveUp ? 1 : -1));
            }
            transition.update(delta);

            // The exit button is ignored while the instructions panel is up.
            if (justTouched && exitCirc.contains(x, y) && !instructions) leave();

            updateInstructions();
        }
    }

    @Override
    public void draw() {
        b.setProjectionMatrix(cam.combined);
        b.begin();
        b.disableBlending();
        // The background is drawn with blending off because it is opaque, then blending is
        // restored for sprites.
        b.draw(backgroundR, 0, 0);
        b.enableBlending();

        if (coinActive)
            m.drawTexture(a.coinR[0], coinBounds.x, coinBounds.y, false, false, coinSize, 0);

        // Grass trails are drawn before the character and tractors after it, so the trails pass
        // under the character and the tractors over it.
        for (Tractor t : tractors) {
            t.drawGrass();
        }
        g.meep.setSize(0.3f);
        g.meep.draw(pos.x, pos.y - 21, delta);
        g.meep.moveEyesRandomly(delta);

        for (Tractor t : tractors) {
            t.draw();
        }

        g.renderFlyingCoins();

        drawDefaultUI();

        drawInstructions();

        b.end();

        // Called after b.end because drawGameOver draws the transition and opens its own batch for
        // the text.
        drawGameOver();
    }

    private void drawDebug() {
        Gdx.gl.glEnable(GL20.GL_BLEND);

        debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
        debug.updateMatrices();
        debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
        debug.begin(ShapeRenderer.ShapeType.Filled);

        debug.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    void updateInstructions() {
        // At 2 per second the panel fades in or out in half a second.
        float instrAlphSpd = 2;
        if (instructions && instrAlpha < 1) {
            instrAlpha += delta * instrAlphSpd;
            if (instrAlpha > 1) instrAlpha = 1;
        }
        if (!instructions && instrAlpha > 0) {
            instrAlpha -= delta * instrAlphSpd;
            if (instrAlpha < 0) {
                instrAlpha = 0;
            }
        }
        // Buttons respond only when the panel is at least 95% visible, so taps during a fade are
        // ignored.
        if (justTouched && instrAlpha >= 0.95f) {
            if (playCirc.contains(x, y)) {
                instructions = false;
            } else if (closeCirc.contains(x, y)) {
                leave();
            }
        }
    }

    void leave() {
        g.roomToLoad = g.arcade;
        g.roomTransition.start(Game.ROOM_TO_ROOM);
        // Clearing the input processor stops flings from reaching this room during the room
        // transition.
        Gdx.input.setInputProcessor(null);
    }

    void reset() {
        coinT = 2;
        gameOver = false;
        tweening = false;
        coinActive = false;
        coinSize = 0;
        // Running tweens are killed so their updates or completion callbacks cannot move the
        // character or clear tweening after the reset.
        m.tweenManager.killTarget(horizontalTween);
        m.tweenManager.killTarget(verticalTween);
        horizontalTween.setX(0);
        verticalTween.setX(0);
        // The character starts on the centre cell (240, 362) with its targets equal to its
        // position, so the first swipe is accepted at once.
        pos.set(WIDTH / 2f, 362);
        queueSwipe = -1;
        origX = targetX = pos.x;
        origY = targetY = pos.y;
        timeElapsed = 0;
        tractors.clear();
    }

    /**
     * Order matters: the instructions are shown at full alpha, then state is reset, then asset
     * loading begins, and update waits on that loading before any play.
     */
    @Override
    public void load() {
        g.room = this;
        g.m.setOrientation(true);
        Gdx.input.setInputProcessor(detector);

        instrAlpha = 1;
        instructions = true;
        reset();
        loadAssets();
    }

    private void loadAssets() {
        loadingAssets = true;
        Tools.setupMeepForLoadingScreen(g.meep);
        manager.load("music/music" + MUSIC + ".mp3", Music.class);
        manager.load("arcade/" + folder + "/items.atlas", TextureAtlas.class);
    }

    private void updateAssets() {
        // manager.update returns true only once every queued asset is loaded; regions are fetched
        // from the atlas after that and loadingAssets is cleared.
        loadingProgress = manager.getProgress();
        if (manager.update()) {
            a.setMusic(manager.get("music/music" + MUSIC + ".mp3", Music.class));

            TextureAtlas atlas = manager.get("arcade/" + folder + "/items.atlas", TextureAtlas.class);

            backgroundR = atlas.findRegion("background");
            instructionsR = atlas.findRegion("instructions");
            Tools.loadArray(atlas, tractorR, "tractor");
            loadingAssets = false;
        }
    }

    private void gameOver() {
        gameOver = true;
        // The transition's listener calls reset, which clears gameOver and starts a new round.
        transition.start(0);
    }

    @Override
    public void dispose() {
        manager.clear();
        a.music.dispose();
    }

    private void drawGameOver() {
        transition.draw();
        if (gameOver) {
            b.begin();
            a.font.setColor(1, 1, 1, 1);
            a.font.getData().setScale(1);
            a.font.draw(b, "Game\nOver", 0, HEIGHT - 340, WIDTH, Align.center, true);
            b.end();
        }
    }

    void drawDefaultUI() {
        // The exit button fades out as the instructions fade in, because its alpha is 1 -
        // instrAlpha.
        b.setColor(1, 1, 1, 1 - instrAlpha);
        m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y, false, false, 1, 0);

        b.setColor(1, 1, 1, 1);
        g.drawCoins(-2, HEIGHT - 635, false);
    }

    void drawInstructions() {
        if (instrAlpha != 0) {
            b.setColor(1, 1, 1, instrAlpha);
            // The panel is scaled by instrAlpha about its own centre, so it shrinks as it fades.
            // It is centred horizontally on x 245 with its bottom at y 200.
            b.draw(instructionsR, 245 - a.w(instructionsR) / 2f, 200, a.w(instructionsR) / 2f, a.h(instructionsR) / 2f, a.w(instructionsR), a.h(instructionsR), instrAlpha, instrAlpha, 0);
            b.setColor(1, 1, 1, 1);
        }
    }

    /**
     * One obstacle that enters 30 px off-screen on a random side, drives straight across at 192
     * px/s along one grid row or column, and trails a grass effect.
     */
    class Tractor {

        static final int RIGHT = 0;
        static final int LEFT = 1;
        static final int UP = 2;
        static final int DOWN = 3;

        Circle bounds = new Circle();
        boolean active = true;
        int color, direction;
        int rotation;
        /**
         * Update steps the tractor only once this is not positive; it starts at 0 and is only ever
         * decremented.
         */
        float delay;
        float speed;
        ParticleEffectPool.PooledEffect particle;


        Tractor() {
            color = MathUtils.random(2);
            direction = MathUtils.random(3);
            speed = 192;
            particle = grassPool.obtain();
            particle.reset();
            for (int i = 0; i < particle.getEmitters().size; i++) {
                ParticleEmitter e = particle.getEmitters().get(i);
                // Every emitter of the pooled effect is tinted the same grey.
                e.getTint().setColors(new float[]{0.7f, 0.7f, 0.7f, 1});
            }
            // Each case sets the sprite rotation and start position and aims the grass emission
            // opposite to the direction of travel. For RIGHT the tractor starts at x -30 and emits
            // between 150 and 210 degrees, that is leftwards. UP leaves rotation at its default of
            // 0.
            switch (direction) {
                case RIGHT: {
                    rotation = -90;
                    // Horizontal tractors use rows 305, about 358 and about 412, close to the
                    // character's rows.
                    bounds.set(-30, 305 + MathUtils.random(2) * WIDTH / 9f, 20);
                    for (int i = 0; i < particle.getEmitters().size; i++) {
                        ParticleEmitter e = particle.getEmitters().get(i);
                        e.getAngle().setHigh(150, 210);
                    }
                    break;
                }
                case LEFT: {
                    rotation = 90;
                    bounds.set(510, 305 + MathUtils.random(2) * WIDTH / 9f, 20);
                    for (int i = 0; i < particle.getEmitters().size; i++) {
                        ParticleEmitter e = particle.getEmitters().get(i);
                        e.getAngle().setHigh(-30, 30);
                    }
                    break;
                }
                case UP: {
                    // Vertical tractors use the same three columns as coins and the character.
                    bounds.set(MathUtils.random(2) * WIDTH / 9f + 187, -30, 20);
                    for (int i = 0; i < particle.getEmitters().size; i++) {
                        ParticleEmitter e = particle.getEmitters().get(i);
                        e.getAngle().setHigh(240, 300);
                    }
                    break;
                }
                case DOWN: {
                    rotation = 180;
                    bounds.set(MathUtils.random(2) * WIDTH / 9f + 187, HEIGHT + 30, 20);
                    for (int i = 0; i < particle.getEmitters().size; i++) {
                        ParticleEmitter e = particle.getEmitters().get(i);
                        e.getAngle().setHigh(60, 120);
                    }
                    break;
                }
            }
        }

        void update() {
            delay -= delta;
            if (!(delay > 0)) {
                // The grass effect runs at 1.5 times game speed.
                particle.update(delta * 1.5f);
                // The hit test uses the player's position from the previous frame.
                if (Intersector.overlaps(playerBounds, bounds)) {
                    gameOver();
                    g.playSound(a.ouchS, 1);
                }

                float offset = 150;
                switch (direction) {
                    case RIGHT:
                        bounds.x += delta * speed;
                        // The trail is placed 10 px behind and below the centre for horizontal
                        // travel. For vertical travel it sits at the centre.
                        particle.setPosition(bounds.x - 10, bounds.y - 10);
                        // A tractor is removed once it is 150 px past the far edge. A RIGHT
                        // tractor starting at -30 passes x 630 after about 3.1 s at 192 px/s.
                        if (bounds.x > WIDTH + offset) active = false;
                        break;
                    case LEFT:
                        bounds.x -= delta * speed;
                        particle.setPosition(bounds.x + 10, bounds.y - 10);
                        if (bounds.x < -offset) active = false;
                        break;
                    case UP:
                        bounds.y += delta * speed;
                        particle.setPosition(bounds.x, bounds.y);
                        if (bounds.y > HEIGHT + offset) active = false;
                        break;
                    case DOWN:
                        bounds.y -= delta * speed;
                        particle.setPosition(bounds.x, bounds.y);
                        if (bounds.y < -offset) active = false;
                        break;
                }
            }
        }

        void drawGrass() {
            particle.draw(b);
        }

        void draw() {
            // color is 0 to 2 and picks one of the three tractor regions loaded into tractorR.
            m.drawTexture(tractorR[color], bounds.x, bounds.y, false, false, 1, rotation);
        }
    }
}
