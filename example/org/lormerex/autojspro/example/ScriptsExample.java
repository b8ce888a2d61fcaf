/*
 * Runs each export of the three generated modules through ScriptHost and prints what they
 * produced. Toast results are read back from Robolectric's ShadowToast, and window positions from
 * the FloatyWindow objects the scripts move. The adsorb timer only fires once the paused main
 * looper is advanced by hand. Touch handling is driven by sending synthetic MotionEvents to the
 * view the module listens on.
 */
package org.lormerex.autojspro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import host.FloatyWindow;
import host.ScriptHost;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.lormerex.autojspro.gen.FloatyWindowAdsorbScript;
import org.lormerex.autojspro.gen.ToastNearByScript;
import org.lormerex.autojspro.gen.ToastScript;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the script app's part for each export of the three modules and prints what came back.
 * The Android framework runs only inside Robolectric's runner, so main runs this class through it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptsExample {

    /**
     * Sends JUnit failure traces to stderr and exits with 0 on success or 1 otherwise, so a shell
     * can tell whether every step worked.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ScriptsExample.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void runEveryExport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The folder that holds the classpath resource yashu.png becomes the script folder, so
        // files.path in the modules resolves names against it; if the resource is absent,
        // getResource gives null and the URI call throws.
        File scriptDir = new File(ScriptsExample.class.getResource("/yashu.png").toURI()).getParentFile();
        ScriptHost host = new ScriptHost(app, scriptDir);

        // For ToastScript, load returns module.exports, which is the toast function itself, so it
        // is called directly.
        host.call(host.load(new ToastScript()), "Hello from toastTop");
        printToast("toastTop");

        View master = new View(app);
        // Gives the master view the bounds 100,400 to 300,700; for these bounds
        // ToastNearByScriptTest expects an x offset of 300 and a y offset of 200.
        master.layout(100, 400, 300, 700);
        host.call(host.load(new ToastNearByScript()), "Hello from toastNearBy", master);
        printToast("toastNearBy");

        // This module exports an object, so each function is read from it by name before being
        // called.
        Scriptable floaty = (Scriptable) host.load(new FloatyWindowAdsorbScript());
        FloatyWindow window = new FloatyWindow(10, 300, 150, 100);
        Scriptable position = (Scriptable) host.call(ScriptableObject.getProperty(floaty, "getWindowPosition"), window);
        StringBuilder fields = new StringBuilder("getWindowPosition:");
        for (Object id : position.getIds()) {
            fields.append(' ').append(id).append('=').append(Context.toString(ScriptableObject.getProperty(position, (String) id)));
        }
        System.out.println(fields);

        // The interval of 500 ms goes to the module's setInterval; nothing moves until idleFor
        // advances the main looper's clock by that much.
        host.call(ScriptableObject.getProperty(floaty, "adsorb"), window, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("adsorb: window docked at x=" + window.getX() + " y=" + window.getY());

        FloatyWindow dragged = new FloatyWindow(50, 50, 150, 100);
        View childView = new View(app);
        // A one-element array lets the anonymous click callback record the call, since it can only
        // capture effectively final locals.
        boolean[] clicked = {false};
        host.call(ScriptableObject.getProperty(floaty, "setOnTouchListener"), dragged, childView, new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                clicked[0] = true;
                return null;
            }
        });
        // The finger goes down at 20,20 and moves to 120,50, an offset of 100,30, so the window
        // should go from 50,50 to 150,80, with no click because the finger moved.
        touch(childView, MotionEvent.ACTION_DOWN, 20, 20);
        touch(childView, MotionEvent.ACTION_MOVE, 120, 50);
        touch(childView, MotionEvent.ACTION_UP, 120, 50);
        System.out.println("setOnTouchListener: after the drag the window is at x=" + dragged.getX()
                + " y=" + dragged.getY() + ", click ran: " + clicked[0]);
        // A near-still press and release counts as a tap here, so the click flag should now be
        // true.
        touch(childView, MotionEvent.ACTION_DOWN, 60, 60);
        touch(childView, MotionEvent.ACTION_UP, 61, 60);
        System.out.println("setOnTouchListener: after the tap, click ran: " + clicked[0]);
    }

    /**
     * The module's toast view carries a TextView whose id "_text" became its tag through
     * ui.inflate, which is how the text is found.
     */
    private static void printToast(String name) {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast.getView().findViewWithTag("_text");
        System.out.println(name + ": text=\"" + text.getText() + "\" gravity=" + toast.getGravity()
                + " xOffset=" + toast.getXOffset() + " yOffset=" + toast.getYOffset());
    }

    /**
     * Down time and event time are both the current uptime and the meta state is 0; the event goes
     * to the child view, where the module's listener was attached.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
