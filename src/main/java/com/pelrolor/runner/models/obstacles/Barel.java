/*
 * Builds a kinematic Box2D barrel tagged "barel" on both its body and its fixture, drawn with a
 * sprite that is randomly blue or red. The sprite matches the fixture's full size, and
 * updateSprite must realign it before each render. The availability flag is only stored and
 * returned; nothing in this class reads it.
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

import java.util.Random;

public class Barel {
	private Body body;
	private float width;
	private Sprite sprite;
	private int shootsinCount = 0;
	private boolean avalible = true;
	private Random rand;
	private MainGame game;

	public Barel(World world, Vector2 position, MainGame game) {
		this.game = game;
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.KinematicBody;
		bodyDef.position.set(position);

		body = world.createBody(bodyDef);

		width = 1.75f;
		PolygonShape shape = new PolygonShape();
		// Half-extents of 1.75 by 1.8 give a 3.5 by 3.6 box, which matches the sprite size set
		// below.
		shape.setAsBox(width, 1.8f);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 2.5f;
		fixtureDef.friction = 1f;
		fixtureDef.restitution = 0f;

		body.createFixture(fixtureDef).setUserData("barel");

		body.setFixedRotation(true);
		body.setUserData("barel");

		shape.dispose();

		// Kept as a field so regenerateSprite can pick the colour again with the same generator.
		rand = new Random();
		sprite = new Sprite();
		if (rand.nextBoolean()) {
			sprite.setRegion(game.getAssetsManager().getObstaclesAtlas().findRegion("bluebarrel"));
		} else
			sprite.setRegion(game.getAssetsManager().getObstaclesAtlas().findRegion("redbarrel"));
		sprite.setSize(3.5f, 3.6f);
	}

	public void updateSprite() {
		// Centres the sprite on the body: a body at (10, 2) puts the sprite's lower-left corner at
		// (8.25, 0.2).
		sprite.setPosition(body.getPosition().x - sprite.getWidth() / 2,
				body.getPosition().y - sprite.getHeight() / 2);
		sprite.setRotation(body.getAngle() * MathUtils.radDeg);
	}

	public void render(SpriteBatch batch) {
		sprite.draw(batch);
	}

	/**
	 * Picks blue or red again with equal chance and leaves the sprite's size and position
	 * unchanged.
	 */
	public void regenerateSprite() {
		if (rand.nextBoolean()) {
			sprite.setRegion(game.getAssetsManager().getObstaclesAtlas().findRegion("bluebarrel"));
		} else
			sprite.setRegion(game.getAssetsManager().getObstaclesAtlas().findRegion("redbarrel"));
		
	}

	public void setAvalible(boolean avalible) {
		this.avalible = avalible;
	}

	public Body getBody() {
		return body;
	}

	public float getWidth() {
		return width;
	}

	public boolean isAvalible() {
		return avalible;
	}

}
