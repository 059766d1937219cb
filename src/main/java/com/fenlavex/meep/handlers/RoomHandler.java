/*
 * Base for each game screen: the constructor copies the Game's shared batch, assets, main,
 * preferences and platform communicator into public fields. Subclasses supply loading, per-frame
 * update with elapsed time, drawing and disposal.
 */
package com.fenlavex.meep.handlers;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.Main;
import com.fenlavex.meep.interfaces.Communicator;
import com.fenlavex.meep.utils.Assets;

public abstract class RoomHandler {
    public Game g;
    public SpriteBatch b;
    public Assets a;
    public Main m;
    public Preferences prefs;

    public Communicator communicator;

    /**
     * Nothing here writes these, so they stay false and 0 until code elsewhere sets them.
     */
    public boolean loadingAssets;
    public float loadingProgress;

    public boolean landscape;
    public RoomHandler(Game game){
        this.g = game;
        this.b = game.b;
        this.a = game.a;
        this.m = game.m;
        this.prefs = game.prefs;
        this.communicator = game.communicator;
    }
    public abstract void load();
    public abstract void update(float delta);
    public abstract void draw();
    public abstract void dispose();
}
