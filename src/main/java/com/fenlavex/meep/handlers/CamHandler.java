/*
 * Moves an OrthographicCamera toward a requested position and zoom by easing a fixed fraction on
 * each update when easing is on. It then clamps the camera inside the configured world bounds and
 * recomputes its matrices. Callers set the bounds, place the camera with setValues, steer it with
 * setTarget, and call update every frame.
 */
package com.fenlavex.meep.handlers;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class CamHandler {
    private OrthographicCamera cam;

    private float minX, maxX;
    private float minY, maxY;

    /**
     * Current eased position; of lerpZoom only x is used, and it holds the eased zoom.
     */
    Vector2 lerp = new Vector2();
    Vector2 lerpZoom = new Vector2();

    Vector2 lerpTarget = new Vector2();
    Vector2 lerpZoomTarget = new Vector2();

    private float camOffsetX, camOffsetY;

    boolean lerpEnabled;
    public CamHandler(OrthographicCamera cam, boolean lerpEnabled){
        this.cam = cam;
        this.lerpEnabled = lerpEnabled;
    }
    public void setValues(float x, float y, float zoom){
        cam.position.x = x;
        cam.position.y = y;

        lerpTarget.x = lerp.x = x;
        lerpTarget.y = lerp.y = y;

        lerpZoom.x = lerpZoomTarget.x = cam.zoom;
    }
    public void setScreenLimits(float minX, float maxX, float minY, float maxY){
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }
    public void setTarget(float x, float y, float zoom){
        lerpTarget.x = x;
        lerpTarget.y = y;

        lerpZoomTarget.x = zoom;
    }
    public OrthographicCamera getCam(){
        return cam;
    }
    public void update() {
        if(lerpEnabled){
            // Each call covers 8.5% of the remaining gap, counted per call rather than per second:
            // easing x from 0 toward 100 gives 8.5, then about 16.3.
            float lerpSpd = .085f;

            lerp.lerp(lerpTarget, lerpSpd);
            lerpZoom.lerp(lerpZoomTarget, lerpSpd);

            cam.position.x = lerp.x;
            cam.position.y = lerp.y;
            cam.zoom = lerpZoom.x;
        }

        // Clamping runs after easing, and also when easing is off, so a directly set position
        // still passes through the bounds.
        limits();

        cam.update();
    }
    void limits(){
        // The visible half-extent in world units grows with zoom: an 800-wide viewport at zoom 1
        // gives 400, so with bounds 0–2000 x is held to 400–1600.
        float camHalfWidth = (cam.viewportWidth / 2) * cam.zoom;
        float camHalfHeight = (cam.viewportHeight / 2) * cam.zoom;
        cam.position.x = MathUtils.clamp(cam.position.x, minX + camHalfWidth, maxX - camHalfWidth);
        cam.position.y = MathUtils.clamp(cam.position.y, minY + camHalfHeight, maxY - camHalfHeight);
    }
}
