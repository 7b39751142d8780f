/*
 * Handles Box2D contact callbacks for the game by matching string tags stored as user data on
 * fixtures and on bodies. beginContact marks coins and hit enemies with the body tag "toDelete",
 * retags bullets, grounds the player and triggers airpusher and spikeHurt jumps. preSolve runs on
 * every step of a touching contact and disables the collision response for pairs that should pass
 * through one another; it also handles head stomps. endContact fires power-up pickups, damage and
 * loss of footing when an overlap ends. The player, UI and power-up objects passed in are shared
 * with the rest of the game and changed directly.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

public class GameContactListener implements ContactListener {
    private Player player;
    private OverlayUi ui;
    private PowerUpHealth powerUpHealth;
    private PowerUpMagnet powerUpMagnet;
    private PowerUpShield powerUpShield;

    public GameContactListener(Player player, OverlayUi ui, PowerUpHealth powerUpHealth, PowerUpMagnet powerUpMagnet, PowerUpShield powerUpShield) {
        this.player = player;
        this.ui = ui;
        this.powerUpHealth = powerUpHealth;
        this.powerUpMagnet = powerUpMagnet;
        this.powerUpShield = powerUpShield;
    }

    public boolean contactingWithPlayer = false;

    @Override
    public void beginContact(Contact contact) {
        Fixture fa = contact.getFixtureA();
        Fixture fb = contact.getFixtureB();

        // A contact in which either fixture has no tag is ignored entirely, which also keeps the
        // equals calls below from meeting null.
        if (fa.getUserData() == null || fb.getUserData() == null) return;
        // Box2D turns a contact back on at each step, so disabling it here covers only this step;
        // preSolve keeps coin contacts disabled afterwards.
        if (fa.getUserData().equals("coin") && fb.getUserData().equals("helicopter")) {
            fa.getBody().setUserData("toDelete");
            contact.setEnabled(false);
        }
        if (fb.getUserData().equals("coin") && fa.getUserData().equals("helicopter")) {
            fb.getBody().setUserData("toDelete");
            contact.setEnabled(false);
        }
        if (fa.getUserData().equals("coin") && fb.getUserData().equals("player")) {
            fa.getBody().setUserData("toDelete");
            contact.setEnabled(false);
        }
        if (fb.getUserData().equals("coin") && fa.getUserData().equals("player")) {
            fb.getBody().setUserData("toDelete");
            contact.setEnabled(false);
        }
        // Touching a platform restores jumping and sets grounded; endContact undoes grounded when
        // the contact ends.
        if (fa.getUserData().equals("player") && fb.getUserData().equals("platform")) {
            player.setCanJump();
            player.setGrounded(true);
        }
        if (fb.getUserData().equals("player") && fa.getUserData().equals("platform")) {
            player.setCanJump();
            player.setGrounded(true);
        }

        // The fixture is retagged as well as the body, so the dead enemy no longer matches "enemy"
        // checks and instead matches the "toDelete" rules in preSolve and the check against the
        // player.
        if (fa.getUserData().equals("enemy") && fb.getUserData().equals("fire")) {
            fa.getBody().setUserData("toDelete");
            fa.setUserData("toDelete");
            ui.hit();
        }
        if (fb.getUserData().equals("enemy") && fa.getUserData().equals("fire")) {
            fb.getBody().setUserData("toDelete");
            fb.setUserData("toDelete");
            ui.hit();
        }
        // The jump fires once, when contact begins; preSolve then keeps the pusher from blocking
        // the player.
        if (fa.getUserData().equals("player") && fb.getUserData().equals("airpusher")) {
            player.bigJump();
            contact.setEnabled(false);
        }
        if (fb.getUserData().equals("player") && fa.getUserData().equals("airpusher")) {
            player.bigJump();
            contact.setEnabled(false);
        }
        if (fa.getUserData().equals("player") && fb.getUserData().equals("spikeHurt")) {
            player.hurtJump();
            contact.setEnabled(false);
        }
        if (fb.getUserData().equals("player") && fa.getUserData().equals("spikeHurt")) {
            player.hurtJump();
            contact.setEnabled(false);
        }
        // Enemies pass through box and barrel fixtures. preSolve repeats these rules on later
        // steps, matching body tags as well as fixture tags.
        if(fa.getUserData().equals("enemy") && fb.getUserData().equals("box")){contact.setEnabled(false);}
        if(fb.getUserData().equals("enemy") && fa.getUserData().equals("box")){contact.setEnabled(false);}
        if(fa.getUserData().equals("enemy") && fb.getUserData().equals("barel")){contact.setEnabled(false);}
        if(fb.getUserData().equals("enemy") && fa.getUserData().equals("barel")){contact.setEnabled(false);}
        // An enemy hit by a bullet is marked for deletion, the bullet's body is retagged
        // "UnAvalible" and the UI records the hit.
        if(fa.getUserData().equals("enemy") && fb.getUserData().equals("bullet")){
            fa.getBody().setUserData("toDelete");
            fb.getBody().setUserData("UnAvalible");
            ui.hit();
        }
        if(fb.getUserData().equals("enemy") && fa.getUserData().equals("bullet")){
            fb.getBody().setUserData("toDelete");
            fa.getBody().setUserData("UnAvalible");
            ui.hit();
        }
        // Platforms are matched by their fixture tag, since the platform box's body carries none.
            if(fa.getUserData().equals("platform") && fb.getUserData().equals("bullet")){
                contact.setEnabled(false);
                fb.getBody().setUserData("UnAvalible");
            }
            if(fb.getUserData().equals("platform") && fa.getUserData().equals("bullet")){
                contact.setEnabled(false);
                fa.getBody().setUserData("UnAvalible");
            }
            // Body tags are only compared when both bodies carry one; once either body is marked
            // "toDelete", this first step of the contact is disabled.
            if(fb.getBody().getUserData() != null  && fa.getBody().getUserData() != null){
                if(fb.getBody().getUserData().equals("toDelete") || fa.getBody().getUserData().equals("toDelete"))contact.setEnabled(false);
                if(fa.getUserData().equals("player") && fb.getBody().getUserData() != null  && fb.getBody().getUserData().equals("toDelete")){contact.setEnabled(false);}
                if(fb.getUserData().equals("player") && fa.getBody().getUserData() != null && fa.getBody().getUserData().equals("toDelete")){contact.setEnabled(false);}
            }



    }

    /**
     * Most effects here happen on separation. preSolve disables the player's contacts with
     * power-ups, enemies and spikes, so the player overlaps these objects and the pickup or damage
     * applies when the overlap ends.
     */
    @Override
    public void endContact(Contact contact) {
        Fixture fa = contact.getFixtureA();
        Fixture fb = contact.getFixtureB();
        if (fa.getUserData() == null || fb.getUserData() == null) return;
        // Leaving a barrel or box clears grounded and restores the jumps, as leaving a platform
        // does further down.
        if( fa.getBody().getUserData() != null  && fb.getBody().getUserData() != null){
            if(fa.getBody().getUserData().equals("barel") && fb.getBody().getUserData().equals("player")){
                player.setGrounded(false);
                player.setCanJump();
            }
            if(fb.getBody().getUserData().equals("barel") && fa.getBody().getUserData().equals("player")){
                player.setGrounded(false);
                player.setCanJump();
            }
            if(fa.getBody().getUserData().equals("box") && fb.getBody().getUserData().equals("player")){
                player.setGrounded(false);
                player.setCanJump();
            }
            if(fb.getBody().getUserData().equals("box") && fa.getBody().getUserData().equals("player")){
                player.setGrounded(false);
                player.setCanJump();
            }
        }
        // Shield and magnet pickups flag the power-up object as picked and switch the matching
        // state on the player.
        if (fa.getUserData().equals("player") && fb.getUserData().equals("powerupshield")) {
            powerUpShield.setPicked(true);
            player.setShielded();
        }
        if (fb.getUserData().equals("player") && fa.getUserData().equals("powerupshield")) {
            powerUpShield.setPicked(true);
            player.setShielded();
        }
        // Health goes up first, so the UI is refreshed with the new value.
        if (fa.getUserData().equals("player") && fb.getUserData().equals("poweruphealth")) {
            player.incHealth();
            ui.restoreHealth(player.getHealth());
            powerUpHealth.setPicked(true);
        }
        if (fb.getUserData().equals("player") && fa.getUserData().equals("poweruphealth")) {
            player.incHealth();
            ui.restoreHealth(player.getHealth());
            powerUpHealth.setPicked(true);
        }
        if (fa.getUserData().equals("player") && fb.getUserData().equals("powerupmagnet")) {
            powerUpMagnet.setPicked(true);
            player.setMagnetic();

        }
        if (fb.getUserData().equals("player") && fa.getUserData().equals("powerupmagnet")) {
            powerUpMagnet.setPicked(true);
            player.setMagnetic();
        }


        // A dead enemy causes no damage. Example: an enemy stomped in preSolve has its body tagged
        // "toDelete", so when the player leaves it, hurtPlayer is not called.
        if (fa.getUserData().equals("player") && fb.getUserData().equals("enemy")) {
            if (fb.getBody().getUserData() == null) hurtPlayer();
            else if(!fb.getBody().getUserData().equals("toDelete"))hurtPlayer();
        }
        if ((fb.getUserData().equals("player") && fa.getUserData().equals("enemy"))) {
            if (fa.getBody().getUserData() == null) hurtPlayer();
            else if(!fa.getBody().getUserData().equals("toDelete"))hurtPlayer();
        }
        // Spike contacts are disabled in preSolve, so spike damage lands as the player leaves the
        // spike.
        if (fa.getUserData().equals("player") && fb.getUserData().equals("spike")) {
            hurtPlayer();
        }
        if (fb.getUserData().equals("player") && fa.getUserData().equals("spike")) {
            hurtPlayer();
        }
        // Leaving a platform clears grounded but keeps the jump available.
        if (fa.getUserData().equals("player") && fb.getUserData().equals("platform")) {
            player.setCanJump();
            player.setGrounded(false);
        }
        if (fb.getUserData().equals("player") && fa.getUserData().equals("platform")) {
            player.setCanJump();
            player.setGrounded(false);
        }

    }

    /**
     * Called on every step of a touching contact, before the solver. Disabling a contact here is
     * what keeps objects passing through one another from step to step, since beginContact's
     * disabling lasts only one step.
     */
    @Override
    public void preSolve(Contact contact, Manifold manifold) {
        Fixture fa = contact.getFixtureA();
        Fixture fb = contact.getFixtureB();
        if (fa.getUserData() == null || fb.getUserData() == null) return;
        // Airpushers, hurting spikes, shields and magnets never physically block the player.
        if (fa.getUserData().equals("player") && fb.getUserData().equals("airpusher")) {
            contact.setEnabled(false);
        }
        if (fb.getUserData().equals("player") && fa.getUserData().equals("airpusher")) {
            contact.setEnabled(false);
        }

        if (fa.getUserData().equals("player") && fb.getUserData().equals("spikeHurt")) {
            contact.setEnabled(false);
        }
        if (fb.getUserData().equals("player") && fa.getUserData().equals("spikeHurt")) {
            contact.setEnabled(false);
        }
        if(fa.getUserData().equals("player") && fb.getUserData().equals("powerupshield")){
            contact.setEnabled(false);
        }
        if(fb.getUserData().equals("player") && fa.getUserData().equals("powerupshield")){
            contact.setEnabled(false);
        }
        if(fa.getUserData().equals("player") && fb.getUserData().equals("powerupmagnet")){
            contact.setEnabled(false);
        }
        if(fb.getUserData().equals("player") && fa.getUserData().equals("powerupmagnet")){
            contact.setEnabled(false);
        }
        // A dead enemy fixture and a live enemy pass through each other.
        if(fa.getUserData().equals("toDelete") && fb.getUserData().equals("enemy")){
            contact.setEnabled(false);
        }
        if(fb.getUserData().equals("toDelete") && fa.getUserData().equals("enemy")){
            contact.setEnabled(false);
        }
        // These rules match body tags rather than fixture tags, so every fixture of a helicopter
        // body is ignored for collision.
        if( fa.getBody().getUserData() != null  && fb.getBody().getUserData() != null) {
            if (fa.getBody().getUserData().equals("helicopter") || fb.getBody().getUserData().equals("helicopter"))
                contact.setEnabled(false);
            if (fa.getBody().getUserData().equals("box") && fb.getBody().getUserData().equals("enemy"))
                contact.setEnabled(false);
            if (fb.getBody().getUserData().equals("box") && fa.getBody().getUserData().equals("enemy"))
                contact.setEnabled(false);
            if (fa.getBody().getUserData().equals("barel") && fb.getBody().getUserData().equals("enemy"))
                contact.setEnabled(false);
            if (fb.getBody().getUserData().equals("barel") && fa.getBody().getUserData().equals("enemy"))
                contact.setEnabled(false);
            // Standing on a barrel or box reasserts grounded on every solved step; endContact
            // clears it.
            if (fa.getBody().getUserData().equals("barel") && fb.getBody().getUserData().equals("player")) {
                player.setGrounded(true);
            }
            if (fb.getBody().getUserData().equals("barel") && fa.getBody().getUserData().equals("player")) {
                player.setGrounded(true);
            }
            if (fa.getBody().getUserData().equals("box") && fb.getBody().getUserData().equals("player")) {
                player.setGrounded(true);
            }
            if (fb.getBody().getUserData().equals("box") && fa.getBody().getUserData().equals("player")) {
                player.setGrounded(true);
            }
        }
        if(fa.getUserData().equals("toDelete")&&fb.getUserData().equals("toDelete")){
            contact.setEnabled(false);
        }
            // Enemies never collide with one another.
            if(fb.getUserData().equals("enemy")&&fa.getUserData().equals("enemy")){contact.setEnabled(false);}

            // Taken together with the rules below, a coin collides only with fixtures tagged
            // "platform". Example: coin against enemy is disabled, coin against platform stays
            // solid.
            if(fa.getUserData().equals("player")&&fb.getUserData().equals("coin")){contact.setEnabled(false);}
            if(fb.getUserData().equals("player")&&fa.getUserData().equals("coin")){contact.setEnabled(false);}

            // Health power-ups pass through everything, whatever the other fixture's tag.
            if(fb.getUserData().equals("poweruphealth")){contact.setEnabled(false);}
            if(fa.getUserData().equals("poweruphealth")){contact.setEnabled(false);}

        if( (!fa.getUserData().equals("player") && !fa.getUserData().equals("platform")) && fb.getUserData().equals("coin")) {
            contact.setEnabled(false);
        }
        if( (!fb.getUserData().equals("player") && !fb.getUserData().equals("platform")) && fa.getUserData().equals("coin")) {
            contact.setEnabled(false);
        }
        if(fa.getUserData().equals("enemy") && fb.getUserData().equals("box")){contact.setEnabled(false);}
        if(fb.getUserData().equals("enemy") && fa.getUserData().equals("box")){contact.setEnabled(false);}
        // The player passes through live enemies; damage is dealt in endContact.
        if(fa.getUserData().equals("player") && fb.getUserData().equals("enemy")){contact.setEnabled(false);}
        if(fb.getUserData().equals("player") && fa.getUserData().equals("enemy")){contact.setEnabled(false);}


        // The stomp counts only when the player's centre is more than 1.3 units above the head
        // body's centre. The velocity is zeroed, then an impulse of mass × 20 gives an upward
        // speed of 20, so the bounce does not depend on the fall speed. Example: mass 2 gives an
        // impulse of 40, and 40 / 2 = 20.
        if ((fa.getUserData().equals("head") && fb.getUserData().equals("player") && fb.getBody().getPosition().y-1.3f > fa.getBody().getPosition().y)) {
            if (fa.getBody().getUserData() == null) {
                float impulse =  player.getBody().getMass() * 20;
                player.getBody().setLinearVelocity(0f, 0f);
                player.getBody().applyLinearImpulse(new Vector2(0f, impulse), player.getBody().getLocalCenter(), true);
                player.setCanJump();
                fa.getBody().setUserData("toDelete");
            }
            else if(!fa.getBody().getUserData().equals("toDelete")) {
                float impulse =  player.getBody().getMass() * 20;
                player.getBody().setLinearVelocity(0f, 0f);
                player.getBody().applyLinearImpulse(new Vector2(0f, impulse), player.getBody().getLocalCenter(), true);
                player.setCanJump();
                fa.getBody().setUserData("toDelete");
            }
            contact.setEnabled(false);
        }
        if ((fb.getUserData().equals("head") && fa.getUserData().equals("player") && fa.getBody().getPosition().y-1.3f > fb.getBody().getPosition().y)) {
            if (fb.getBody().getUserData() == null) {
                float impulse =  player.getBody().getMass() * 20;
                player.getBody().setLinearVelocity(0f, 0f);
                player.getBody().applyLinearImpulse(new Vector2(0f, impulse), player.getBody().getLocalCenter(), true);
                player.setCanJump();
                fb.getBody().setUserData("toDelete");
            }else if(!fb.getBody().getUserData().equals("toDelete")){
                float impulse =  player.getBody().getMass() * 20;
                player.getBody().setLinearVelocity(0f, 0f);
                player.getBody().applyLinearImpulse(new Vector2(0f, impulse), player.getBody().getLocalCenter(), true);
                player.setCanJump();
                fb.getBody().setUserData("toDelete");
            }
        }
        // Spikes of both kinds never block anything; their effects come from beginContact and
        // endContact.
        if (fa.getUserData().equals("spike") || fb.getUserData().equals("spike")) contact.setEnabled(false);
        if (fa.getUserData().equals("spikeHurt") || fb.getUserData().equals("spikeHurt")) {
            contact.setEnabled(false);
        }
        if(fa.getUserData().equals("player") && fb.getUserData().equals("toDelete")){contact.setEnabled(false);}
        if(fb.getUserData().equals("player") && fa.getUserData().equals("toDelete")){contact.setEnabled(false);}
        // Once the other body is marked "toDelete", the player passes through it.
        if(fa.getUserData().equals("player") && fb.getBody().getUserData() != null  && fb.getBody().getUserData().equals("toDelete")){contact.setEnabled(false);}
        if(fb.getUserData().equals("player") && fa.getBody().getUserData() != null  && fa.getBody().getUserData().equals("toDelete")){contact.setEnabled(false);}

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse contactImpulse) {

    }
    /**
     * A shielded player takes no damage, plays no hurt sound and gets no UI update.
     */
    private void hurtPlayer(){

        if(!player.isShielded()) {
            player.decHealth();
            player.hurtSound();
            ui.hurt();
        }

    }

}
