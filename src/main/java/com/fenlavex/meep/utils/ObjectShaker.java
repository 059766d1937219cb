/*
 * Produces a random x/y jitter offset that shrinks linearly to zero over a set time. Callers start
 * it with shake, call update each frame, and read x, y and active.
 */
package com.fenlavex.meep.utils;

import java.util.Random;

public class ObjectShaker {
    public float x, y;
    private float rumbleT, rumbleTotal;         //time stuff
    private float rumblePower;
    private Random gen;
    public boolean active;

    public ObjectShaker() {
        gen = new Random();
    }

    public void update(float delta) {
        if (rumbleT > 0) {
            // Strength scales with remaining time, so power 10 over 2 s gives offsets within ±5
            // after 1 s.
            float currentRumblePower = rumblePower * (rumbleT / rumbleTotal);
            x = (gen.nextFloat() - 0.5f) * 2 * currentRumblePower;
            y = (gen.nextFloat() - 0.5f) * 2 * currentRumblePower;

            rumbleT -= delta;

            if (rumbleT <= 0) {
                x = 0;
                y = 0;
                active = false;
            }

        }
    }

    /**
     * A shake shorter than the time left on the current one is ignored; otherwise it restarts with
     * the new power and duration.
     */
    public void shake(float time, float pixelOffset) {
        //shakes the x/y offset, higher numbers = stronger shake which fades out over time

        if (time < rumbleT) //if already rumbling
        {
            //do nothing
        } else {
            active = true;
            rumblePower = pixelOffset;
            rumbleTotal = time;
            rumbleT = time;
        }
    }
}
