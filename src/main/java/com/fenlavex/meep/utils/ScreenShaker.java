/*
 * Shakes a camera by moving it to random points around a fixed rest position of (240, 400), with
 * strength shrinking linearly over the shake time. rumbleScreen starts a shake, and update must
 * run each frame to move the camera and finally put it back at rest.
 */
package com.fenlavex.meep.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

public class ScreenShaker {
    private float rumbleT, totalRumbleT;         //time stuff
    private boolean resetScreen;
    private float rumblePower;
    private Random gen;
    private OrthographicCamera cam;

    public ScreenShaker(OrthographicCamera cam) {
        this.cam = cam;
        gen = new Random();
    }

    public void update(float delta) {
        if (rumbleT > 0) {
            float currentRumblePower = rumblePower * (rumbleT / totalRumbleT);
            float rumbleX = 240 + (gen.nextFloat() - 0.5f) * 2 * currentRumblePower;
            float rumbleY = 400 + (gen.nextFloat() - 0.5f) * 2 * currentRumblePower;

            cam.position.x = rumbleX;
            cam.position.y = rumbleY;
            cam.update();

            rumbleT -= delta;

            // The reset waits for the next update, so the last jittered frame is still shown
            // before the camera returns to rest.
            if (rumbleT <= 0)
                resetScreen = true;

        } else if (resetScreen) {
            resetScreen = false;
            cam.position.x = 240;
            cam.position.y = 400;
            cam.update();
        }
    }

    public void rumbleScreen(float time, float pixelOffset) {
        //0 means off, higher numbers = more rumbling of the screen
        //rumbles the screen by playing with the camera position

        if (time < rumbleT) //if already rumbling
        {
            //do nothing
        } else {
            rumblePower = pixelOffset;
            totalRumbleT = time;
            rumbleT = time;
        }
    }
}
