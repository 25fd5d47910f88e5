/*
 * Tests the quote list screen and search against the quotes API server: paging as the list reaches
 * its end, retries and error messages when the server or network fails, likes read from the local
 * database, search results passed to the details screen, and the drawer menu. list(n) sets
 * from_page_name, and the titles and ids checked here tie 4 to popular, 5 to latest and 6 to
 * likes. Loads finish after the triggering call returns, so most checks wait on the adapter's item
 * count or on the server's request log.
 */
package com.vellaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.model.ModelImage;
import com.vellaza.utility.DataBaseHandler;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends HostTest {

    private static final int LIST = R.id.recyclerViewQuotesList;

    @Test
    public void popularListPagesUntilCountAndOpensDetails() throws Exception {
        QuotesList screen = start(QuotesList.class, list(4));
        RecyclerView recycler = screen.findViewById(LIST);
        // The first page holds 20 items.
        waitFor(() -> count(screen, LIST) == 20);
        click(item(screen, LIST, 3, R.id.imgQuotesList));
        Intent details = next(QuotesListDetailsActivity.class);
        // The intent carries the tapped position 3, a page number of 1 rather than the list's 4,
        // and the 20 items loaded so far.
        assertEquals(3, details.getIntExtra(QuotesListDetailsActivity.EXTRA_POSITION, -1));
        assertEquals(1, details.getIntExtra("from_page_name", -1));
        assertEquals(20, details.getIntExtra("total_video_in_list", -1));
        assertEquals(serverIds("contents", "order_by", "downloads", "day", "7", "limit", "20"), detailsIds());

        // Each swipe past the end loads one more page, 20 then 40 then 48; a short page of 8 means
        // the server has no more.
        swipe(recycler, 100000);
        waitFor(() -> count(screen, LIST) == 40);
        swipe(recycler, 100000);
        waitFor(() -> count(screen, LIST) == 48);
        long calls = requests("contents");
        // After the short page, scrolling up and back to the end must send no further contents
        // call; idle first runs queued main-thread work so that any late load appears in the log.
        swipe(recycler, -500);
        swipe(recycler, 100000);
        idle();
        assertEquals(calls, requests("contents"));
    }

    @Test
    public void failedPageIsRetriedAndErrorViewTellsWhy() throws Exception {
        QuotesList screen = start(QuotesList.class, list(5));
        RecyclerView recycler = screen.findViewById(LIST);
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        waitFor(() -> count(screen, LIST) == 20);
        // With the server failing, reaching the end sends a page request that fails and leaves the
        // count at 20.
        server.unavailable = true;
        long calls = requests("contents");
        swipe(recycler, 100000);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        waitFor(() -> requests("contents") > calls && count(screen, LIST) == 20);
        server.unavailable = false;
        // Once server and network are back, scrolling away and back to the end retries the failed
        // page, and the count reaches 40.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        swipe(recycler, -500);
        swipe(recycler, 100000);
        waitFor(() -> count(screen, LIST) == 40);

        TextView message = screen.findViewById(R.id.txtMessage);
        server.unavailable = true;
        click(screen.findViewById(R.id.btnErrorRetry));
        // A retry while the server fails shows the error layout with the server message; with no
        // active network the message is about connectivity instead.
        waitFor(() -> screen.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        assertEquals("Server not responding", message.getText().toString());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(screen.findViewById(R.id.btnErrorRetry));
        waitFor(() -> message.getText().toString().equals("No internet connectivity"));
        server.unavailable = false;
        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(screen.findViewById(R.id.btnErrorRetry));
        // When both are back, a retry loads a fresh first page: the count is 20, not the 40 held
        // before, and the error layout is gone.
        waitFor(() -> count(screen, LIST) == 20);
        assertEquals(View.GONE, screen.findViewById(R.id.layoutError).getVisibility());
    }

    @Test
    public void myLikesListsLikedNewestFirstOrSaysThereAreNone() throws Exception {
        DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication());
        // Likes persist in the local database between tests, so all of them are deleted first for
        // the empty case to hold.
        for (ModelImage liked : db.getAllLiked()) db.deleteLiked(liked.id);
        QuotesList empty = start(QuotesList.class, list(6));
        waitFor(() -> empty.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        assertEquals("You have no likes", ((TextView) empty.findViewById(R.id.txtMessage)).getText().toString());

        // Likes added as 3 then 7 come back as 7, 3, the last liked first; only the id of each
        // ModelImage is checked.
        db.addToLiked(new ModelImage("3", "s", "m", "l", "o"));
        db.addToLiked(new ModelImage("7", "s", "m", "l", "o"));
        QuotesList likes = start(QuotesList.class, list(6));
        waitFor(() -> count(likes, LIST) == 2);
        click(item(likes, LIST, 0, R.id.imgQuotesList));
        assertEquals(6, next(QuotesListDetailsActivity.class).getIntExtra("from_page_name", -1));
        assertEquals(List.of("7", "3"), detailsIds());
    }

    @Test
    public void searchOpensResultsInDetailsAndSaysWhenNothingFound() throws Exception {
        MainActivity3 home = start(MainActivity3.class, null);
        SearchView search = home.findViewById(R.id.searchView);
        search.setQuery("travel", true);
        // The search answer arrives later, so the test waits for a started activity before next
        // checks its class.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent details = next(QuotesListDetailsActivity.class);
        assertEquals(3, details.getIntExtra("from_page_name", -1));
        assertEquals("travel", details.getStringExtra("search_string"));
        assertEquals(serverIds("search/tags/name/travel", "page", "1", "limit", "20"), detailsIds());

        QuotesListDetailsActivity screen = start(QuotesListDetailsActivity.class, details);
        swipe(screen.findViewById(R.id.recyclerViewQuotesDetailsList), 100000);
        // The details list starts with page 1 of 20 ids; reaching its end asks the server for page
        // 2, and the list grows to 24.
        waitFor(() -> count(screen, R.id.recyclerViewQuotesDetailsList) == 24);
        assertTrue(log().stream().anyMatch(l -> l.startsWith("POST /api/applications/search/tags/name/travel") && l.contains("page=2")));

        search.setQuery("volcano", true);
        // A query the server finds nothing for starts no screen and shows a toast that quotes the
        // query.
        waitFor(() -> "No quotes found for \"volcano\"".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void drawerOpensEachScreenAndListReusesItself() throws Exception {
        // The controller is kept so a later intent can be delivered to this same activity.
        ActivityController<QuotesList> controller = Robolectric.buildActivity(QuotesList.class, list(4)).setup();
        QuotesList screen = controller.get();
        waitFor(() -> count(screen, LIST) == 20);
        swipe(screen.findViewById(LIST), 100000);
        waitFor(() -> count(screen, LIST) == 40);
        View[] menu = new View[5];
        // The clicks below show that drawer items 0, 2, 3 and 4 open home, latest, likes and more
        // apps.
        for (int i = 0; i < 5; i++) menu[i] = ((android.view.ViewGroup) screen.findViewById(R.id.layoutDrawerMenu)).getChildAt(i);
        click(menu[0]);
        next(MainActivity3.class);
        click(menu[3]);
        assertEquals(6, next(QuotesList.class).getIntExtra("from_page_name", -1));
        click(menu[4]);
        next(MoreAppsActivity.class);

        click(menu[2]);
        Intent latest = next(QuotesList.class);
        assertTrue((latest.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // Latest starts single top, so it is handed to this screen as a new intent; the screen
        // takes the new title and reloads, going from 40 items to 20 headed by id 48.
        controller.newIntent(latest);
        assertEquals("Latest Quotes", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        waitFor(() -> count(screen, LIST) == 20);
        click(item(screen, LIST, 0, R.id.imgQuotesList));
        assertEquals("48", detailsIds().get(0));
    }
}
