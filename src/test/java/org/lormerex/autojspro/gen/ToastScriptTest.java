/*
 * Checks the toastTop module: one toast at the top with no offsets, the message shown in the
 * "_text" view on a rounded half-transparent background, 0 and false shown as text, and nothing
 * for an empty message. No files are used, so the script folder is just the working folder.
 * Robolectric resets ShadowToast for each test, which is why exact shown counts can be asserted.
 */
package org.lormerex.autojspro.gen;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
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
public class ToastScriptTest {

    private ScriptHost host;
    private Object toastTop;

    @Before
    public void loadModule() {
        host = new ScriptHost(RuntimeEnvironment.getApplication(), new File("."));
        toastTop = host.load(new ToastScript());
    }

    @Test
    public void toastTopShowsRoundedHalfTransparentToastAtTop() {
        host.call(toastTop, "saved");

        // Exactly one toast per call, not a default one plus the custom one.
        assertEquals(1, ShadowToast.shownToastCount());
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.TOP, toast.getGravity());
        assertEquals(0, toast.getXOffset());
        assertEquals(0, toast.getYOffset());
        TextView text = toast.getView().findViewWithTag("_text");
        assertEquals("saved", text.getText().toString());
        GradientDrawable background = (GradientDrawable) text.getBackground();
        // The fill is black with alpha 0x88, which is the half-transparent part.
        assertEquals(0x88000000, background.getColor().getDefaultColor());
        assertEquals(30f, background.getCornerRadius(), 0f);
    }

    @Test
    public void zeroAndFalseAreShownAsText() {
        // 0 and false are falsy in JavaScript yet are still shown, so only the empty string
        // suppresses the toast.
        host.call(toastTop, 0);
        assertEquals("0", latestText());
        host.call(toastTop, false);
        assertEquals("false", latestText());
    }

    @Test
    public void emptyMessageShowsNothing() {
        host.call(toastTop, "");
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static String latestText() {
        // The "_text" tag comes from the id attribute in the module's inflated layout.
        TextView text = ShadowToast.getLatestToast().getView().findViewWithTag("_text");
        return text.getText().toString();
    }
}
