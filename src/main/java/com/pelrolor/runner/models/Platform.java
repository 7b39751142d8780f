/*
 * Pairs a kinematic Box2D box used as a ground platform with a sprite drawn over it. updateSprite
 * copies the body's position and angle onto the sprite before render draws it. regenerateSprite
 * swaps the sprite's image for another numbered platform texture, either picked at random from the
 * shared seed list or given directly.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.Random;

public class Platform {
    private Body body;
    private Sprite sprite;
    private int seed;
    private ArrayList<Integer> seeds;

    public Platform(World world, Vector2 pos, ArrayList<Integer> seeds){
        this.seeds = seeds;
        BodyDef ground = new BodyDef();
        ground.type = BodyDef.BodyType.KinematicBody;
        ground.position.set(pos);
        body = world.createBody(ground);
        PolygonShape shape = new PolygonShape();
        // Half-extents come from Constants, and the box is centred on the body with no rotation.
        shape.setAsBox(Constants.platformWidth, Constants.platformHeight, new Vector2(0,0), 0);
        FixtureDef fDef = new FixtureDef();
        fDef.shape = shape;
        fDef.density = 2.5f;
        // Friction 1 and zero restitution give grip and no bounce.
        fDef.friction = 1f;
        fDef.restitution=0;
        body.createFixture(fDef).setUserData("platform");
        body.setUserData("platform");
        body.setFixedRotation(true);
        // The fixture keeps its own copy of the shape, so it can be freed here.
        shape.dispose();
        sprite = new Sprite(new Texture("platform1.png"));
        sprite.setSize(80,22);
    }
    public void rebuildPlatform(){

    }
    public Body getBody() {
        return body;
    }
    public void updateSprite(){
        sprite.setPosition(body.getPosition().x - sprite.getWidth() / 2,
                body.getPosition().y - sprite.getHeight() / 2);
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }
    public void render(SpriteBatch sb){
        sprite.draw(sb);
    }

    public void regenerateSprite(){
        // The current texture is disposed before the next is loaded, so each swap frees the
        // previous image.
        sprite.getTexture().dispose();
        Random random = new Random();
        // seeds must not be empty, because nextInt(0) throws IllegalArgumentException.
        int ind = random.nextInt(seeds.size());
        seed = seeds.get(ind);
        // The 80 by 22 drawn size set in the constructor is kept; only the image changes.
        sprite.setRegion(new Texture("platform" + seed + ".png"));
    }

    /**
     * Leaves the seed field unchanged, so getSeed reports this choice only after setSeed.
     */
    public void regenerateSprite(int seed){
        sprite.getTexture().dispose();
        sprite.setRegion(new Texture("platform" + seed + ".png"));
    }

    public int getSeed() {
        return seed;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public Sprite getSprite() {
        return sprite;
    }
}
