/*
 * Runs the app against the quotes API server set up in HostTest and checks three things: one app
 * start records the install and the analytics id, the home screen loads quotes and opens them, and
 * the promo card shows the stored config. Each test acts as a user would, then compares what the
 * app started or showed with what the server answers or logs.
 */
package com.vellaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.vellaza.utility.AndroidDeviceIdentifier;
import com.vellaza.utility.PrefManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends HostTest {

    @Test
    public void appStartSendsInstallOnceAndStoresAnalyticsId() throws Exception {
        // a fresh install: the app's preferences outlive each app start in this host
        Field prefs = PrefManager.class.getDeclaredField("pref");
        prefs.setAccessible(true);
        // The field is static, so set takes no instance; it is cleared before the PrefManager is
        // built and the app is restarted.
        prefs.set(null, null);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        PrefManager prefManager = new PrefManager(app);
        // onCreate is called by hand as an app start; its server calls finish later, so the test
        // polls until both values are stored.
        app.onCreate();
        waitFor(() -> prefManager.isInstallSend() && !prefManager.getAnalyticsId().isEmpty());
        assertEquals("1.1.2", server.installs.get(AndroidDeviceIdentifier.getUniqueDeviceIdentifier(app)));
        assertEquals("UA-00000000-1", prefManager.getAnalyticsId());

        // A second start must send a config call but no install; waiting for the config count to
        // grow shows the second start reached the server, so the unchanged install count is not
        // checked too early.
        long installs = requests("install"), configs = requests("config");
        app.onCreate();
        waitFor(() -> requests("config") > configs);
        assertEquals(installs, requests("install"));
    }

    @Test
    public void homeShowsServerQuotesAndOpensThem() throws Exception {
        MainActivity3 home = start(MainActivity3.class, null);
        assertEquals("Travel Quotes", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        // The server logs image loads as GETs; at least 8 must have gone out before one quote
        // image is checked for a 200 answer.
        waitFor(() -> log().stream().filter(l -> l.startsWith("GET ")).count() >= 8);
        assertTrue(log().contains("GET /uploads/quotes/300px/quote_045.png -> 200"));

        // The second popular card opens details at zero-based position 1 with page number 4, over
        // the server's three most downloaded ids of the week.
        click(home.findViewById(R.id.imgPopular2));
        Intent details = next(QuotesListDetailsActivity.class);
        assertEquals(1, details.getIntExtra(QuotesListDetailsActivity.EXTRA_POSITION, -1));
        assertEquals(4, details.getIntExtra("from_page_name", -1));
        assertEquals(serverIds("contents", "order_by", "downloads", "day", "7", "limit", "3"), detailsIds());

        // Latest cards pass page number 5 and hold the highest ids, 48 down to 46.
        click(home.findViewById(R.id.imgLatest3));
        assertEquals(5, next(QuotesListDetailsActivity.class).getIntExtra("from_page_name", -1));
        assertEquals(List.of("48", "47", "46"), detailsIds());

        click(home.findViewById(R.id.txtShowMoreLatest));
        assertEquals(5, next(QuotesList.class).getIntExtra("from_page_name", -1));
    }

    @Test
    public void promoCardShowsStoredConfigAndOpensItsLink() throws Exception {
        // The promo card reads the config response the app stored at start, so the test waits for
        // it before building the home screen.
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        waitFor(() -> !prefManager.getUpdateResponse().isEmpty());
        MainActivity3 home = start(MainActivity3.class, null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutPromoHomeHolder).getVisibility());
        assertEquals("Quotes for every journey", ((TextView) home.findViewById(R.id.txtTitlePromoHome)).getText().toString());
        assertEquals("Get our Motivation Quotes app too", ((TextView) home.findViewById(R.id.txtDescPromoHome)).getText().toString());

        click(home.findViewById(R.id.layoutHomePromoClick));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.vellaza.motivation", open.getDataString());
    }
}
