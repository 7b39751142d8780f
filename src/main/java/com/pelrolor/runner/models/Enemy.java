/*
 * The regular zombie: the same two-fixture dynamic body and fade-out death as BigEnemy, with a
 * 2-unit-tall torso, a six-frame walk loop and an optional shield overlay animated in step with
 * the walk. updateSprite places both sprites from the body each frame. render draws the shield
 * over the zombie only while withShield is true, and setWithShield can switch it off later.
 * decHealth only counts bullet hits, which callers read through getBulletsShooted; setCanJump
 * resets jumpCount to zero.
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

public class Enemy {
    private boolean withShield;
    private Body body;
    private Sprite sprite, shieldSprite;
    private boolean dead = false;
    private boolean goingToDeath = false;
    private boolean stuffSpawned = false;
    private TextureAtlas atlas;
    private Animation<TextureRegion> walkAnimation;
    private Animation<TextureRegion> shieldAnimation;
    private float timeAfterDeath;
    private float startAnimTime;
    private float speed;
    private int jumpCount = 0;
    private Random rand;
    private boolean goingBackwards = false;

    private int bulletsShooted = 0;

    public Enemy(World world, Vector2 position, MainGame game, boolean withShield) {
        this.withShield = withShield;
        atlas = game.getAssetsManager().getZombieAtlas();


        // Both arrays are filled in one loop from "zombie1" to "zombie6" and "shield1" to
        // "shield6", so the two animations have the same length.
        TextureRegion[] runAnimationFrames = new TextureRegion[6];
        TextureRegion[] shieldAnimationFrames = new TextureRegion[6];

        for (int i = 1; i < 7; i++) {
            runAnimationFrames[i - 1] = atlas.findRegion("zombie" + i);
            shieldAnimationFrames[i - 1] = atlas.findRegion("shield" + i);
        }

        // Each frame lasts 1/15 s, so one six-frame cycle takes 0.4 s; the shield uses the same
        // timing so the two stay aligned.
        walkAnimation = new Animation(1 / 15f, runAnimationFrames);
        walkAnimation.setPlayMode(Animation.PlayMode.LOOP);

        shieldAnimation = new Animation(1 / 15f, shieldAnimationFrames);
        shieldAnimation.setPlayMode(Animation.PlayMode.LOOP);

        sprite = new Sprite(walkAnimation.getKeyFrame(0f));
        sprite.setSize(3f, 4f);
        // The shield sprite is built from a walk frame; updateSprite sets its region to a shield
        // frame each time it runs.
        shieldSprite = new Sprite(walkAnimation.getKeyFrame(0f));
        shieldSprite.setSize(3f, 4f);
        rand = new Random();
        // Random offset of 0.0 to 0.9 s in steps of 0.1, shared by both animations so they stay
        // matched while differing from other zombies.
        startAnimTime = rand.nextInt(10) / 10f;

        BodyDef bdef = new BodyDef();
        bdef.type = BodyDef.BodyType.DynamicBody;
        bdef.position.set(position);

        body = world.createBody(bdef);

        PolygonShape shape = new PolygonShape();
        // The torso is 1.2 wide and 2 tall, shorter than BigEnemy's 2.4, while the head fixture
        // below is still centred 2.3 above the body.
        shape.setAsBox(0.6f, 1f);
        FixtureDef fdef = new FixtureDef();
        fdef.shape = shape;
        fdef.density = 2.5f;
        // Zero friction lets the torso slide at the velocity set by setSpeed.
        fdef.friction = 0f;
        fdef.restitution = 0f;
        body.createFixture(fdef).setUserData("enemy");
        body.setFixedRotation(true);

        // The shape is redefined for the head fixture; the torso fixture keeps its own copy of the
        // earlier box.
        shape.setAsBox(0.8f, 0.4f, new Vector2(0, 2.3f), 0f);
        fdef.shape = shape;
        fdef.density = 2.5f;
        fdef.friction = 1f;
        fdef.restitution = 0.2f;
        body.createFixture(fdef).setUserData("head");

        // Other code replaces this tag with "toDelete" to start the death fade in updateSprite.
        body.setUserData("enemy");

        shape.dispose();
    }

    public Body getBody() {
        return body;
    }


    public void setCanJump() {
        jumpCount = 0;
    }

    public void updateSprite(float time, float delta) {
        if (body.getUserData() != null && body.getUserData().equals("toDelete")) {
            goingToDeath = true;

            timeAfterDeath += delta;
            // Death completes once more than one second of delta has built up since the mark.
            if (timeAfterDeath > 1)
                dead = true;
        }

        TextureRegion frame = walkAnimation.getKeyFrame(startAnimTime + time);
        // Both frames are taken at the same time so the shield frame always matches the walk
        // frame.
        TextureRegion shieldFrame = shieldAnimation.getKeyFrame(startAnimTime + time);

        shieldSprite.setRegion(shieldFrame);
        shieldSprite.setSize(3f, 4f);
        shieldSprite.setOriginCenter();
        // Uses the main sprite's size; both sprites are 3 by 4, so each is centred on x and sits 1
        // unit (4 / 4) below the body centre.
        shieldSprite.setPosition(body.getPosition().x - sprite.getWidth() / 2, body.getPosition().y - sprite.getHeight() / 4);
        shieldSprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);


        sprite.setRegion(frame);
        sprite.setSize(3f, 4f);
        sprite.setOriginCenter();
        sprite.setPosition(body.getPosition().x - sprite.getWidth() / 2, body.getPosition().y - sprite.getHeight() / 4);
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);

        // Only the zombie sprite fades, by cos(1.5 * t); the shield sprite keeps full alpha.
        if (isGoingToDeath())
            sprite.setAlpha((float) Math.cos(timeAfterDeath * 1.5f));
    }

    public void render(SpriteBatch batch) {
        sprite.draw(batch);
        // The shield is drawn after the zombie so it appears on top.
        if (withShield)
            shieldSprite.draw(batch);
    }

    public void setStuffSpawned(boolean stuffSpawned) {
        this.stuffSpawned = stuffSpawned;
    }

    public void setGoingBackwards(boolean goingBackwards) {
        this.goingBackwards = goingBackwards;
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

    public boolean isWithShield() {
        return withShield;
    }

    public void setWithShield(boolean withShield) {
        // Setting it to false stops render from drawing the shield, but updateSprite keeps placing
        // the shield sprite.
        this.withShield = withShield;
    }

    public void decHealth() {
        // Each call adds one hit; the death fade is started separately through the "toDelete" tag.
        bulletsShooted++;
    }

    public int getBulletsShooted() {
        return bulletsShooted;
    }
}
