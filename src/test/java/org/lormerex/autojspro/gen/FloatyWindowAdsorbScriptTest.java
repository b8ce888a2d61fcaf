/*
 * Checks the floaty module against a FloatyWindow: the fields getWindowPosition computes, when and
 * where adsorb docks a window, and how the touch listener tells a drag, a tap and a long press
 * apart. Each test loads a fresh module into a new ScriptHost. deviceWidth comes from the same
 * display metrics the host uses for device.width, so the edge expectations follow whatever screen
 * Robolectric reports. Timers only run when idle advances the main looper's clock.
 */
package org.lormerex.autojspro.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import host.FloatyWindow;
import host.ScriptHost;
import java.io.File;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatyWindowAdsorbScriptTest {

    private ScriptHost host;
    private Scriptable exports;
    private int deviceWidth;
    /**
     * JUnit builds a new instance for each test, so the child view and the click count start fresh
     * every time.
     */
    private final View childView = new View(RuntimeEnvironment.getApplication());
    private int clicks;

    @Before
    public void loadModule() {
        host = new ScriptHost(RuntimeEnvironment.getApplication(), new File("."));
        exports = (Scriptable) host.load(new FloatyWindowAdsorbScript());
        deviceWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    @Test
    public void getWindowPositionGivesBoundsCentreAndSide() {
        // A width of 150 at half - 75 puts centerX exactly at half. The odd height shows centerY
        // is rounded down: 300 + 101 / 2 gives 350, not 350.5.
        int half = deviceWidth / 2;
        Scriptable left = position(new FloatyWindow(half - 75, 300, 150, 101));
        assertEquals(half - 75, number(left, "left"));
        assertEquals(300, number(left, "top"));
        assertEquals(half + 75, number(left, "right"));
        assertEquals(401, number(left, "bottom"));
        assertEquals(150, number(left, "width"));
        assertEquals(101, number(left, "height"));
        assertEquals(half, number(left, "centerX"));
        assertEquals(350.0, Context.toNumber(ScriptableObject.getProperty(left, "centerY")), 0);
        // A centre exactly on the screen's midpoint counts as the left side.
        assertEquals(true, ScriptableObject.getProperty(left, "screenLeftSide"));
        assertEquals(false, ScriptableObject.getProperty(left, "screenRightSide"));

        // One pixel further right puts the centre at half + 1, which flips the window to the right
        // side.
        Scriptable right = position(new FloatyWindow(half - 74, 0, 150, 100));
        assertEquals(false, ScriptableObject.getProperty(right, "screenLeftSide"));
        assertEquals(true, ScriptableObject.getProperty(right, "screenRightSide"));
    }

    @Test
    public void adsorbDocksEachWindowToItsEdgeAfterTheInterval() {
        FloatyWindow left = new FloatyWindow(10, 300, 100, 80);
        FloatyWindow right = new FloatyWindow(deviceWidth - 110, 200, 100, 80);
        // The two windows get different intervals, so their timings are checked independently.
        host.call(ScriptableObject.getProperty(exports, "adsorb"), left, 200);
        host.call(ScriptableObject.getProperty(exports, "adsorb"), right, 0);

        // After 200 ms the left window, which sat 10 px in from the left edge, docks at x = -13
        // and keeps its y.
        idle(200);
        assertEquals(-13, left.getX());
        assertEquals(300, left.getY());
        // The idle calls add up, so this is 999 ms in. An interval of 0 has not fired yet; it
        // fires at 1000 ms, leaving the 100-wide window at deviceWidth - 86, so 14 px of it lie
        // past the right edge.
        idle(799);
        assertEquals(deviceWidth - 110, right.getX());
        idle(1);
        assertEquals(deviceWidth - 86, right.getX());
        assertEquals(200, right.getY());
    }

    @Test
    public void dragMovesWindowByFingerOffset() {
        // The window starts at 50,50. A move from 20,20 to 70,40 shifts it by 50,20 to 100,70.
        FloatyWindow window = listenedWindow();
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_MOVE, 70, 40);
        assertEquals(100, window.getX());
        assertEquals(70, window.getY());
        // The second move is measured from the down point, not the previous move: 120 - 20 and 10
        // - 20 give 150,40.
        touch(MotionEvent.ACTION_MOVE, 120, 10);
        touch(MotionEvent.ACTION_UP, 120, 10);
        assertEquals(150, window.getX());
        assertEquals(40, window.getY());
        assertEquals(0, clicks);
    }

    @Test
    public void tapRunsClickAction() {
        listenedWindow();
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        // A 4 px slip between down and up still counts as a tap, so the click runs once and the
        // script keeps running.
        touch(MotionEvent.ACTION_UP, 24, 16);
        assertEquals(1, clicks);
        assertFalse(host.hasExited());
    }

    @Test
    public void pressHeldOverThreeSecondsExits() throws InterruptedException {
        listenedWindow();
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        // A real 3.1 s sleep holds the press just past three seconds, so this test takes that long
        // to run.
        Thread.sleep(3100);
        touch(MotionEvent.ACTION_UP, 20, 20);
        assertTrue(host.hasExited());
        assertEquals(0, clicks);
    }

    private Scriptable position(FloatyWindow window) {
        return (Scriptable) host.call(ScriptableObject.getProperty(exports, "getWindowPosition"), window);
    }

    /**
     * The int cast suits whole-number fields; centerY is read as a double instead, so a fractional
     * value would show up.
     */
    private static int number(Scriptable object, String name) {
        return (int) Context.toNumber(ScriptableObject.getProperty(object, name));
    }

    /**
     * Runs the main looper's tasks that fall due within the given time, which is where setInterval
     * callbacks fire.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Attaches the module's touch listener to childView for a window at 50,50; the click action
     * only counts calls.
     */
    private FloatyWindow listenedWindow() {
        FloatyWindow window = new FloatyWindow(50, 50, 150, 100);
        host.call(ScriptableObject.getProperty(exports, "setOnTouchListener"), window, childView, new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                clicks++;
                return null;
            }
        });
        return window;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        childView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
