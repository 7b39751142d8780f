/*
 * Player ties a Box2D dynamic body to a set of sprites. The body carries all motion, and
 * updateSprite must run each frame before render to copy its position into the hero sprite and the
 * magnet and shield overlay sprites. Lives, jump limit, fire rate and animations come from the
 * selected hero through rebuild. The jump methods (jump, bigJump, hurtJump) share one counter that
 * setCanJump clears. Magnet and shield are timed effects: their setters reset a clock, and
 * updateSprite advances that clock until it passes its limit.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.graphics.Texture;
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

public class Player {
	private TextureAtlas atlas;

	private Animation<TextureRegion> runAnimation, jumpAnimation, shootAnimation;
	private float animationTime = 0, jumpingTime = 0;
	private int jumpCount = 0, health;
	private boolean firing = false, isGrounded = false, firstJump = true, magnetic = false, shielded = false, armored = false,inHelicopter=false;
	boolean jump = false;
	private Body body;
	private Sprite sprite, smallMagnetSprite, bigMagnetSprite, powerShield;
	private int fullHealth = 3,maxJumps=2;
	private float fireRate = 0.2f;
	MainGame game;
	/**
	 * Both clocks start at 100, which is above the limits of 24 and 20. updateSprite therefore
	 * treats both effects as expired until setMagnetic or setShielded sets the clock to 0.
	 */
	private float magneticTime = 100.0f,shieldedTime=100.0f,maxMagneticTime=24f,maxShieldTime=20.0f;

	public Player(World world, MainGame game) {
		this.game = game;
		// rebuild runs before the body exists because it only reads hero data and loads the atlas.
		// It sets fullHealth from the hero's lives, so the fullHealth of 3 given in the field
		// declaration is replaced here.
		rebuild();

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(Constants.playerStartPosition, 7);

		body = world.createBody(bodyDef);

		PolygonShape playerShape = new PolygonShape();
		// setAsBox takes half extents, so the collision box is 2 by 2.8 units while the sprite is
		// 4 units tall.
		playerShape.setAsBox(1f, 1.4f);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = playerShape;
		fixtureDef.density = 2.5f;
		fixtureDef.friction = 0.0f;
		fixtureDef.restitution = 0.0f;
		// Both the fixture and the body are tagged "player", so contact code can recognise either
		// one.
		body.createFixture(fixtureDef).setUserData("player");
		body.setFixedRotation(true);
		body.setUserData("player");

		// Box2D copies the shape into the fixture, so the shape can be disposed once createFixture
		// has run.
		playerShape.dispose();
		sprite = new Sprite(new Texture("player.png"));
		sprite.setSize(4.0f, 4.0f);

		smallMagnetSprite = new Sprite(new Texture("powerupbigcircle.png"));
		smallMagnetSprite.setSize(12.0f, 12.0f);
		smallMagnetSprite.setOriginCenter();
		smallMagnetSprite.setPosition(body.getPosition().x, body.getPosition().y);
		// Each overlay starts at alpha 0. render draws the overlays every frame, so their alpha
		// alone decides whether they are visible.
		smallMagnetSprite.setAlpha(0.0f);

		bigMagnetSprite = new Sprite(new Texture("powerupsmallcircle.png"));
		bigMagnetSprite.setSize(12.0f, 12.0f);
		bigMagnetSprite.setOriginCenter();
		bigMagnetSprite.setPosition(body.getPosition().x, body.getPosition().y);
		bigMagnetSprite.setAlpha(0.0f);
		
		powerShield = new Sprite(new Texture("powerupshield.png"));
		powerShield.setSize(7.0f, 7.0f);
		powerShield.setOriginCenter();
		powerShield.setPosition(body.getPosition().x, body.getPosition().y);
		powerShield.setAlpha(0.0f);
		
		health = fullHealth;
		// Hero code 9 starts with the shield active and hero code 4 with the magnet active. Each
		// setter also plays the power-up sound if sound is on.
		if(game.getGameManager().getSelectedHeroCode()==9){
			setShielded();
		}
		if(game.getGameManager().getSelectedHeroCode()==4){
			setMagnetic();
		}
		
	}

	/**
	 * jumpCount grows on every call, before the check. With maxJumps of 2, only the first call
	 * after setCanJump applies an impulse. Leaving the ground calls setCanJump, so the jump from
	 * the ground is not counted and a hero gets maxJumps jumps in all. Scaling by mass gives a
	 * fixed velocity change of 35. Zeroing velocity first makes height independent of the
	 * current fall.
	 */
	public void jump() {
		jumpCount++;
		float impulse = body.getMass() * 35f;
		if(jumpCount<maxJumps){
		body.setLinearVelocity(0, 0);
		body.applyLinearImpulse(new Vector2(0, impulse), body.getLocalCenter(), true);}
	}

	/**
	 * Clearing jumpCount lets the next jump() apply its impulse. Clearing jumpingTime restarts the
	 * jump animation.
	 */
	public void setCanJump() {
		jumpingTime = 0;
		jumpCount=0;
	}

	public void fall() {
		// Zeroing velocity first makes the downward velocity change exactly 50, whatever the body
		// was doing before.
		float impulse = -body.getMass() * 50f;
		body.setLinearVelocity(0, 0);
		body.applyLinearImpulse(new Vector2(0, impulse), body.getLocalCenter(), true);
	}

	public void updateSprite(float time, float deltaTime) {
		// An extra downward force while moving down makes the fall faster than the rise.
		if (body.getLinearVelocity().y < 0) {
			body.applyForceToCenter(0, -600f, true);
		}
		
		if (isGrounded) {
			TextureRegion frame = runAnimation.getKeyFrame(time);
			sprite.setRegion(frame);
			// The width keeps the frame's aspect: an 80x60 frame gives 5.33, a 50x80 frame 2.5.
			sprite.setSize(4f * frame.getRegionWidth() / frame.getRegionHeight(), 4);
			jumpingTime = 0;
		} else {
			jumpingTime += deltaTime;
			TextureRegion frame = jumpAnimation.getKeyFrame(jumpingTime);
			sprite.setRegion(frame);
			sprite.setSize(4f * frame.getRegionWidth() / frame.getRegionHeight(), 4);
		}
		// These values are computed from the clock even when the magnet is off. Taking |sin| keeps
		// alpha in 0.1..0.6 and scale in 0.5..1.0. For example, at clock π/2 the alpha is 0.6, the
		// small ring's scale is 1.0, and the big ring's scale is about 0.85, because the big ring
		// uses half the frequency.
		float magnetDelta = (float) (Math.abs(Math.sin(magneticTime)) / 2 + 0.1f);
		float sizeMagnetSmallDelta = (float) (Math.abs(Math.sin(magneticTime)) / 2 + 0.5f);
		float sizeMagnetBigDelta = (float) (Math.abs(Math.sin(magneticTime / 2.0f)) / 2 + 0.5f);
		if(magnetic){
		magneticTime += deltaTime;
		smallMagnetSprite.setAlpha(magnetDelta);
		smallMagnetSprite.setScale(sizeMagnetSmallDelta);
		bigMagnetSprite.setAlpha(magnetDelta);
		bigMagnetSprite.setScale(sizeMagnetBigDelta);}
		// This check runs even when the magnet is off, so an expired clock keeps both rings hidden
		// on every frame.
		if(magneticTime>maxMagneticTime){
			smallMagnetSprite.setAlpha(0f);
			bigMagnetSprite.setAlpha(0f);
			magnetic=false;
		}
		if(shielded){
			shieldedTime+=deltaTime;
			// Alpha moves between 0.3 and about 0.89. After two thirds of maxShieldTime (about
			// 13.3 of 20 seconds) the frequency triples, so the shield blinks faster as it nears
			// its end.
			float shieldAlpha = (float) (Math.abs(Math.sin(shieldedTime)) / 1.7f + 0.3f);
			if(shieldedTime>((maxShieldTime*2.0f)/3.0f)){
				shieldAlpha = (float) (Math.abs(Math.sin(shieldedTime*3.0f)) / 1.7f + 0.3f);
			}
			float shieldSize = 1.0f;
			// The shield grows in over the first 1.5 seconds and shrinks over the last 1.5
			// seconds. At shieldedTime 19 with a limit of 20, the scale is sin(1), about 0.84.
			if (shieldedTime<1.5f){
				shieldSize=(float) Math.sin(shieldedTime);
			}
			else{
				if(shieldedTime>maxShieldTime-1.5f){
					shieldSize = (float) Math.sin(maxShieldTime-shieldedTime);
				}
				else{
					shieldSize=1.0f;
				}
			}
			powerShield.setAlpha(shieldAlpha);
			powerShield.setScale(shieldSize);
		}
		
		// Once the clock passes the limit, the shield turns off. Its scale is reset so the next
		// activation starts clean.
		if(shieldedTime>maxShieldTime){
			shielded=false;
			powerShield.setAlpha(0f);
			powerShield.setScale(1f);
		}

		// The body position is the box centre. The sprite is shifted left by a third of its width
		// and down by its height divided by 2.8, so it is not centred on the body.
		sprite.setPosition(body.getPosition().x - sprite.getWidth() / 3.0f,
				body.getPosition().y - sprite.getHeight() / 2.8f);
		sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
		// The small ring is placed using the big ring's size. Both rings are 12 by 12, so they
		// share the same centre.
		smallMagnetSprite.setPosition(body.getPosition().x - bigMagnetSprite.getWidth() / 2.0f,
				body.getPosition().y - bigMagnetSprite.getHeight() / 2.0f);
		bigMagnetSprite.setPosition(body.getPosition().x - bigMagnetSprite.getWidth() / 2.0f,
				body.getPosition().y - bigMagnetSprite.getHeight() / 2.0f);
		// The clock is read as radians, so the two rings turn in opposite directions, one full
		// turn per 2π seconds of magnet time.
		smallMagnetSprite.setRotation(magneticTime * MathUtils.radiansToDegrees);
		bigMagnetSprite.setRotation(-magneticTime * MathUtils.radiansToDegrees);
		powerShield.setPosition(body.getPosition().x - powerShield.getWidth() / 2.0f,
				body.getPosition().y - powerShield.getHeight() / 2.3f);
	}

	public void render(SpriteBatch batch) {
		// While in the helicopter nothing is drawn. Otherwise the overlays are drawn first, which
		// puts them behind the hero.
		if(!inHelicopter){
		smallMagnetSprite.draw(batch);
		bigMagnetSprite.draw(batch);
		powerShield.draw(batch);
		sprite.draw(batch);}
	}

	public void setFullHealth() {
		health = fullHealth;
	}

	public void startFiring() {
		firing = true;
	}

	public void stopFiring() {
		firing = false;
	}

	public void setGrounded(boolean grounded) {
		// This does not touch jumpCount; only setCanJump restores jumps.
		isGrounded = grounded;
		jumpingTime = 0;
		firstJump = true;
	}

	public void decHealth() {
		// An active shield blocks each hit. Health is not clamped here, so the caller decides what
		// happens at zero or below.
		if(!shielded){
		health--;}
	}

	public void incHealth() {
		// Healing stops at fullHealth.
		if (health < fullHealth) {
			health++;
		}
	}

	public boolean isFiring() {
		return firing;
	}

	public int getHealth() {
		return health;
	}

	public boolean isGrounded() {
		return isGrounded;
	}

	public Body getBody() {
		return body;
	}

	public void rebuild() {
		fullHealth = game.getGameManager().getSelectedHero().getLives();
		health = fullHealth;
		maxJumps = game.getGameManager().getSelectedHero().getJumps();
		fireRate = game.getGameManager().getSelectedHero().getFireRate();
		// The previous atlas is disposed before a new hero's atlas replaces it.
		if (atlas != null) atlas.dispose();
		atlas = new TextureAtlas("heroes/" + game.getGameManager().getSelectedHero().getHeroString() + ".txt");
		TextureRegion[] runAnimationFrames = new TextureRegion[6];

		for (int i = 1; i < 7; i++) {
			runAnimationFrames[i - 1] = atlas.findRegion("run" + i);
		}

		// Six run frames at 0.05 seconds each make a looping cycle of 0.3 seconds.
		runAnimation = new Animation(0.05f, runAnimationFrames);
		runAnimation.setPlayMode(Animation.PlayMode.LOOP);

		TextureRegion[] jumpAnimationFrames = new TextureRegion[3];

		for (int i = 1; i < 4; i++) {
			jumpAnimationFrames[i - 1] = atlas.findRegion("jump1");
		}

		// Without a play mode set, this uses the library's default NORMAL mode, which holds the
		// last frame once jumpingTime passes the end.
		jumpAnimation = new Animation(1.0f / 7.0f, jumpAnimationFrames);
	}

	public void setMagnetic() {
		// The sound plays only when the magnet was off. Picking up the magnet again while it is
		// active restarts the clock silently.
		if(game.getGameManager().isSoundOn() && !magnetic){
			game.getAssetsManager().getPowerupSound().play();
		}
		magnetic = true;
		magneticTime = 0.0f;
	}

	public boolean isMagnetic() {
		return magnetic;
	}

	public boolean isShielded() {
		return shielded;
	}

	public void setShielded() {
		if(game.getGameManager().isSoundOn() && !shielded){
			game.getAssetsManager().getPowerupSound().play();
		}
		shielded = true;
		shieldedTime = 0.0f;
	}

	public float getFireRate() {
		return fireRate;
	}

	public TextureAtlas getAtlas() {
		return atlas;
	}

	public boolean isArmored() {
		return armored;
	}

	public void setArmored(boolean armored) {
		this.armored = armored;
	}
	
	public void setInHelicopter(boolean flag){
		this.inHelicopter=flag;
	}
	public boolean isInHelicopter(){
		return inHelicopter;
	}
	
	/**
	 * jump() counts and may apply an impulse, then setCanJump clears the counter. So the hurt hop
	 * leaves the hero with a full set of jumps.
	 */
	public void hurtJump(){
		if(!inHelicopter){
			jump();
			setCanJump();}
	}
	
	public void hurtSound(){
		if(game.getGameManager().isSoundOn()){
			game.getAssetsManager().getOuchSound().play();
		}
	}
	public void bigJump(){
		// This gives a velocity change of 55. It checks jumpCount without increasing it, so a big
		// jump never uses up a jump.
		float impulse = body.getMass() * 55f;
		if(jumpCount<maxJumps){
		body.setLinearVelocity(0, 0);
		body.applyLinearImpulse(new Vector2(0, impulse), body.getLocalCenter(), true);}
	}
	
}
