/*
 * Runs the player's weapon effect: a looping flame animation tied to a kinematic sensor body, plus
 * a pool of ten Bullet objects. update reads the player's firing state and either fires pooled
 * bullets at the player's fire rate or moves the flame sensor beside the player. updateSprite
 * advances the animation, parks the body when the flame is not shown and steps every bullet, and
 * render draws the flame and then the bullets. The shown flag links the two: update sets it,
 * updateSprite reads it.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.pelrolor.runner.MainGame;

public class Fire {

    private Body body;
    private Animation<TextureRegion> mainAnimation;
    TextureAtlas atlas;
    private Sprite sprite;

    private float animationTime = 0f;
    private Player player;
    /**
     * Set by update while firing and cleared only once the animation reaches its last frame after
     * firing stops, so a started flame loop always finishes.
     */
    private boolean shown = false;
    private Bullet[] bullets;
    /**
     * Seconds counted toward the next shot. It is forced to 1 while not firing, so with any fire
     * rate below 1 the first bullet leaves on the first frame of a new press.
     */
    private float timeAfterLastBullet = 0f;

    private MainGame game;
    public Fire(World world, Player player,MainGame game){
        this.game = game;
        atlas = new TextureAtlas("animations/fireAnimation.txt");
        TextureRegion[] animationFrames = new TextureRegion[7];
        // Regions fire1 to fire7 fill indices 0 to 6; index 6 is the last frame tested in update.
        for (int i = 1; i < 8; i++) {
            animationFrames[i - 1] = atlas.findRegion("fire" + i);
        }
        // Each frame lasts 1/30 s, so one loop of seven frames takes 7/30 s, about 0.23 s.
        mainAnimation = new Animation(1f / 30f, animationFrames);
        mainAnimation.setPlayMode(Animation.PlayMode.LOOP);
        this.player = player;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        // The first box spans x -1 to 1; the second, 4 wide and 2.4 tall and centred 3 ahead,
        // spans x 1 to 5. Both carry the "fire" tag the contact listener uses to mark enemies.
        shape.setAsBox(1f, 1f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 2.5f;
        fixtureDef.friction = 1f;
        fixtureDef.restitution = 0f;
        fixtureDef.isSensor = true;
        body.createFixture(fixtureDef).setUserData("fire");
        shape.setAsBox(2f, 1.2f,new Vector2(3f,0f),0f);
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef).setUserData("fire");

        shape.dispose();
        sprite = new Sprite(new Texture("coin.png"));
        sprite.setSize(4,2);
        // This 30 degree angle holds only until update or hide next sets the transform with angle
        // 0.
        body.setTransform(body.getPosition(), (float) Math.toRadians(30));
        bullets  = new Bullet[10];
        for(int i = 0; i <bullets.length;i++){
            bullets[i] = new Bullet(world,player,game);
        }

    }
    public Body getBody(){
        return body;
    }
    public void update(float delta){
        // The flame origin sits 3 units ahead of the player's centre and 0.1 below it.
        float x = player.getBody().getPosition().x+3;
        float y= player.getBody().getPosition().y-0.1f;
        if(player.isFiring()){
            if(player.getFireRate()>0f){
                shown = true;
                timeAfterLastBullet+=delta;
                // Example: rate 0.2 and delta 0.016 after a pause gives 1.016, so a bullet fires
                // at once; the next needs 13 more frames, since 13 × 0.016 = 0.208 > 0.2.
                if(timeAfterLastBullet>player.getFireRate()&&!player.isInHelicopter()){
                    timeAfterLastBullet = 0f;
                    int i;
                    // first available bullet, or the last one if none is free
                    for( i=0; !bullets[i].isAvalible()&&i<bullets.length-1;i++){

                    }
                    float volume = 0.5f;
                    // Faster weapons, with intervals under 0.14 s, play each shot quieter, at 0.3
                    // instead of 0.5.
                    if(player.getFireRate()<0.14f)volume=0.3f;
                    if(game.getGameManager().isSoundOn())game.getAssetsManager().getShootSound().play(volume);
                    bullets[i].fire();
                }
            }
            else{
                shown = true;
                // A fire rate of zero or below means flame mode: the sensor body is moved onto the
                // player each frame.
                body.setTransform(new Vector2(x,y),0f);
            }
        }
        else {
            timeAfterLastBullet = 1;
        }

        // In LOOP mode the index is (int)(animationTime × 30) mod 7, so the flame disappears only
        // when the loop reaches frame 6.
        if(mainAnimation.getKeyFrameIndex(animationTime)==6&&!player.isFiring())shown =false;

    }
    public void hide(){
        body.setTransform(new Vector2(-120,0f), 0f);
    }

    public void updateSprite(float delta){
        if(shown) {
            animationTime += delta;

            TextureRegion frame = mainAnimation.getKeyFrame(animationTime);
            sprite.setRegion(frame);
            // Size 8 by 2 replaces the constructor's 4 by 2 from the first shown frame on.
            sprite.setSize(8, 2);
        }else  hide();
        // With the 8 by 2 sprite the left edge lands 8/6 ≈ 1.33 behind the body x and the bottom
        // 2/1.6 = 1.25 below the body y.
        sprite.setPosition(body.getPosition().x-sprite.getWidth()/6, body.getPosition().y-sprite.getHeight()/1.6f);
        sprite.setOrigin(0,0);
        sprite.setRotation(0);
        // Bullets advance only here, so they move only when updateSprite is called, not in update.
        for(Bullet bullet:bullets){
            bullet.update();
            bullet.updateSprite(delta);
        }

    }
    public void render(SpriteBatch batch){
        sprite.draw(batch);
        for(Bullet bullet:bullets){
            bullet.render(batch);
        }


    }

    public boolean isShown() {
        return shown;
    }
    public Bullet[] getBullets(){
        return bullets;
    }

    public TextureAtlas getAtlas() {
        return atlas;
    }
}
