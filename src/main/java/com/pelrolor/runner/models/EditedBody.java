/*
 * A Body subclass that only passes the world and native address to Body's constructor and adds
 * nothing else.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

public class EditedBody extends Body {

    public EditedBody(World world, long addr) {
        super(world, addr);
    }
}
