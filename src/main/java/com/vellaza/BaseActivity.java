/*
 * Shared base for the app's screens. onCreate prepares a PrefManager and the screen width, and
 * each subclass then turns on a toolbar, a navigation drawer, a tag search box or a banner ad by
 * calling the setup methods. setupToolbar has to run before setupDrawer, because the drawer toggle
 * is built from the toolbar it stores. Drawer taps and search results both end in startActivity
 * calls. Search results reach the details screen through the static list that
 * QuotesListDetailsActivity.addModelList fills, while the intent carries only the position, source
 * code, page, query and count.
 */
package com.vellaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.vellaza.model.ModelDrawerMenuItems;
import com.vellaza.model.ModelImage;
import com.vellaza.utility.ApiController;
import com.vellaza.utility.JsonParser;
import com.vellaza.utility.PrefManager;
import com.vellaza.utility.Utility;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate, so subclasses can use it only after calling super.onCreate.
     */
    protected PrefManager prefManager;
    /**
     * Display width in pixels, not dp, read once in onCreate.
     */
    protected int screenWidth;
    /**
     * Stored by setupToolbar and handed to the drawer toggle in setupDrawer, so the toggle's
     * button sits on this toolbar.
     */
    private Toolbar toolbar;
    /**
     * Kept as a field because each drawer row's click listener closes it.
     */
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        screenWidth = Utility.getScreenWidth(this);
    }

    public Activity getActivity() {
        return this;
    }

    public View findViewCompat(int id) {
        return findViewById(id);
    }

    /**
     * Needs a content view that contains R.id.toolbar. setTitleText works only after
     * setSupportActionBar has installed the toolbar.
     */
    protected void setupToolbar(String title) {
        toolbar = (Toolbar) findViewCompat(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitleText(title);
    }

    protected void setTitleText(String title) {
        getSupportActionBar().setTitle(title);
    }

    protected void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewCompat(R.id.drawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toggle icon match the drawer's current open or closed state.
        toggle.syncState();

        // The order of these five items fixes the index passed to onDrawerItemClick: 0 is home, 1
        // to 3 are the quote lists and 4 is more apps.
        ArrayList<ModelDrawerMenuItems> items = new ArrayList<>();
        items.add(new ModelDrawerMenuItems(R.drawable.ic_home, "Home"));
        items.add(new ModelDrawerMenuItems(R.drawable.ic_popular, "Popular Quotes"));
        items.add(new ModelDrawerMenuItems(R.drawable.ic_latest, "Latest Quotes"));
        items.add(new ModelDrawerMenuItems(R.drawable.ic_likes, "My Likes"));
        items.add(new ModelDrawerMenuItems(R.drawable.ic_more_apps, "More Apps"));

        LinearLayout layoutDrawerMenu = (LinearLayout) findViewCompat(R.id.layoutDrawerMenu);
        for (int i = 0; i < items.size(); i++) {
            // Inflating with the parent but attachToRoot false gives the row the container's
            // layout params, and addView below attaches it.
            TextView txtItem = (TextView) getLayoutInflater().inflate(R.layout.item_drawer_menu, layoutDrawerMenu, false);
            txtItem.setText(items.get(i).name);
            txtItem.setCompoundDrawablesWithIntrinsicBounds(items.get(i).icon, 0, 0, 0);
            txtItem.setBackgroundResource(Utility.getClickableBG(this));
            // The listener needs a final copy of i to capture, so each row keeps its own index.
            final int index = i;
            txtItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    onDrawerItemClick(index);
                }
            });
            layoutDrawerMenu.addView(txtItem);
        }
    }

    private void onDrawerItemClick(int index) {
        Intent intent;
        if (index == 0) {
            intent = new Intent(this, MainActivity3.class);
        } else if (index == 4) {
            intent = new Intent(this, MoreAppsActivity.class);
        } else {
            // 4 popular, 5 latest, 6 my likes; an open list screen takes it through onNewIntent
            intent = new Intent(this, QuotesList.class);
            intent.putExtra("from_page_name", index + 3);
        }
        // CLEAR_TOP finishes any screens above an existing instance of the target, and SINGLE_TOP
        // reuses that instance instead of recreating it, so repeated drawer use does not stack
        // copies.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * The search box becomes visible only on screens that call this, and only a submitted query
     * sends a request.
     */
    protected void setupSearchView() {
        final SearchView searchView = (SearchView) findViewCompat(R.id.searchView);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                search(query.trim());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView's default handling, so
                // typing alone sends nothing.
                return false;
            }
        });
    }

    /**
     * Fetches only the first 20 matches for the tag. The trimmed query is appended to the URL
     * path.
     */
    private void search(final String query) {
        RequestParams params = new RequestParams();
        params.put("page", "1");
        params.put("with_content", "yes");
        params.put("limit", "20");
        ApiController.post("search/tags/name/" + query, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                ArrayList<ModelImage> results = new ArrayList<>();
                try {
                    JSONObject obj = new JSONObject(res);
                    // A false status leaves results empty, which is reported below as no matches
                    // rather than as a failure.
                    if (obj.getBoolean("status")) {
                        JsonParser.parseMain(obj.getJSONArray("data"), results);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showToast(getActivity(), "Search failed, please try again");
                    return;
                }
                if (results.isEmpty()) {
                    Utility.showToast(getActivity(), "No quotes found for \"" + query + "\"");
                    return;
                }
                // The list goes through the static holder because the intent carries only its
                // size. Position 0, from code 3 and page 1 tell the details screen that it shows
                // the first search page for this query.
                QuotesListDetailsActivity.addModelList(results);
                startActivityQuotesDetails(getActivity(), 0, 3, 1, query, results.size());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Utility.showToast(getActivity(), "Search failed, please try again");
            }
        });
    }

    /**
     * The AdView is built in code and added to R.id.layoutAd before it loads, so the layout must
     * contain that container.
     */
    protected void loadBannerAd(String adUnitId) {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        ((ViewGroup) findViewCompat(R.id.layoutAd)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    // in dp
    protected int getAdBannerHeight() {
        return AdSize.BANNER.height;
    }

    // in dp
    protected int getStatusBarHeight() {
        // Looks up the platform's status bar dimension by name. If it is absent, the id is 0 and
        // the method returns 0. Example: 72 px at density 3 gives 24 dp.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? Utility.convertPixelsToDp(getResources().getDimensionPixelSize(resId), this) : 0;
    }

    // from the home screen (4 popular, 5 latest): the list passed through QuotesListDetailsActivity.addModelList
    public void startActivityQuotesDetails(Activity activity, int position, int from) {
        // A negative position opens nothing.
        if (position < 0) return;
        // The total comes from the static list's current size, so addModelList must already have
        // been called.
        startActivityQuotesDetails(activity, position, from, 1, null, QuotesListDetailsActivity.list.size());
    }

    /**
     * Starts the details screen from the given activity, not from this one, so a caller can pass
     * another screen as the launcher.
     */
    public void startActivityQuotesDetails(Activity activity, int position, int from, int page,
                                           String searchString, int totalInList) {
        Intent intent = new Intent(activity, QuotesListDetailsActivity.class);
        intent.putExtra(QuotesListDetailsActivity.EXTRA_POSITION, position);
        intent.putExtra("from_page_name", from);
        intent.putExtra("page_number", page);
        intent.putExtra("search_string", searchString);
        intent.putExtra("total_video_in_list", totalInList);
        activity.startActivity(intent);
    }
}
