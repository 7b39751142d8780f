/*
 * Builds a kinematic Box2D crate tagged "box" on both its body and its fixture, with an
 * obstacles-atlas sprite stretched to the same size. updateSprite keeps the sprite centred on the
 * body and must run before render.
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

public class Box {
	private Body body;
	private float width = 1.8f;
	private Sprite sprite;
	private int shootsinCount = 0;

	public Box(World world, Vector2 position, MainGame game) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.KinematicBody;
		bodyDef.position.set(position);

		body = world.createBody(bodyDef);

		PolygonShape shape = new PolygonShape();
		// The half-extents are 2.412 (1.8 * 1.34) by 1.8, so the box is 4.824 wide and 3.6 tall,
		// the same size as the sprite below.
		shape.setAsBox(width*1.34f, width);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 2.5f;
		fixtureDef.friction = 1f;
		fixtureDef.restitution = 0f;

		body.createFixture(fixtureDef).setUserData("box");

		body.setFixedRotation(true);
		body.setUserData("box");

		shape.dispose();

		sprite = new Sprite(game.getAssetsManager().getObstaclesAtlas().findRegion("box"));
		sprite.setSize(width * 2*1.34f, width * 2);
	}

	public Body getBody() {
		return body;
	}

	/**
	 * Returns the base 1.8, which is the half-height; the horizontal half-extent is 1.34 times
	 * larger.
	 */
	public float getWidth() {
		return width;
	}
	public void updateSprite() {
		sprite.setPosition(body.getPosition().x - sprite.getWidth() / 2,
				body.getPosition().y - sprite.getHeight() / 2);
		sprite.setRotation(body.getAngle() * MathUtils.radDeg);
	}

	public void render(SpriteBatch batch) {
		sprite.draw(batch);
	}
}
