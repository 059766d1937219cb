package com.fenlavex.meep.utils;

import com.badlogic.gdx.utils.Align;
import com.fenlavex.meep.Main;

public class FloatingText {
    //the class used to draw text which floats upwards and fades out
    Main main;
    Assets assets;
    public float posX, posY, alpha;
    String msg;
    private float timer, duration;

    public FloatingText(Main main, float x, float y, String msg, float duration) {
        this.main = main;
        assets = main.a;
        this.msg = msg;

        posX = x;
        posY = y;

        alpha = 1;
        timer = duration;
    }

    public void update(float delta) {
        float fadeTime = 0.4f;

        if (timer > duration) {
            timer -= delta;
            posY += 100 * delta;                //the drifting speed

            if (timer <= fadeTime)
                alpha -= delta / fadeTime;              //how long to fade it out

            if (timer <= duration)
                timer = 0;

            if (alpha < 0)
                alpha = 0;
        }
    }

    public void draw() {
        // The font is shared, so scale and colour changes reach other text. Colour is reset to
        // opaque afterwards, but the 0.5 scale is not.
        assets.font.getData().setScale(0.5f);
        assets.font.setColor(1, 1, 1, alpha);
        // The text wraps in a 400-wide box centred on posX (hence the -200), each line centred.
        assets.font.draw(main.b, msg, posX - 200, posY, 400, Align.center, true);
        assets.font.setColor(1, 1, 1, 1);

    }
}
