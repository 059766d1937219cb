/*
 * Throws a texture upward in a random arc that falls under gravity and fades, and marks it
 * inactive once its starting duration runs out. update advances position and fade each frame, and
 * draw renders it with that fade.
 */
package com.fenlavex.meep.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.meep.Game;

import java.util.Random;

public class FlyingObject extends BaseClass {
    public boolean active;
    TextureRegion texture;
    Vector2 pos, vel;
    float scale, alpha, gravity, delta;
    Random gen;

    public FlyingObject(Game game, TextureRegion texture, float x, float y, float scale, float duration) {
        super(game);
        gen = new Random();
        pos = new Vector2();
        vel = new Vector2();
        this.texture = texture;
        this.scale = scale;
        active = true;
        // The duration doubles as alpha, so with duration 2 the object stays fully opaque for
        // about one second (draw clamps alpha to 1), then fades over the last second.
        alpha = duration;
        pos.set(x, y);

        gravity = 9;
        // Horizontal speed is 30 to 170 in either direction, and vertical speed starts at 220 to
        // 320 upward.
        vel.x = gen.nextFloat() * 140 + 30;
        if (gen.nextBoolean())
            vel.x *= -1;

        vel.y = gen.nextFloat() * 100 + 220;
    }

    public void update(float d) {
        delta = d;
        // Gravity 9 scaled by 50 takes 450 units/s off vertical speed each second, and the fall
        // speed is capped at 600.
        vel.y -= gravity * delta * 50;

        float velLimit = 600;
        if (vel.y < -velLimit)
            vel.y = -velLimit;

        alpha -= delta;
        if (alpha < 0) {
            alpha = 0;
            active = false;
        }

        pos.x += vel.x * delta;
        pos.y += vel.y * delta;
    }

    public void draw() {
        float al = alpha;
        if (al > 1) {
            al = 1;
        }

        b.setColor(1, 1, 1, al);
        m.drawTexture(texture, pos.x, pos.y, false, false, scale, 0);
        b.setColor(1, 1, 1, 1);
    }
}
