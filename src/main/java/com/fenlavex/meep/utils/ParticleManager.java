package com.fenlavex.meep.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.meep.Game;

public class ParticleManager extends BaseClass {
    ParticleEffectPool fxPool;
    Array<Particle> particles = new Array<>();

    public ParticleManager(Game game, String name, int maxCapacity) {
        super(game);
        ParticleEffect fx = new ParticleEffect();
        fx.load(Gdx.files.internal("particles/" + name), Gdx.files.internal("particles"));

        // The pool's free list starts with room for 5 effects and keeps at most maxCapacity
        // freed ones. Every copy comes from this one loaded effect.
        fxPool = new ParticleEffectPool(fx, 5, maxCapacity);
    }

    public void update(float delta) {
        for (int i = particles.size - 1; i >= 0; i--) {
            Particle particle = particles.get(i);
        }
    }
}
