/*
 * Robolectric tests for QuotesListDetailsActivity: loading further pages while it is open, the
 * show-more button after the last home quote, and input from a notification. quote and details are
 * shared helpers, also used by ActionsTest. quote builds a quote hosted on the test server, and
 * details puts a list into the activity's static list before returning the launch intent.
 */
package com.vellaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.model.ModelImage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DetailsTest extends HostTest {

    private static final int PAGER = R.id.recyclerViewQuotesDetailsList;

    static ModelImage quote(String id) {
        // Example: id 33 gives quote_033.png, with 200px, 300px and 400px copies and the original
        // in the folder itself.
        String folder = server.base() + "uploads/quotes/";
        String name = "quote_0" + id + ".png";
        return new ModelImage(id, folder + "200px/" + name, folder + "300px/" + name, folder + "400px/" + name, folder + name);
    }

    static Intent details(int position, int from, String... ids) {
        ArrayList<ModelImage> list = new ArrayList<>();
        for (String id : ids) list.add(quote(id));
        // The list goes through the static holder, as the app's own screens do, and the intent
        // carries only the position and from code.
        QuotesListDetailsActivity.addModelList(list);
        return new Intent(RuntimeEnvironment.getApplication(), QuotesListDetailsActivity.class)
                .putExtra(QuotesListDetailsActivity.EXTRA_POSITION, position).putExtra("from_page_name", from);
    }

    @Test
    public void swipingLoadsMorePagesIntoListReportsViewsAndBackScrollsList() throws Exception {
        QuotesList list = start(QuotesList.class, list(4));
        // Waits for the first page of 20 before opening item 18, near the end of that page.
        waitFor(() -> count(list, R.id.recyclerViewQuotesList) == 20);
        click(item(list, R.id.recyclerViewQuotesList, 18, R.id.imgQuotesList));
        // The details screen is started from the intent the list screen launched.
        QuotesListDetailsActivity screen = start(QuotesListDetailsActivity.class, next(QuotesListDetailsActivity.class));
        String shown = QuotesListDetailsActivity.list.get(18).id;
        // Both the pager and the list reach 40, so the second page fetched for the details screen
        // is shared with the list.
        waitFor(() -> count(screen, PAGER) == 40 && count(list, R.id.recyclerViewQuotesList) == 40);
        assertTrue(log().stream().anyMatch(l -> l.contains("page=2") && l.contains("order_by=downloads")));
        long views = server.quotes.get(shown).views;
        // Opening a quote reports one view to the server.
        waitFor(() -> server.quotes.get(shown).views == views + 1);

        RecyclerView recycler = list.findViewById(R.id.recyclerViewQuotesList);
        LinearLayoutManager layout = (LinearLayoutManager) recycler.getLayoutManager();
        // Scrolling the list away from item 18 first lets the back check show that the list was
        // scrolled back to it.
        recycler.scrollToPosition(0);
        waitFor(() -> layout.findLastVisibleItemPosition() < 18);
        screen.onBackPressed();
        waitFor(() -> layout.findLastVisibleItemPosition() >= 18);
    }

    @Test
    public void lastQuoteFromHomeShowsShowMoreWhichOpensTheList() throws Exception {
        // Position 2 is the last of three quotes, opened with from code 5.
        QuotesListDetailsActivity screen = start(QuotesListDetailsActivity.class, details(2, 5, "48", "47", "46"));
        // Called by hand so the entry-animation callback runs in the test.
        screen.onEnterAnimationComplete();
        View showMore = screen.findViewById(R.id.btnShowMore);
        waitFor(() -> showMore.getVisibility() == View.VISIBLE);
        click(showMore);
        // Show more opens the list screen with the same from code.
        assertEquals(5, next(QuotesList.class).getIntExtra("from_page_name", -1));
    }

    @Test
    public void notificationShowsOnlyItsListAndEmptyListCloses() throws Exception {
        details(0, 4, "48", "47"); // the list an earlier screen left
        ArrayList<ModelImage> quotes = new ArrayList<>(List.of(quote("12"), quote("13")));
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), QuotesListDetailsActivity.class)
                .putExtra(QuotesListDetailsActivity.EXTRA_IS_FROM_NOTIFICATION, true)
                .putExtra(QuotesListDetailsActivity.EXTRA_LIST_MODEL_IMAGE, quotes);
        // The notification's own list replaces the stale one: two items, with ids 12 and 13.
        assertEquals(2, count(start(QuotesListDetailsActivity.class, notification), PAGER));
        assertEquals(List.of("12", "13"), detailsIds());

        // With the static list empty and no extras there is nothing to show, so the screen
        // finishes.
        QuotesListDetailsActivity.list.clear();
        assertTrue(start(QuotesListDetailsActivity.class, new Intent()).isFinishing());
    }
}
