/*
 * A collectible coin: a kinematic circle body with a sprite, which updateSprite both moves and
 * draws from each frame. Before pickup, a magnetic player pulls coins toward itself when they are
 * within 12 units horizontally; farther ordinary coins scroll left with the level, and coins
 * flagged fromZombie are moved only when near. Once other code sets the body's user data to
 * "toDelete", the coin adds the location's money multiplier to the UI counter once, may play one
 * of two sounds, and fades out. isPicked turns true after just over a second so the owner can
 * remove it.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.pelrolor.runner.MainGame;

import java.util.Random;

public class Coin {
    private Body body;
    private Sprite sprite;
    Texture texture;
    private boolean fromZombie = false;
    private boolean coininced = false;
    private boolean picked;
    private float timeAfterPick = 0;
    private MainGame game;
    private Player player;

    public Coin(World world, Vector2 position, MainGame game) {
        this.game = game;
        // The player is read once here, so the game screen must already hold its player when a
        // coin is created.
        player = game.getGameScreen().getPlayer();

        BodyDef bdef = new BodyDef();
        bdef.position.set(position);
        // Kinematic, so the coin moves only by the velocities set in updateSprite, not by gravity.
        bdef.type = BodyDef.BodyType.KinematicBody;

        body = world.createBody(bdef);

        CircleShape shape = new CircleShape();
        shape.setRadius(0.8f);
        FixtureDef fdef = new FixtureDef();
        fdef.shape = shape;
        fdef.density = 100f;
        fdef.friction = 0.1f;
        fdef.restitution = 0.8f;
        body.createFixture(fdef).setUserData("coin");

        body.applyTorque(5f, true);

        body.setFixedRotation(true);
        shape.dispose();


        sprite = new Sprite(game.getAssetsManager().getObstaclesAtlas().findRegion("coin"));
        sprite.setSize(1.6f, 1.6f);

        sprite.setOriginCenter();
    }

    public Body getBody() {
        return body;
    }

    public void updateSprite(float delta) {
        if (body.getUserData() != null && body.getUserData().equals("toDelete")) {
            timeAfterPick += delta;

            if (timeAfterPick > 1)
                picked = true;

            // The coininced flag makes the credit and the sound happen only on the first frame
            // after the mark, though the fade goes on for more frames.
            if (!coininced) {
                Random random = new Random();
                game.getGameScreen().getUi().incCoints(game.getGameManager().getSelectedLocation().getMoneyMultiplication());
                if (game.getGameManager().isSoundOn()) {
                    // One of two coin sounds is chosen at random; the first plays at 0.6 volume.
                    if (random.nextBoolean())
                        game.getAssetsManager().getCoinSound1().play(0.6f);
                    else
                        game.getAssetsManager().getCoinSound2().play();
                }
                coininced = true;
            }
        } else {
            // xdif and ydif run from the player to the coin, and d is their distance.
            float xdif = body.getPosition().x - player.getBody().getPosition().x;
            float ydif = body.getPosition().y - player.getBody().getPosition().y;
            float d = (float) Math.sqrt(xdif * xdif + ydif * ydif);

            // Dividing these by d squared gives a pull of speed * 10 / d toward the player; with
            // speed 10 and a coin 4 units to the right, vx = 400 and the x velocity is -400 / 16 =
            // -25.
            float vx = game.getGameScreen().getSpeed() * xdif * 10;
            float vy = game.getGameScreen().getSpeed() * ydif * 10;

            if (!fromZombie) {
                if (game.getGameScreen().getPlayer().isMagnetic()) {
                    // far coins just scroll with the level, near ones are pulled toward the player
                    if (Math.abs(xdif) > 12) {
                        // In the helicopter, far coins scroll at twice the game speed.
                        if (!game.getGameScreen().getPlayer().isInHelicopter())
                            body.setLinearVelocity(-game.getGameScreen().getSpeed(), 0);
                        else
                            body.setLinearVelocity(-game.getGameScreen().getSpeed() * 2f, 0);

                    } else
                        body.setLinearVelocity(-vx / (d * d), -vy / (d * d));
                }
            } else {
                // Zombie-dropped coins are only moved when within 12 units and the player is
                // magnetic; otherwise they keep the velocity they already have.
                if (Math.abs(xdif) < 12)
                    if (game.getGameScreen().getPlayer().isMagnetic()) {
                        body.setLinearVelocity(-vx / (d * d), -vy / (d * d));
                    }

            }
            if (body.getUserData() != null && body.equals("toDelete")) {
                body.setLinearVelocity(-game.getGameScreen().getSpeed(), 40);
            }
        }

        sprite.setPosition(body.getPosition().x - sprite.getWidth() / 2, body.getPosition().y - sprite.getHeight() / 2);


        // Alpha is 1 until pickup, then falls by 2 per second and reaches 0 half a second after
        // the mark.
        sprite.setAlpha(1f - timeAfterPick * 2f);
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }

    public void render(SpriteBatch batch) {
        sprite.draw(batch);
    }

    public void setFromZombie() {
        fromZombie = true;
    }

    public boolean isFromZombie() {
        return fromZombie;
    }

    public boolean isPicked() {

        return picked;
    }

    public Texture getTexture() {
        return texture;
    }
}
