/*
 * Builds a kinematic Box2D body tagged "airpusher" and draws a looping four-frame animated sprite
 * over it. The constructor takes the frames from the game's airpusher atlas, then creates the body
 * and its one fixture. updateSprite must run each frame before render, because it picks the
 * current animation frame and also moves the sprite onto the body. Nothing here sets a velocity,
 * so any movement comes through getBody.
 */
package com.pelrolor.runner.models.obstacles;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.pelrolor.runner.MainGame;

public class AirPusher {
	private Body body;
	private int width;
	private float height;
	private Sprite sprite;
	private Animation<TextureRegion> mainAnimation;

	public AirPusher(World world, Vector2 position, MainGame game) {
		TextureRegion[] frames = new TextureRegion[4];
		// Atlas regions ventil1 to ventil4 fill indexes 0 to 3, so index i-1 holds ventil i.
		for( int i = 1; i<5; i++) frames[i-1] = game.getAssetsManager().getAirpusherAtlas().findRegion("ventil" + i);
		// Each frame lasts 0.05 s, so a LOOP cycle takes 0.2 s. A stateTime of 0.13 gives frame 2
		// (0.13 / 0.05 = 2.6, truncated), which is ventil3.
		mainAnimation = new Animation( 0.05f, frames );
		mainAnimation.setPlayMode(PlayMode.LOOP);
		this.width = 9;
		this.height = 1.5f;
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.KinematicBody;
		bodyDef.position.set(position);

		body = world.createBody(bodyDef);

		PolygonShape shape = new PolygonShape();
		// setAsBox takes half-extents, so the body is 18 wide and 6.6 tall, while the sprite below
		// is only 18 by 3.
		shape.setAsBox(width, height * 2.2f);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 2.5f;
		fixtureDef.friction = 0.9f;
		fixtureDef.restitution = 0f;

		body.createFixture(fixtureDef).setUserData("airpusher");
		body.setFixedRotation(true);
		body.setUserData("airpusher");
		shape.dispose();

		sprite = new Sprite(new Texture("platformbox1.png"));
		sprite.setSize(width * 2, height * 2f);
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

	public void updateSprite(float stateTime) {
		sprite.setRegion( mainAnimation.getKeyFrame( stateTime ) );
		// Centres the sprite on the body: a body at (20, 5) draws the 18 by 3 sprite from (11,
		// 3.5).
		sprite.setPosition(body.getPosition().x - sprite.getWidth() / 2,
				body.getPosition().y - sprite.getHeight() / 2);
		sprite.setRotation(body.getAngle() * MathUtils.radDeg);
	}

	public void render(SpriteBatch batch) {
		sprite.draw(batch);
	}

	/**
	 * Seeds 0 and 1 load platformbox1, 2 and 5 load platformbox2, and 3, 4 or any other value load
	 * platformbox3. The next updateSprite replaces this region with an animation frame.
	 */
	public void regenerateSprite(int platformSeed) {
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
