/*
 * A reusable projectile: a kinematic sensor body that is parked far off-screen and inactive while
 * idle. fire places it just ahead of the player and gives it twice the game screen's speed. update
 * sends it back to idle once it passes the right edge, or when other code sets its user data to
 * "UnAvalible". The shown flag gates both firing and drawing, and isAvalible lets an owner find an
 * idle bullet.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.pelrolor.runner.MainGame;

import java.util.Random;

public class Bullet {
    private Body body;
    private Player player;
    private boolean shown = false;
    private boolean avalible = true;
    private Sprite sprite;
    private MainGame game;



    private Animation mainAnimation;
    private float animationTime = 0;

    public Bullet(World world, Player player, MainGame game) {
        this.player = player;
        this.game = game;

        BodyDef bdef = new BodyDef();
        // A kinematic body ignores gravity and collisions, so the bullet keeps exactly the
        // velocity set in fire.
        bdef.type = BodyDef.BodyType.KinematicBody;

        body = world.createBody(bdef);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0.95f, 1f);
        FixtureDef fdef = new FixtureDef();
        fdef.shape = shape;
        fdef.density = 0.1f;
        fdef.friction = 1f;
        fdef.restitution = 0f;
        // As a sensor it reports contacts without pushing what it touches.
        fdef.isSensor = true;
        body.createFixture(fdef).setUserData("bullet");

        body.setUserData("bullet");

        shape.dispose();

        // Hero codes above 6 get bullet2.png, codes 4 to 6 get bullet1.png, and the rest get
        // bullet.png.
        if (game.getGameManager().getSelectedHeroCode() > 6)
            sprite = new Sprite(new Texture("bullet2.png"));
        else if (game.getGameManager().getSelectedHeroCode() > 3)
            sprite = new Sprite(new Texture("bullet1.png"));
        else
            sprite = new Sprite(new Texture("bullet.png"));
        sprite.setSize(3,1.5f);

        // A new bullet starts idle and parked until fire is called.
        hide();
    }

    public void update() {
        // Returns the bullet to the pool once it flies past x = 30, 1.2 half widths of the world.
        if (shown && body.getPosition().x > Constants.worldHalfWidth * 1.2f) {
            hide();
        }
        // Other code marks a hit by changing the tag; hide then restores the "bullet" tag.
        if (body.getUserData() != null && body.getUserData().equals("UnAvalible")) {
            hide();
        }
    }

    public void fire() {
        // A call while the bullet is in flight does nothing, so one bullet can't be relaunched
        // mid-flight.
        if (!shown) {
            // A random vertical speed, a whole number from -5 to 4, spreads successive shots.
            float v = new Random().nextInt(10) - 5;
            body.setActive(true);
            body.setAwake(true);
            // Spawns 3 units ahead of the player's body centre and 0.3 below it.
            body.setTransform(player.getBody().getPosition().x + 3f, player.getBody().getPosition().y - .3f, 0f);
            // Horizontal speed is twice the screen speed; for example, speed 20 gives 40 units per
            // second.
            body.setLinearVelocity(game.getGameScreen().getSpeed() * 2f, v);

            shown = true;
            avalible = false;
        }
    }

    public void hide() {
        shown = false;
        avalible = true;
        // x = -120 is far left of the visible half width of 25, so a parked bullet is never in
        // view.
        body.setTransform(new Vector2(-120, 0), 0f);
        body.setLinearVelocity(0f, 0f);
        // An inactive body is left out of the simulation and contacts while idle.
        body.setActive(false);
        body.setAwake(false);
        // Resetting the tag keeps an old "UnAvalible" mark from hiding the next shot at once.
        body.setUserData("bullet");
    }

    public void updateSprite(float delta) {
        sprite.setPosition(body.getPosition().x - sprite.getWidth() / 2, body.getPosition().y - sprite.getHeight() / 2);
        sprite.setRotation(body.getLinearVelocity().angle());
        sprite.setOrigin(0f, 0f);
        sprite.setRotation(0f);
    }

    public Body getBody() {
        return body;
    }

    public void render(SpriteBatch batch) {
        if (shown) {
            sprite.draw(batch);
        }
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isAvalible() {
        return avalible;
    }

    public Texture getTexture() {
        return sprite.getTexture();
    }
}
