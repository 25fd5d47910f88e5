package com.vellaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.model.ModelImage;
import com.vellaza.utility.ApiController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quotesapi.AppHost;
import quotesapi.QuotesApiServer;

/** The app in its host against the stand-in quotes API server. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    /**
     * Shared by every test of a class and started once per class, so its installs and log carry
     * over from test to test.
     */
    static QuotesApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @Before
    public void installProviders() throws Exception {
        AppHost.installProviders();
        // A test that ends with the server down would otherwise fail the next one.
        server.unavailable = false;
        // Cleared so next() sees only the activities this test starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        AppHost.waitFor(condition);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent list(int from) {
        return new Intent(RuntimeEnvironment.getApplication(), QuotesList.class).putExtra("from_page_name", from);
    }

    /** The next activity the app started, checked to be of the given class. */
    static Intent next(Class<?> type) {
        // Each call takes one intent off the queue, so callers must read them in the order the app
        // started them.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The server's request log so far (a copy: the server goes on adding to it). */
    static List<String> log() {
        return new ArrayList<>(server.log);
    }

    static long requests(String path) {
        return log().stream().filter(l -> l.startsWith("POST /api/applications/" + path)).count();
    }

    static int count(Activity activity, int recyclerId) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /** The view with viewId in the item at position of a recycler view, scrolled into sight. */
    static View item(Activity activity, int recyclerId, int position, int viewId) throws InterruptedException {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // RecyclerView only keeps view holders for laid-out positions, so scroll first and wait
        // for a layout pass to bind the item.
        recycler.scrollToPosition(position);
        waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** The ids of the list the details screen shows. */
    static List<String> detailsIds() {
        List<String> ids = new ArrayList<>();
        for (ModelImage model : QuotesListDetailsActivity.list) ids.add(model.id);
        return ids;
    }

    /** Swipes a recycler view by dy pixels, once its items are laid out. */
    static void swipe(RecyclerView recycler, int dy) throws InterruptedException {
        waitFor(() -> recycler.getChildCount() > 0 && !recycler.isLayoutRequested());
        recycler.scrollBy(0, dy);
    }

    static void click(View view) {
        view.performClick();
        // Runs the main looper's queued work, so activities started from the click are recorded
        // before next() reads them.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ids of the quotes the server answers for a contents call with these parameters. */
    static List<String> serverIds(String route, String... params) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("token", ApiController.show());
        // params holds name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) form.put(params[i], params[i + 1]);
        // Calls the server directly rather than over HTTP, so this never shows in log() or in the
        // requests() counts.
        JSONArray data = new JSONObject(server.api(route, form)).getJSONArray("data");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) ids.add(data.getJSONObject(i).getString("id"));
        return ids;
    }
}
