/*
 * Checks that toastNearBy places its toast beside a given view, falls back to the top-left corner
 * with no view, and shows nothing for an empty message. The script folder is the one that holds
 * yashu.png, because the toast text gets a bitmap background loaded from a file there. Robolectric
 * resets ShadowToast between tests, so each test sees only its own toasts.
 */
package org.lormerex.autojspro.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import host.ScriptHost;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastNearByScriptTest {

    private ScriptHost host;
    private Object toastNearBy;

    @Before
    public void loadModule() throws Exception {
        // files.path resolves the module's image name against this folder. The BitmapDrawable
        // assertion below checks that the image was found and loaded.
        File scriptDir = new File(getClass().getResource("/yashu.png").toURI()).getParentFile();
        host = new ScriptHost(RuntimeEnvironment.getApplication(), scriptDir);
        toastNearBy = host.load(new ToastNearByScript());
    }

    @Test
    public void toastSitsBesideMasterOnTheImage() {
        View master = new View(RuntimeEnvironment.getApplication());
        // Bounds 100,400 to 300,700; the toast should land at x 300, the view's right edge, and at
        // y 200.
        master.layout(100, 400, 300, 700);

        host.call(toastNearBy, "near", master);

        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.TOP | Gravity.LEFT, toast.getGravity());
        assertEquals(300, toast.getXOffset());
        assertEquals(200, toast.getYOffset());
        TextView text = toast.getView().findViewWithTag("_text");
        assertEquals("near", text.getText().toString());
        assertTrue(text.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void withoutMasterToastSitsAtTopLeftCorner() {
        // With only a message passed, the offsets fall to 0,0 with top-left gravity.
        host.call(toastNearBy, "corner");

        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.TOP | Gravity.LEFT, toast.getGravity());
        assertEquals(0, toast.getXOffset());
        assertEquals(0, toast.getYOffset());
    }

    @Test
    public void emptyMessageShowsNothing() {
        // An empty string gives no toast at all, not an empty one.
        host.call(toastNearBy, "");
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
