package uk.quabeno.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import uk.quabeno.game.data.Settings;
import uk.quabeno.game.objects.Game;

/**
 * Runs GameActivity as Android would and plays the GL thread's part for its renderer: the device
 * reports ES 2 and knows the media files, the test calls the renderer's surface callbacks and
 * draws frames, and touches go through the activity's own touch listener.
 */
class GameHarness {

    /** The renderer's steps for the falling block. */
    static final int FALLING = 1, FLOORED = 2, SPEEDING = 4, PAUSED = 5;

    ActivityController<GameActivity> controller;
    GameActivity activity;
    GLSurfaceView view;
    GameRenderer renderer;

    /** The device's part: an ES 2 GPU, and media files that MediaPlayer can open. */
    static void device() {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf(manager).setDeviceConfigurationInfo(info);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    GameHarness start() {
        device();
        return attach(Robolectric.buildActivity(GameActivity.class).setup());
    }

    GameHarness attach(ActivityController<GameActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        view = (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        renderer = ReflectionHelpers.getField(view, "mRenderer");
        return this;
    }

    /** Surface created and sized as the GL thread would, then waits for the texture chain. */
    GameHarness surface() {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        long end = System.currentTimeMillis() + 20000;
        while (game().getGameState() == Game.GAME_LOADING && System.currentTimeMillis() < end) {
            pause();
        }
        glIdle();
        frame();
        return this;
    }

    /** Waits for the GL thread's texture chain to bring the game to a state. */
    void await(int expected) {
        long end = System.currentTimeMillis() + 20000;
        while (state() != expected && System.currentTimeMillis() < end) {
            pause();
        }
        assertEquals(expected, state());
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    Game game() {
        return activity.getGame();
    }

    int state() {
        return game().getGameState();
    }

    void frame() {
        renderer.onDrawFrame(null);
    }

    /** Waits until the GL thread has run every event queued so far. */
    void glIdle() {
        CountDownLatch latch = new CountDownLatch(1);
        view.queueEvent(latch::countDown);
        try {
            assertTrue("GL thread idle", latch.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Pixel coordinates of a point in the renderer's game coordinates. */
    float[] pixel(float gameX, float gameY) {
        float xRatio = ReflectionHelpers.getField(renderer, "xRatio");
        float yRatio = ReflectionHelpers.getField(renderer, "yRatio");
        float nx = gameX / xRatio;
        float ny = gameY / yRatio;
        return new float[]{(nx + 1) / 2 * view.getWidth(), (1 - ny) / 2 * view.getHeight()};
    }

    void touch(int action, float gameX, float gameY) {
        float[] p = pixel(gameX, gameY);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, p[0], p[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        glIdle();
    }

    /** A tap on the screen last drawn: down and up at one point, then a frame. */
    void tap(float gameX, float gameY) {
        frame();
        touch(MotionEvent.ACTION_DOWN, gameX, gameY);
        touch(MotionEvent.ACTION_UP, gameX, gameY);
        frame();
    }

    /** The renderer's step for the falling block. */
    int step() {
        return ReflectionHelpers.getField(renderer, "state");
    }

    /** A frame drawn once ms have passed since the renderer's last step. */
    void after(long ms) {
        ReflectionHelpers.setField(renderer, "time", System.currentTimeMillis() - ms);
        frame();
    }

    /** Lets the block fall until it lands and is written into the front wall. */
    void land() {
        for (int i = 0; i < 40 && step() != FLOORED; i++) {
            after(2000);
        }
        assertEquals(FLOORED, step());
        after(1100);
        assertEquals(PAUSED, step());
    }

    /** Taps one of the levels screen's boxes. */
    void tapLevelBox(int row, int col) {
        Object[][] boxes = ReflectionHelpers.getField(renderer, "levelBounds");
        float[] centre = centre(boxes[row][col]);
        tap(centre[0], centre[1]);
    }

    /** Taps a toolbar slot (0 magic, 1 decels). */
    void tapTool(int index) {
        Object[] tools = ReflectionHelpers.getField(renderer, "toolbarBounds");
        float[] centre = centre(tools[index]);
        tap(centre[0], centre[1]);
    }

    /** From help page 1: play, open level 0, play it. */
    GameHarness playLevelZero() {
        tap(0f, -0.85f);
        tapLevelBox(0, 0);
        tap(-0.28f, -0.7f);
        assertEquals(Game.LEVEL_IN_PROGRESS, state());
        return this;
    }

    /** The settings as saved, loaded afresh. */
    Settings saved() {
        Settings settings = new Settings(activity);
        settings.load();
        return settings;
    }

    /** Taps the middle of one of the renderer's Boundary fields. */
    void tap(String boundary) {
        float[] centre = centre(ReflectionHelpers.getField(renderer, boundary));
        tap(centre[0], centre[1]);
    }

    static float[] centre(Object boundary) {
        float left = ReflectionHelpers.getField(boundary, "leftGame");
        float right = ReflectionHelpers.getField(boundary, "rightGame");
        float top = ReflectionHelpers.getField(boundary, "topGame");
        float bottom = ReflectionHelpers.getField(boundary, "bottomGame");
        return new float[]{(left + right) / 2, (top + bottom) / 2};
    }
}
