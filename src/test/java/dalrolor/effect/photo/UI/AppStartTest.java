/*
 * Launches the app through the package manager's launch intent, as a launcher would, and checks
 * that it resolves to MainActivity. It then checks that the start screen's visible text includes
 * the four button labels. collectTexts walks the decor view depth first and gathers every
 * non-empty TextView text. The list is printed, so each run also shows what the start screen
 * displays.
 */
package dalrolor.effect.photo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as its launcher does, from the manifest's launcher activity, and prints what the
 * start screen shows (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheStartScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest's launcher activity; if there were none,
        // this would be null and the component check would throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Start screen shows: " + texts);
        // containsAll ignores order and extra labels, so other text on the screen does not fail
        // the check.
        assertTrue(texts.containsAll(Arrays.asList("Camera", "Gallery", "My Album", "Rate")));
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view hides all its children, so returning here skips the whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
