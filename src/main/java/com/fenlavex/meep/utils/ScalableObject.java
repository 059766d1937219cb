/*
 * Draws a texture region bottom-centred on a position while its x and y scales oscillate around 1.
 * update advances an angle by speed degrees per second, and draw uses the resulting scales.
 */
package com.fenlavex.meep.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.meep.Game;

public class ScalableObject extends BaseClass {
    float scaleX, scaleY, posX, posY, scaleAmpX, scaleAmpY, speed, deg;

    public ScalableObject(Game g, float posX, float posY) {
        super(g);
        scaleX = 1;
        scaleY = 1;

        this.posX = posX;
        this.posY = posY;

        speed = 100;
        // The defaults give only a vertical bob: height swings between 0.95 and 1.05 of normal,
        // one cycle every 3.6 s at speed 100.
        scaleAmpY = 0.05f;
        scaleAmpX = 0;
    }

    public void setExtras(float speed, float scaleAmpX, float scaleAmpY) {
        this.scaleAmpX = scaleAmpX;
        this.scaleAmpY = scaleAmpY;
        this.speed = speed;
    }

    public void setX(float posX) {
        this.posX = posX;
    }

    public void setY(float posY) {
        this.posY = posY;
    }

    public void update(float delta) {
        deg += speed * delta;
        scaleX = MathUtils.cosDeg(deg) * scaleAmpX + 1;
        scaleY = MathUtils.sinDeg(deg) * scaleAmpY + 1;
    }

    public void draw(TextureRegion region) {
        b.draw(region, posX - a.w(region) / 2f, posY,
                a.w(region) / 2f, 0,
                a.w(region), a.h(region), scaleX, scaleY, 0);
    }
}
