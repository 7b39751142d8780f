/*
 * Builds a popup that slides down from above the screen over a full-screen dimming shadow, with
 * both inside one group added to the given stage. show and hide move the pieces by fixed offsets,
 * so the two must alternate, and the showing flag stops repeated show calls from stacking moves.
 * While the popup is shown, any touch on the group closes it.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelrolor.runner.MainGame;

public class MissionsPopup {
    private Group popup;
    private Image background;
    private boolean showing = false;
    private float h;
    private float Width = Gdx.graphics.getWidth();
    private float Height = Gdx.graphics.getHeight();
    private Image shadowBackground = new Image(new Texture("ui/missionsshadowbg.png"));
    private Group group;

    public MissionsPopup(MainGame game, Stage stage) {
        shadowBackground.setSize(Width,Height);
        shadowBackground.setPosition(0,0);
        // Zero-duration actions take effect on the next stage act, so the shadow starts invisible
        // and one screen below view.
        shadowBackground.addAction(Actions.fadeOut(0));
        shadowBackground.addAction(Actions.moveBy(0, -Height));
        Texture bgTexture = new Texture("ui/missionsbg.png");
        float w = Width*0.64f;
        // The height keeps the texture's aspect ratio. For example, a 1000x600 texture on a
        // 1280-wide screen gives w = 819.2 and h = 491.52.
        h = w*bgTexture.getHeight()/bgTexture.getWidth();
        background = new Image(bgTexture);
        background.setSize(w, h);
        // The bottom sits on the top edge, just out of view, and show slides it down by exactly h.
        background.setPosition(Width/2-w/2,Height);
        popup = new Group();
        popup.addActor(background);
        group = new Group();
        group.addActor(shadowBackground);
        group.addActor(popup);

        group.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, so touchUp is delivered to this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(showing)
                    hide();
            }
        });
        stage.addActor(group);
    }
    public void show(){
        if (!showing) {
                                       popup.addAction(Actions.parallel(Actions.fadeIn(0.2f),
                Actions.moveBy(0, -h, 0.4f, Interpolation.sineOut)));
            // The shadow jumps back on-screen at once and then fades in.
            shadowBackground.addAction(Actions.sequence(Actions.moveBy(0,Height),Actions.fadeIn(0.3f)));
            showing = true;
        }
    }
    public void hide(){
        popup.addAction(Actions.parallel(Actions.fadeOut(0.1f), Actions.moveBy(0, h, 0.2f, Interpolation.sineIn)));
        shadowBackground.addAction(Actions.sequence( Actions.moveBy(0, -Height),Actions.fadeOut(0.1f)));
        showing = false;
    }
    public Group getGroup() {
        return group;
    }
}
