/*
 * Loads a libGDX particle effect file by name from the internal particles folder, with its images
 * from the same folder. Position, update, draw and dispose calls are passed on to that effect.
 */
package com.fenlavex.meep.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.fenlavex.meep.Game;

public class Particle extends BaseClass {
    ParticleEffect effect;

    public Particle(Game game, String name, float posX, float posY) {
        super(game);
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal("particles/" + name), Gdx.files.internal("particles/"));
        setPosition(posX, posY);
    }

    public void setAlpha(float alpha) {
        for (int i = 0; i < effect.getEmitters().size; i++) {
            ParticleEmitter e = effect.getEmitters().get(i);
            // Sets each emitter's high transparency value; any alpha under 0.1 becomes 0 so the
            // effect disappears fully.
            e.getTransparency().setHigh(alpha < 0.1f ? 0f : alpha);
        }
    }

    public void setPosition(float x, float y) {
        effect.setPosition(x, y);
    }

    public void dispose() {
        effect.dispose();
    }

    public void update(float delta) {
        effect.update(delta);
    }

    public void draw() {
        effect.draw(b);
    }
}
