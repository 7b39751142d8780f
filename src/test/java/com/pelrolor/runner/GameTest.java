/*
 * Sets up a shared headless libGDX environment once per JVM and builds a fresh MainGame before
 * each test, so subclasses can drive the real game frame by frame. boot() puts proxy or mock GL,
 * graphics, input, audio and net objects into Gdx's static fields. startGame() then empties the
 * saved preferences and creates the game on a RecordingPlatform with ads on. Tests push touches
 * and keys through whatever processor the current screen registered with Gdx.input, advance time
 * with frames(), and read or overwrite private fields by name through reflection. openedUris and
 * the preferences are static and outlive each test, which is why startGame clears both.
 */
package com.pelrolor.runner;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pelrolor.runner.desktop.DesktopRequestHandler;
import com.pelrolor.runner.managers.SaveLoadManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the real MainGame with the platform stand-in on the headless backend: a 1280x720 window, a
 * GL20 that compiles every shader, music that remembers whether it plays, an input that keeps its
 * processor, and the "prefs" preferences under target/, cleared before each test.
 */
public abstract class GameTest {
    /**
     * Every URI the Net proxy was asked to open. It is static because the proxy is built once in
     * boot() and is shared by all test instances.
     */
    protected static final List<String> openedUris = new ArrayList<String>();
    /**
     * Rebuilt by startGame before every test, with create() already called on it.
     */
    protected MainGame game;
    protected RecordingPlatform platform;

    /** The stand-in, with a record of what it was asked to show. */
    protected static class RecordingPlatform extends DesktopRequestHandler {
        /**
         * One entry per request, in call order; a share of 250 metres is recorded as "share 250".
         * Each override calls super first, so the handler's own behaviour still runs before it is
         * recorded.
         */
        public final List<String> shown = new ArrayList<String>();

        public void shareHightScore(int score) {
            super.shareHightScore(score);
            shown.add("share " + score);
        }

        public void getLeaderboardGPGS() {
            super.getLeaderboardGPGS();
            shown.add("leaderboard");
        }

        public void getAchievementsGPGS() {
            super.getAchievementsGPGS();
            shown.add("achievements");
        }

        public void showOrLoadInterstital() {
            super.showOrLoadInterstital();
            shown.add("interstitial");
        }
    }

    @BeforeAll
    static void boot() {
        if (Gdx.app != null) return;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // The application's own listener is empty and a negative rate keeps its loop from
        // rendering, so the game advances only when frames() calls render.
        config.updatesPerSecond = -1;
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        // Only errors are logged, which keeps test output quiet.
        Gdx.app.setLogLevel(Application.LOG_ERROR);
        // GL20 as a dynamic proxy: every call returns a zero-like value except the cases below,
        // which is enough for shaders, textures and buffers to be created without a GPU.
        Gdx.gl = Gdx.gl20 = fake(GL20.class, (proxy, method, args) -> {
            String name = method.getName();
            // Shader compile and program link status queries report success by writing 1 into slot
            // 0 of the buffer, so shader setup goes on. Other glGet...iv queries leave the buffer
            // untouched.
            if (name.matches("glGet(Shader|Program)iv") && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
                ((IntBuffer) args[2]).put(0, 1);
            // Object creators such as glCreateShader or glGenTexture return handle 1, because GL
            // reserves 0 to mean no object.
            if (name.startsWith("glCreate") || name.startsWith("glGen")) return 1;
            return zero(method.getReturnType());
        });
        // A fixed 1280x720 screen and a constant delta of 1/60 s, so every frames() step advances
        // the same game time however fast the test machine runs.
        Gdx.graphics = new MockGraphics() {
            public int getWidth() { return 1280; }
            public int getHeight() { return 720; }
            public int getBackBufferWidth() { return 1280; }
            public int getBackBufferHeight() { return 720; }
            public float getDeltaTime() { return 1 / 60f; }
        };
        // Keeps the processor it is given, so touchDown, touchUp and key can send events to
        // whichever screen registered last.
        Gdx.input = new MockInput() {
            private InputProcessor processor;
            public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
            public InputProcessor getInputProcessor() { return processor; }
            public long getCurrentEventTime() { return System.nanoTime(); }
        };
        // Audio proxy: newMusic returns the stateful music below, and sound requests get a
        // MockSound.
        Gdx.audio = fake(Audio.class, (proxy, method, args) -> method.getName().equals("newMusic") ? music() : new MockSound());
        // Records openURI targets instead of opening anything; every other call returns a zero
        // value.
        Gdx.net = fake(Net.class, (proxy, method, args) -> {
            if (method.getName().equals("openURI")) openedUris.add((String) args[0]);
            return zero(method.getReturnType());
        });
    }

    /**
     * The preferences are cleared and flushed before the game is built, so the new MainGame reads
     * first-start values and not what the previous test saved.
     */
    @BeforeEach
    void startGame() {
        prefs().clear();
        prefs().flush();
        openedUris.clear();
        platform = new RecordingPlatform();
        // Ads are switched on before the game is built, so the death-screen tests can see banners
        // and interstitials being requested.
        platform.showAds(true);
        game = new MainGame(platform);
        // create() is called by hand, since no backend runs this MainGame's lifecycle.
        game.create();
    }

    /**
     * Each Music gets its own playing flag, held in a one-element array so the lambda can change
     * it. play sets the flag, pause and stop clear it, and isPlaying reports it, so tests can
     * assert whether a sound is playing.
     */
    private static Music music() {
        boolean[] playing = {false};
        return fake(Music.class, (proxy, method, args) -> {
            switch (method.getName()) {
                case "play": playing[0] = true; break;
                case "pause": case "stop": playing[0] = false; break;
                case "isPlaying": return playing[0];
            }
            return zero(method.getReturnType());
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /**
     * Default result for proxied methods: false or a zero for the boolean, int, float and long
     * return types, and null for objects and void.
     */
    private static Object zero(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        return null;
    }

    /**
     * Uses the same preferences name as the game's SaveLoadManager, so tests read and reset
     * exactly what the game saved.
     */
    protected static Preferences prefs() {
        return Gdx.app.getPreferences(SaveLoadManager.PREF);
    }

    /** Renders the game as the application loop does, one sixtieth of a second a frame. */
    protected void frames(int count) {
        // Calls render directly, and each call counts as 1/60 s because the mock graphics report
        // that delta; 60 frames are one second of game time.
        for (int i = 0; i < count; i++) game.render();
    }

    /**
     * Presses at the actor's centre in screen pixels, with pointer 0 and button 0, through the
     * processor the current screen installed.
     */
    protected static void touchDown(Actor actor) {
        Vector2 point = onScreen(actor);
        Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
    }

    protected static void touchUp(Actor actor) {
        Vector2 point = onScreen(actor);
        Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
    }

    /** A finger down and up on the actor's centre, through the processor the screen gave Gdx.input. */
    protected static void tap(Actor actor) {
        touchDown(actor);
        touchUp(actor);
    }

    /**
     * Moves the actor's centre from its local coordinates to stage coordinates, then to screen
     * pixels with y pointing down, as InputProcessor events expect. The actor must be on a stage.
     */
    private static Vector2 onScreen(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(point);
    }

    /**
     * Sends only keyDown; no keyUp follows, so a held key such as SPACE is never released.
     */
    protected static void key(int keycode) {
        Gdx.input.getInputProcessor().keyDown(keycode);
    }

    /**
     * Reads a private field by name, searching the class and its superclasses. The result is cast
     * unchecked to whatever type the caller expects, so a type mismatch surfaces where the value
     * is used. Reflection errors become AssertionErrors, so the test fails.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            return (T) declared(owner.getClass(), name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Overwrites a private field. A primitive field takes its boxed value, which Field.set
     * unwraps; for example, 250f is written into distanse.
     */
    protected static void setField(Object owner, String name, Object value) {
        try {
            declared(owner.getClass(), name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Walks up from the runtime class through each superclass and returns the first declaration
     * found, so a subclass field hides a parent field of the same name.
     */
    private static Field declared(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
