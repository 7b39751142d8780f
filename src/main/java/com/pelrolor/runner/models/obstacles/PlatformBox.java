/*
 * Builds a kinematic Box2D platform whose fixture is tagged "platform" and which starts sliding
 * horizontally at Constants.platformSpeed as soon as it is created. startMoving and stopMoving
 * turn that velocity on and off. As a kinematic body it keeps whatever velocity it is given,
 * whatever it collides with. The sprite holds a texture loaded from file, and regenerateSprite
 * swaps it for one of three textures chosen by a seed.
 */
package com.pelrolor.runner.models.obstacles;

import com.badlogic.gdx.graphics.Texture;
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
import com.pelrolor.runner.models.Constants;

public class PlatformBox {
	private Body body;
	private int width;
	private float height;
	private Sprite sprite;

	public PlatformBox(World world, Vector2 position) {
		width = 9;
		height = 1.5f;
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.KinematicBody;
		bodyDef.position.set(position);

		body = world.createBody(bodyDef);

		PolygonShape shape = new PolygonShape();
		// Half-extents of 9 by 1.5 make an 18 by 3 platform, the same size as the sprite. getWidth
		// and getHeight return these half values.
		shape.setAsBox(width, height);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 2.5f;
		fixtureDef.friction = 0.9f;
		fixtureDef.restitution = 0f;

		body.createFixture(fixtureDef).setUserData("platform");

		body.setFixedRotation(true);

		shape.dispose();
		startMoving();

		sprite = new Sprite(new Texture("platformbox1.png"));
		sprite.setSize(width * 2, height * 2f);
	}

	public void startMoving() {
		// Only the x component is set, so the platform moves horizontally and never vertically.
		body.setLinearVelocity(Constants.platformSpeed, 0f);

	}

	public void stopMoving() {
		body.setLinearVelocity(0f, 0f);
	}

	public Body getBody() {
		return body;
	}

	public int getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void updateSprite() {
		sprite.setPosition(body.getPosition().x - sprite.getWidth() / 2,
				body.getPosition().y - sprite.getHeight() / 2);
		sprite.setRotation(body.getAngle() * MathUtils.radDeg);
	}

	public void render(SpriteBatch batch) {
		sprite.draw(batch);
	}

	public void regenerateSprite(int platformSeed) {
		// The sprite owns its texture, so the old one is disposed before the next is loaded.
		sprite.getTexture().dispose();
		// Seeds 0 and 1 map to platformbox1, 2 and 5 map to platformbox2, and 3, 4 or any other
		// value map to platformbox3. The sprite keeps its 18 by 3 size.
		switch (platformSeed) {
		case 0:
			sprite.setRegion(new Texture("platformbox1.png"));
			break;
		case 1:
			sprite.setRegion(new Texture("platformbox1.png"));
			break;
		case 2:
			sprite.setRegion(new Texture("platformbox2.png"));
			break;
		case 3:
			sprite.setRegion(new Texture("platformbox3.png"));
			break;
		case 4:
			sprite.setRegion(new Texture("platformbox3.png"));
			break;
		case 5:
			sprite.setRegion(new Texture("platformbox2.png"));
			break;
		default:
			sprite.setRegion(new Texture("platformbox3.png"));
			break;
		}
	}
}
