/*
 * Wraps a Spine skeleton and its animation state as one menu entry. Construction fixes its
 * vertical position and starts a looping default animation, and setPosX sets its base horizontal
 * spot. Each draw call shifts it by a scroll offset, advances and applies the animation, then
 * renders it.
 */
package com.fenlavex.meep.utils;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.meep.Game;

public class MenuObject extends BaseClass {
    //an object in the menu, which can be animated using spine
    AnimationState state;
    Skeleton skel;
    public int id, menuGroup;
    float posX;


    public MenuObject(Game game, SkeletonData d, int id, float posY, String defaultAnimation) {
        super(game);
        this.id = id;
        // Entries are grouped in fours by integer division, so ids 0–3 are group 0 and id 7 is in
        // group 1.
        menuGroup = id / 4;

        skel = new Skeleton(d);
        skel.setY(posY);

        state = new AnimationState(new AnimationStateData(d));

        setAnimation(defaultAnimation, true);
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public Skeleton getSkel() {
        return skel;
    }

    public void setAnimation(String animation, boolean loop) {
        state.setAnimation(0, animation, loop);
    }

    public void addAnimation(String animation, boolean loop) {
        state.addAnimation(0, animation, loop, 0);
    }

    public void draw(float delta, float xOffset) {
        skel.setX(posX + xOffset);
        // The animation must be updated and applied before updateWorldTransform so that the render
        // uses this frame's pose.
        state.update(delta);
        state.apply(skel);
        skel.updateWorldTransform();
        g.renderer.draw(b, skel);

        if (id == 7) { //these entries get the pvp room icon on top
            m.drawTexture(a.pvpRoomR, posX + xOffset + 22, 24, false, false, 0.7f, 0);
        } else if (id == 10) {
            m.drawTexture(a.pvpRoomR, posX + xOffset - 15, 28, false, false, 0.7f, 0);
        }

    }
}
