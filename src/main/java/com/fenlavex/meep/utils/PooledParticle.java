/*
 * Holds a pooled particle effect anchored at a start point. Each draw moves it vertically by an
 * offset from that point, then advances and draws it by delta.
 */
package com.fenlavex.meep.utils;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class PooledParticle {
    public ParticleEffectPool.PooledEffect fx;
    float startX, startY;

    public PooledParticle(ParticleEffectPool.PooledEffect fx, float startX, float startY) {
        this.startX = startX;
        this.startY = startY;
        this.fx = fx;
        fx.setPosition(startX, startY);

    }

    public void draw(SpriteBatch b, float delta, float yOffset) {
        fx.setPosition(startX, startY + yOffset);
        fx.draw(b, delta);
    }
}
