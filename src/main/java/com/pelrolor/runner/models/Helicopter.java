/*
 * Runs a helicopter power-up as a Box2D kinematic body with an animated sprite, driven by one
 * timer field that also acts as its state. Above 9 the helicopter is idle, exactly 0 means
 * startFly just launched it, and values in between mean it is active. While active it steers
 * toward the player, carries the player once close with both bobbing on a sine curve, and after
 * about nine seconds of carrying flies off and releases the player with a jump. updateSprite must
 * run every frame to advance this state and to place the sprite on the body.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.audio.Music;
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

public class Helicopter {
    private Body body;
    private MainGame game;
    private float speed;
    private TextureAtlas atlas;
    private Animation<TextureRegion> mainAnimation;
    private Sprite helicopter;
    private float startAnimTime;
    Music helicopterSound;
    /**
     * Starting above 9 keeps a new helicopter idle until startFly sets the timer to 0.
     */
    private float timeAfterStart = 10;
    /**
     * -20 marks the bob centres as not yet captured, and they are set back to it on release.
     */
    private float startPositionY = -20;
    private float playerPositionY = -20;
    private Player player;
    private Vector2 startPosition;

    public Helicopter( World world, Vector2 pos, MainGame game, Player p){
        player = p;
        this.game = game;
        startPosition = pos;
        helicopterSound = game.getAssetsManager().getHelicopterSound();
        atlas = game.getAssetsManager().getHelicopterAtlas();
        // Atlas regions numbered 1 to 5 fill indices 0 to 4.
        TextureRegion[] runAnimationFrames = new TextureRegion[5];
        for(int i=1;i<6;i++){
            runAnimationFrames[i-1] = atlas.findRegion("helicopter"+i);
        }
        // Each frame lasts 1/60 s, so the five-frame reversed loop repeats every 1/12 s.
        mainAnimation = new Animation(1/60f,runAnimationFrames);
        mainAnimation.setPlayMode(Animation.PlayMode.LOOP_REVERSED);
        helicopter = new Sprite(mainAnimation.getKeyFrame(0));
        // 20 by 10 is the full size of the box below, whose half-extents are 10 by 5.
        helicopter.setSize(20,10);
        BodyDef bodyDef = new BodyDef();
        // Kinematic means it moves only by the velocities and transforms set here, never by
        // gravity or by collisions.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(pos);
        body = world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(10, 5);
        FixtureDef fDef = new FixtureDef();
        fDef.shape = shape;
        fDef.density = 2.5f;
        fDef.friction = 0;
        fDef.restitution=0;
        body.createFixture(fDef).setUserData("helicopter");
        body.setUserData("helicopter");
        body.setTransform(pos, 0);
        // The fixture keeps its own copy of the shape, so the shape can be freed here.
        shape.dispose();
    }
    public Body getBody() {
        return body;
    }
    public void updateSprite(float runTime, float delta){
        // Idle or finished state, which acts only on the first frame after the carry timer passes
        // 9 with the player aboard.
        if(timeAfterStart>9) {
            if (player.isInHelicopter()) {
                timeAfterStart +=delta;
                // Launch velocity is 20 to the right and 1+60·sin(t) upward. With t just above 9,
                // sin(t) is about 0.41, which gives roughly 26. The kinematic body keeps this
                // velocity, because the player is out on later frames and this branch then does
                // nothing.
                body.setLinearVelocity(20, (float) (1 + 2 * Math.sin(timeAfterStart) * 30));
                player.setInHelicopter(false);
                player.getBody().setLinearVelocity(0, 0);
                player.jump();
                player.setCanJump();
                // Resetting the sentinels lets the next flight capture fresh bob centres.
                startPositionY = -20;
                playerPositionY = -20;
                helicopterSound.stop();
                game.getGameScreen().setPowerUpsUsed();
            }
        } else if (timeAfterStart == 0){
            body.setTransform(startPosition, 0);
           timeAfterStart+=delta;
            if(game.getGameManager().isSoundOn()){
                helicopterSound.play();
                // Playback starts 10 s into the track.
                helicopterSound.setPosition(10f);
            }
        } else {
            // Boarding test: within 2 units horizontally and 3 units vertically of the player.
            if(Math.abs(-body.getPosition().x+player.getBody().getPosition().x)<2 )
                if(Math.abs(-body.getPosition().y+player.getBody().getPosition().y)<3) {
                    player.setInHelicopter(true);
                    player.setShielded();
                    player.setMagnetic();
                    // Centres are captured only on first contact, so later overlapping frames do
                    // not shift the bob.
                    if (startPositionY == -20) {
                        startPositionY = body.getPosition().y;
                    }
                    if (playerPositionY == -20) {
                        playerPositionY = player.getBody().getPosition().y;
                    }
                }
            // The timer advances only while the player is aboard. If the player never boards, the
            // helicopter keeps chasing.
            if(player.isInHelicopter()) {
                timeAfterStart += delta;
                // Both bodies bob by 8·sin(t/3) around their captured centres. At t ≈ 4.7 they are
                // 8 units up, and at t = 9 they are back to about +1.1. The player is pinned at
                // Constants.playerStartPosition on x.
                body.setTransform(body.getPosition().x,(float)(startPositionY+8.0* Math.sin(timeAfterStart/3.0f)),0);
                player.getBody().setTransform(Constants.playerStartPosition, (float)(playerPositionY+8.0* Math.sin(timeAfterStart/3.0f)),0);
                player.setArmored(true);
            }
            // The chase velocity equals the offset to the player, so speed drops while closing in:
            // at 10 units away it moves at 10 units/s.
            if (!player.isInHelicopter())
                body.setLinearVelocity(-body.getPosition().x+player.getBody().getPosition().x,-body.getPosition().y+player.getBody().getPosition().y);
            else {
                body.setLinearVelocity(0,0);
            }

        }
        // startAnimTime offsets runTime within the looping animation.
        TextureRegion currentFrame = mainAnimation.getKeyFrame(startAnimTime+runTime);
        helicopter.setRegion(currentFrame);
        helicopter.setSize(20,10);
        helicopter.setOriginCenter();
        helicopter.setPosition(body.getPosition().x - helicopter.getWidth() / 2,
                body.getPosition().y - helicopter.getHeight() / 2);
        helicopter.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }
    public void render(SpriteBatch sb){
        helicopter.draw(sb);
    }
    public void setSpeed(float s){
        // Only the horizontal component changes, and the vertical velocity is kept.
        body.setLinearVelocity(s,body.getLinearVelocity().y);
        this.speed = s;
    }
    public float getSpeed() {
        return speed;
    }
    public TextureAtlas getAtlas(){
        return atlas;
    }

    public void startFly() {
        timeAfterStart = 0;
    }
    /**
     * Above 9 means idle or released; 0 to 9 means launched or carrying.
     */
    public double getAfterStartTime(){
        return timeAfterStart;
    }
}
