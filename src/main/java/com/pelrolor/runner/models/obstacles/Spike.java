/*
 * Builds a kinematic Box2D spike whose body carries two centred fixtures with different tags: an
 * outer one, "spike", and a smaller inner one, "spikeHurt". The sprite comes from the obstacles
 * atlas, and updateSprite places it; it must run before render.
 */
package com.pelrolor.runner.models.obstacles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.pelrolor.runner.MainGame;

public class Spike {
	private Body body;
	private float height = 1.5f;
	private Sprite sprite;
	private boolean avalible = true;

	public Spike(World world, Vector2 position, MainGame game) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.KinematicBody;
		bodyDef.position.set(position);

		body = world.createBody(bodyDef);

		PolygonShape shape = new PolygonShape();
		// The outer box is 8 wide and 3 tall (half-extents of 4 by 1.5).
		shape.setAsBox(4.0f, height);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 2.5f;
		fixtureDef.friction = 1f;
		fixtureDef.restitution = 0f;

		body.createFixture(fixtureDef).setUserData("spike");
		body.setFixedRotation(true);

		// smaller inner fixture that marks the damaging area
		shape.setAsBox(3.0f, 0.7f);

		// Box2D copies the shape into each fixture, so resizing it after the first createFixture
		// leaves the outer fixture as it was. This inner one is 6 by 1.4, with the same density
		// and friction.
		body.createFixture(fixtureDef).setUserData("spikeHurt");

		shape.dispose();

		sprite = new Sprite(game.getAssetsManager().getObstaclesAtlas().findRegion("bigspike"));
		sprite.setSize(10, 4);
	}

	public Body getBody() {
		return body;
	}

	public float getHeight() {
		return height;
	}

	public void updateSprite() {
		// Lines up the sprite's bottom with the outer box's bottom instead of centring it
		// vertically. A body at (30, 2) draws the 10 by 4 sprite from (25, 0.5), so the sprite
		// reaches 1 above the box.
		sprite.setPosition(body.getPosition().x - sprite.getWidth() / 2, body.getPosition().y - height);
		sprite.setRotation(body.getAngle() * MathUtils.radDeg);
	}

	public void render(SpriteBatch batch) {
		sprite.draw(batch);
	}

	public void regenerateSprite() {
	}

	public void setAvalible(boolean avalible) {
		this.avalible = avalible;
	}

	public boolean isAvalible() {
		return avalible;
	}

}
