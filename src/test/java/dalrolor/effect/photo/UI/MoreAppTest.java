/*
 * Robolectric tests of the exit screen that Back on the start screen opens. Before each test a
 * local MoreAppsServer starts on a free port and plain-HTTP traffic is routed to it through the
 * http.proxyHost and http.proxyPort system properties, so the screen's request for the apps list
 * is answered locally; afterwards both properties are cleared and the server stopped. awaitApps
 * alternates sleeping and idling the main looper until the grid's adapter holds the apps. The
 * offline test swaps in a bare socket as the proxy to catch any request.
 */
package dalrolor.effect.photo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import dalrolor.effect.photo.R;
import moreapps.MoreAppsServer;

/** The exit screen (job 11): more-apps list from the server, store links, Yes / No / Back. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppTest {
    private MoreAppsServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which port() then reports.
        server = MoreAppsServer.start(0);
        useProxy(server.port());
    }

    @After
    public void stopServer() {
        // Cleared so no later test in the same JVM sends its HTTP through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    private static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Idles the main looper until the grid has an adapter with the 3 listed apps (at most 10 s). */
    private static RecyclerView awaitApps(MoreApp activity) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Each round sleeps first so the load can progress, then idles so a finished result is
        // applied to the grid.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no apps from the server", grid.getAdapter());
        assertEquals(3, grid.getAdapter().getItemCount());
        // One more idle lets the grid lay out its rows, so the view holders looked up below exist.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    @Test
    public void backOnStartScreenOpensExitScreenThatListsAppsAndOpensTheirStorePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // Back on the start screen finishes it and starts the exit screen, whose intent is reused
        // to build it.
        assertTrue(main.isFinishing());
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreApp.class.getName(), exit.getComponent().getClassName());

        MoreApp activity = Robolectric.buildActivity(MoreApp.class, exit).setup().get();
        RecyclerView grid = awaitApps(activity);
        String[] packages = {"com.example.sketchpad", "com.example.collage", "com.example.stickers"};
        for (int i = 0; i < packages.length; i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(packages[i], ((TextView) item.findViewById(R.id.title)).getText().toString());
        }

        // Tapping the second row opens the store page for that row's package.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.collage"), store.getData());
    }

    @Test
    public void offlineShowsToastAndMakesNoRequest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No active network makes the screen see itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A bare socket stands as the proxy here, so any request would reach it.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            useProxy(proxy.getLocalPort());
            MoreApp activity = Robolectric.buildActivity(MoreApp.class).setup().get();
            assertEquals("Please cheked your internet connection!!", ShadowToast.getTextOfLatestToast());
            // Waits 1.5 s for a connection; only the timeout lets the test pass.
            proxy.setSoTimeout(1500);
            try {
                proxy.accept().close();
                fail("a request was made while offline");
            } catch (SocketTimeoutException expected) {
                // no request
            }
            shadowOf(Looper.getMainLooper()).idle();
            // After the looper runs, the grid still has no adapter.
            assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
        }
    }

    @Test
    public void yesExitsNoReturnsToStartScreenAndBackStays() throws Exception {
        MoreApp activity = Robolectric.buildActivity(MoreApp.class).setup().get();
        activity.onBackPressed();
        // Back on the exit screen neither closes it nor starts anything.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.tvNo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No starts the start screen but leaves this one open; only Yes finishes it.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.tvYes).performClick();
        assertTrue(activity.isFinishing());
    }
}
