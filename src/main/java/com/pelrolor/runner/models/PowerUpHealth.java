/*
 * Handles a health pickup: a kinematic circle body of radius 1.5 tagged "poweruphealth" for
 * contact matching, drawn with a sprite from the obstacles atlas. Before pickup, updateSprite
 * advances a clock that pulses the scale between 1 and 1.5. After setPicked(true), the body is
 * driven left at three quarters of the game screen speed while the sprite fades out and grows.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.pelrolor.runner.MainGame;

public class PowerUpHealth {
	private Body body;
	private Sprite sprite;
	private boolean picked = false;
	private float timeAfterPick = 0, time = 0;
	private MainGame game;

	public PowerUpHealth(World world, Vector2 position, MainGame game) {
		timeAfterPick = 0.0f;
		time = 0.0f;
		this.game = game;
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(position);
		bodyDef.type = BodyDef.BodyType.KinematicBody;

		body = world.createBody(bodyDef);

		CircleShape coinShape = new CircleShape();
		coinShape.setRadius(1.5f);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = coinShape;
		fixtureDef.density = 100.0f;
		fixtureDef.friction = 0.1f;
		fixtureDef.restitution = 0.8f;
		body.createFixture(fixtureDef).setUserData("poweruphealth");
		body.setFixedRotation(true);
		coinShape.dispose();

		sprite = new Sprite(game.getAssetsManager().getObstaclesAtlas().findRegion("healthpowerup"));
		sprite.setSize(3.6f, 3.8f);
		sprite.setOriginCenter();
	}

	public void updateSprite(float deltaTime) {
		// The fade uses timeAfterPick before this frame's increment. Alpha reaches 0 one second
		// after pickup; at 0.5 seconds, alpha is 0.5 and the scale gains 0.5.
		float fade = 1 - timeAfterPick;
		if (picked) {
			timeAfterPick += deltaTime;
			body.setLinearVelocity(-game.getGameScreen().getSpeed()*0.75f, 0);
		}else{
			time+=deltaTime;
		}
		sprite.setPosition(body.getPosition().x - sprite.getWidth() / 2.0f,
				body.getPosition().y - sprite.getHeight() / 2.0f);
		sprite.setAlpha(fade);
		if (picked) {
			// The pulse clock stops advancing once picked, so the pulse freezes at its last value
			// while the growth adds on top.
			sprite.setScale((float) (1 + (Math.abs(Math.sin(time * 8.0f) / 2))) + timeAfterPick);
		} else {
			sprite.setScale((float) (1 + (Math.abs(Math.sin(time * 8.0f) / 2))));
		}
	}

	public void render(SpriteBatch batch) {
		sprite.draw(batch);
	}

	public Body getBody() {
		return body;
	}

	public void setPicked(boolean flag) {
		picked = flag;
	}

	/**
	 * This resets only the fade clock. The picked flag and the pulse clock keep their values.
	 */
	public void resetTime() {
		timeAfterPick = 0.0f;
	}

	public void stopMoving() {
		body.setLinearVelocity(0, 0);
	}

}
