/*
 * The larger zombie: a dynamic Box2D body with a looping walk sprite, built from a torso fixture
 * tagged "enemy" and a head fixture tagged "head" above it. Each frame the caller passes an
 * elapsed time and a delta to updateSprite, which moves the sprite onto the body. Once other code
 * relabels the body's user data "toDelete", updateSprite also fades the sprite out, and isDead
 * turns true after just over a second. Callers read isDead, and the stuffSpawned flag they set
 * themselves, to decide when to remove it and whether its drops already exist.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.pelrolor.runner.MainGame;

import java.util.Random;

public class BigEnemy {
    private Body body;
    private Sprite sprite;
    private boolean dead = false;
    private boolean goingToDeath = false;
    private boolean stuffSpawned = false;
    private TextureAtlas atlas;
    private Animation<TextureRegion> walkAnimation;
    private float timeAfterDeath;
    private float startAnimTime;
    private float speed;
    private Random rand;

    public BigEnemy(World world, Vector2 position, MainGame game) {
        atlas = game.getAssetsManager().getBigZombieAtlas();
        TextureRegion[] runAnimationFrames = new TextureRegion[3];

        // Frames are looked up as "zombie1" to "zombie3"; the index starts at 1 to match those
        // names, so the array slot is i - 1.
        for (int i = 1; i < 4; i++) {
            runAnimationFrames[i - 1] = atlas.findRegion("zombie" + i);
        }


        // Each frame lasts 1/15 s, so the three-frame loop plays five times a second.
        walkAnimation = new Animation(1 / 15f, runAnimationFrames);
        walkAnimation.setPlayMode(Animation.PlayMode.LOOP);
        sprite = new Sprite(walkAnimation.getKeyFrame(0f));
        sprite.setSize(3f, 4f);
        rand = new Random();
        // Random offset of 0.0 to 0.9 s in steps of 0.1, added to the shared time in updateSprite
        // so zombies spawned together don't walk in step.
        startAnimTime = rand.nextInt(10) / 10f;

        BodyDef bdef = new BodyDef();
        bdef.type = BodyDef.BodyType.DynamicBody;
        bdef.position.set(position);

        body = world.createBody(bdef);

        PolygonShape shape = new PolygonShape();
        // Half extents, so the torso is 1.2 wide and 2.4 tall, centred on the body position.
        shape.setAsBox(0.6f, 1.2f);
        FixtureDef fdef = new FixtureDef();
        fdef.shape = shape;
        fdef.density = 2.5f;
        // Zero friction lets the torso slide along the ground at the velocity given by setSpeed
        // instead of being slowed by contact.
        fdef.friction = 0f;
        fdef.restitution = 0f;
        body.createFixture(fdef).setUserData("enemy");
        // Fixed rotation keeps the upright box from tipping when it is pushed or hit.
        body.setFixedRotation(true);

        // The same shape object is redefined as a 1.6 by 0.8 box centred 2.3 units above the body;
        // the first fixture already holds its own copy of the earlier geometry.
        shape.setAsBox(0.8f, 0.4f, new Vector2(0, 2.3f), 0f);
        fdef.shape = shape;
        fdef.density = 2.5f;
        fdef.friction = 1f;
        fdef.restitution = 0.2f;
        // The top fixture gets its own tag so contacts with it can be told apart from contacts
        // with the torso.
        body.createFixture(fdef).setUserData("head");

        body.setUserData("enemy");

        // The shape is only needed while fixtures are created, so its native memory is freed here.
        shape.dispose();
    }

    public Body getBody() {
        return body;
    }

    public void updateSprite(float time, float delta) {
        if (body.getUserData() != null && body.getUserData().equals("toDelete")) {
            goingToDeath = true;

            timeAfterDeath += delta;
            // Death lasts until more than one second of delta has built up after the "toDelete"
            // mark.
            if (timeAfterDeath > 1)
                dead = true;
        }

        TextureRegion frame = walkAnimation.getKeyFrame(startAnimTime + time);
        sprite.setRegion(frame);
        // The drawn size (4 by 5.2) is larger than the constructor's 3 by 4 and is set again after
        // each setRegion.
        sprite.setSize(4f, 5.2f);
        sprite.setOriginCenter();
        // Centred horizontally on the body and lowered by a quarter of its height: 5.2 / 4 = 1.3
        // units below the body centre, just under the torso's bottom edge at 1.2.
        sprite.setPosition(body.getPosition().x - sprite.getWidth() / 2, body.getPosition().y - sprite.getHeight() / 4);
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);

        // Alpha follows cos(1.5 * t): 1 at the mark, about 0.07 at t = 1 s (cos 1.5), when dead
        // becomes true.
        if (isGoingToDeath())
            sprite.setAlpha((float) Math.cos(timeAfterDeath * 1.5f));
    }

    public void render(SpriteBatch batch) {
        sprite.draw(batch);
    }

    public void setStuffSpawned(boolean stuffSpawned) {
        this.stuffSpawned = stuffSpawned;
    }

    public void setSpeed(float speed) {
        // The current vertical velocity is kept so a fall or jump isn't cancelled by a change of
        // speed.
        body.setLinearVelocity(speed, body.getLinearVelocity().y);
        this.speed = speed;
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isStuffSpawned() {
        return stuffSpawned;
    }

    public boolean isGoingToDeath() {
        return goingToDeath;
    }

    public float getSpeed() {
        return speed;
    }

    public TextureAtlas getAtlas() {
        return atlas;
    }
}
