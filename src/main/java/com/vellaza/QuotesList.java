/*
 * A screen that shows quotes in a two-column grid, either fetched page by page from the "contents"
 * endpoint (popular or latest) or read from the local liked table. getQuotes is the single entry
 * point: it bumps requestCount and either queries the database or posts the request, and every
 * callback drops its result when a newer load has started. Scrolling animates the header and, near
 * the end of the list, appends a progress row, increments page and calls getQuotes again. The
 * details screen gets the shared list on item click and can push a longer list or scroll position
 * back through Otto events.
 */
package com.vellaza;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import carbon.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.otto.Subscribe;
import com.vellaza.adapter.AdapterQuotesList;
import com.vellaza.model.ModelDataPassing;
import com.vellaza.model.ModelImage;
import com.vellaza.utility.ApiController;
import com.vellaza.utility.DataBaseHandler;
import com.vellaza.utility.JsonParser;
import com.vellaza.utility.OttoManager;
import com.vellaza.utility.Utility;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuotesList extends BaseActivity {

    /**
     * Page id read from the "from_page_name" extra or saved state; 4, 5 and 6 select popular,
     * latest and likes, and -1 means the extra was absent.
     */
    private int from;
    /**
     * 1-based page sent to the API; incremented before each load-more request and decremented
     * again when that request fails.
     */
    private int page;
    private ArrayList<ModelImage> list = new ArrayList<>();
    private AdapterQuotesList adapterQuotesList;

    /**
     * Total reported by the server's "count" field; while it stays 0, the load-more check in the
     * scroll listener finds nothing left to fetch.
     */
    private int totalRecords = 0;
    /**
     * Number of items received from the server so far, compared with totalRecords to stop paging;
     * it excludes the progress row.
     */
    private int totalRecordsInList = 0;


    //loading
    private boolean isLoading;
    /**
     * Load-more starts once the last visible position is within this many items of the end.
     */
    private int visibleThreshold = 6;
    private int totalItemCount;
    private int lastVisibleItem;
    // view type 2 marks the full-width progress row
    private final ModelImage dummyForProgress = new ModelImage(2);
    private int mStatusCode = -1;
    // the latest load of the list; a refresh or a new list makes the ones still in flight stale
    private int requestCount;

    private RecyclerView recyclerViewQuotesList;
    private SwipeRefreshLayout swipeRefreshLayout;
    GridLayoutManager layoutManager;
    private View viewBgHeader;
    private View layoutError;
    private TextView txtMessage;
    private ImageView imgError;
    private Button btnErrorRetry;
    private DataBaseHandler db;

    public QuotesList() {
        page = 1;
    }

    // maps the page id (4 popular, 5 latest, 6 likes) to the source id passed to the details screen
    private int getFrom() {
        if (from == 6) {
            return 6;
        }
        return from == 4 ? 1 : 2;
    }

    private void getLikesFromDb() {
        // Reads requestCount without incrementing it, so this must be reached through getQuotes,
        // which has already taken a new request number.
        final int request = requestCount;
        list.clear();
        notifyData();
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, ArrayList<ModelImage>> asyncTask = new AsyncTask<Void, Void, ArrayList<ModelImage>>() {

            @Override
            protected ArrayList<ModelImage> doInBackground(Void... arg0) {
                // Runs off the main thread; the list is only touched in onPostExecute on the main
                // thread.
                return db.getAllLiked();
            }

            @Override
            protected void onPostExecute(ArrayList<ModelImage> liked) {
                super.onPostExecute(liked);
                // A refresh or another load started while the query ran makes this result stale,
                // so it is discarded rather than appended to the newer list.
                if (request != requestCount) return;
                list.addAll(liked);
                swipeRefreshLayout.setRefreshing(false);
                if (list.isEmpty()) {
                    layoutError.setVisibility(View.VISIBLE);
                    txtMessage.setText("You have no likes");
                    imgError.setVisibility(View.GONE);
                    btnErrorRetry.setVisibility(View.GONE);
                }
                notifyData();

            }
        };
        asyncTask.execute();
    }


    private void getQuotes() {
        layoutError.setVisibility(View.GONE);
        // Incremented before the likes branch too, so database loads and network loads share one
        // staleness counter.
        final int request = ++requestCount;
        if (from == 6) {
            getLikesFromDb();
            return;
        }
        isLoading = true;
        // Reset so onFinish only sees a status code from this request's own failure.
        mStatusCode = -1;
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("limit", 20);
        if (from == 4) {
            params.put("order_by", "downloads");
            // Popular ranks by downloads over a 7-day window; latest orders by creation time.
            params.put("day", 7);
        } else {
            params.put("order_by", "created_at");
        }

        ApiController.post("contents", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (request != requestCount) return;
                mStatusCode = statusCode;
                // Undoes the page++ done by the scroll listener, so the next scroll retries the
                // same page.
                page -= 1;
                if (list.contains(dummyForProgress)) {
                    list.remove(dummyForProgress);
                    // The progress row is appended last, so after removing it its old position
                    // equals the new size; for example, with 20 items plus the row at 20, removal
                    // leaves size 20 and position 20 is notified.
                    adapterQuotesList.notifyItemRemoved(list.size());
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                Log.d("myRes", res);
                if (request != requestCount) return;
                if (list.contains(dummyForProgress)) {
                    list.remove(dummyForProgress);
                    adapterQuotesList.notifyItemRemoved(list.size());
                }
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.has("count")) {
                        // Updated whenever present, even when status is false, so paging limits
                        // follow the latest server total.
                        totalRecords = jsonObject.getInt("count");
                    }
                    if (jsonObject.getBoolean("status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        totalRecordsInList = totalRecordsInList + jsonArray.length();
                        // Appends to the existing list, so successive pages accumulate; a parse
                        // exception is only printed and onFinish still runs, showing the error
                        // view if nothing was loaded.
                        JsonParser.parseMain(jsonArray, list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The library calls onFinish after onSuccess or onFailure, so the loading flag and
                // refresh spinner are cleared here for both outcomes.
                if (request != requestCount) return;
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (list.isEmpty()) {
                    layoutError.setVisibility(View.VISIBLE);
                    imgError.setVisibility(View.VISIBLE);
                    btnErrorRetry.setVisibility(View.VISIBLE);
                    // A failure status of 0 is treated the same as having no network, choosing the
                    // no-wifi message over the server one.
                    if (!Utility.isNetworkAvailable(getActivity()) || mStatusCode == 0) {
                        txtMessage.setText("No internet connectivity");
                        imgError.setImageResource(R.drawable.ic_no_wifi);
                    } else {
                        txtMessage.setText("Server not responding");
                        imgError.setImageResource(R.drawable.ic_server);
                    }
                }
                notifyData();
            }
        });

    }


    private void init() {
        page = 1;
        totalRecordsInList = 0;
        list.clear();
        notifyData();
        // For likes no load starts here; onResume calls getQuotes for that page, which also
        // reloads after returning from details.
        swipeRefreshLayout.setRefreshing(true);
        if (from != 6) {
            getQuotes();
        }

    }

    private void initScrolling() {
        // Header height is 25dp plus 10dp plus half the screen width; its background view is set
        // to half of that and collapses over the scroll range, which is the header height minus
        // 30dp.
        final int headerHeight = Utility.convertDpToPixel(25, getActivity()) + Utility.convertDpToPixel(10, getActivity())
                + Utility.getScreenWidth(getActivity()) / 2;
        int height = headerHeight / 2;
        viewBgHeader.getLayoutParams().height = height;
        final int scrollRange = headerHeight - Utility.convertDpToPixel(30, getActivity());
        recyclerViewQuotesList.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            // Running total of vertical scroll; it relies on every dy being reported since the
            // listener was added.
            int scrollY;
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollY += dy;
                // Clamped fraction of the scroll range; for example, with scrollRange 400 and
                // scrollY 200 the factor is 0.5, moving the background up by half its height with
                // alpha 0.53, and alpha never drops below 0.03.
                final float factor = (float) Math.min(Math.max(scrollY, 0), scrollRange) / scrollRange;

                viewBgHeader.setTranslationY(-height * factor);
                viewBgHeader.setAlpha(1f - factor + 0.03f);
                if (!Utility.isNetworkAvailable(getActivity())) {
                    return;
                }
                if (from == 6) {
                    return;
                }
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Example: with 20 items and the last visible position 14, 20 <= 14 + 6 holds and
                // the next page is requested unless all records are loaded.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (totalRecordsInList >= totalRecords) {
                        isLoading = false;
                        return;
                    }
                    Log.d("myScroll", "inscroll");
                    isLoading = true;
                    list.add(dummyForProgress);
                    // Posting defers the insert notification, since RecyclerView rejects adapter
                    // change notifications made during a scroll callback.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapterQuotesList.notifyItemInserted(list.size() - 1);
                        }
                    });

                    // Page is advanced before getQuotes reads it for the request parameters.
                    page++;
                    getQuotes();

                }

            }
        });
    }


    private void notifyData() {
        adapterQuotesList.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OttoManager.register(this);
        setContentView(R.layout.activity_quotes_list);
        loadBannerAd(getString(R.string.ad_banner_quotes_list_screen));

        db = new DataBaseHandler(this);
        // Saved state takes priority so a recreated activity keeps its page id even if the intent
        // differs.
        from = savedInstanceState != null ? savedInstanceState.getInt("from_page_name", -1)
                : getIntent().getIntExtra("from_page_name", -1);
        if (from == 4) {
            setupToolbar("Popular Quotes");
        } else if (from == 5) {
            setupToolbar("Latest Quotes");
        } else if (from == 6) {
            setupToolbar("My Likes");
        }

        setupDrawer();
        setupSearchView();

        recyclerViewQuotesList = (RecyclerView) findViewCompat(R.id.recyclerViewQuotesList);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewCompat(R.id.swipeRefreshLayout);
        viewBgHeader = findViewCompat(R.id.viewBgHeader);
        layoutError = findViewById(R.id.layoutError);
        txtMessage = findViewById(R.id.txtMessage);
        imgError = findViewById(R.id.imgError);
        btnErrorRetry = findViewById(R.id.btnErrorRetry);

        adapterQuotesList = new AdapterQuotesList(QuotesList.this, list);
        recyclerViewQuotesList.setAdapter(adapterQuotesList);
        layoutManager = new GridLayoutManager(QuotesList.this, 2);
        recyclerViewQuotesList.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // The progress row (view type 2) spans both columns; other items take one cell
                // each.
                if (list.get(position).viewType == 2) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        adapterQuotesList.setOnAdapterListener(new AdapterQuotesList.OnAdapterListener() {
            @Override
            public void onItemClick(int position) {
                Utility.showInterstitialIfNeed(getActivity());
                // The current list is handed over through a static setter along with page and
                // loaded count, and any updated list comes back through referrerEvent.
                QuotesListDetailsActivity.addModelList(list);
                startActivityQuotesDetails(getActivity(), position, getFrom(), page, null, totalRecordsInList);

            }
        });

        initScrolling();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and resetting page and count before getQuotes makes the next response
                // replace, not extend, the list; getQuotes' new request number also makes older
                // in-flight loads stale.
                list.clear();
                totalRecordsInList = 0;
                notifyData();
                page = 1;
                getQuotes();
            }
        });

        btnErrorRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeRefreshLayout.setRefreshing(true);
                list.clear();
                totalRecordsInList = 0;
                notifyData();
                page = 1;
                getQuotes();
            }
        });

        init();
    }

    @Override
    protected void onDestroy() {
        // Balances the register call in onCreate so the bus stops delivering events to a destroyed
        // activity.
        OttoManager.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads only the intent; the list is then rebuilt for the new page id by init.
        from = intent.getIntExtra("from_page_name", -1);
        if (from == 4) {
            setTitleText("Popular Quotes");
        } else if (from == 5) {
            setTitleText("Latest Quotes");
        } else if (from == 6) {
            setTitleText("My Likes");
        }
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (from == 6) {
            getQuotes();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putInt("from_page_name", from);

        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void referrerEvent(OttoManager.OttoEvent ottoEvent) {
        if (ottoEvent.modelDataPassing != null) {

            ModelDataPassing modelDataPassing = ottoEvent.modelDataPassing;
            Log.d("myOnPage", "Popular " + modelDataPassing.toString());
            if (modelDataPassing.from == 1 || modelDataPassing.from == 2) {
                Log.d("myOnPage", "inCondition 1");
                // Only a longer list replaces the current one, so an event carrying the same or
                // fewer items leaves the list, page and count unchanged.
                if (list.size() < modelDataPassing.listImages.size()) {
                    Log.d("myOnPage", "inCondition 2");
                    page = modelDataPassing.page;
                    list.clear();
                    list.addAll(modelDataPassing.listImages);
                    totalRecordsInList = modelDataPassing.totalCountInList;
                    notifyData();

                }
            }
        } else if (ottoEvent.scrollPosition != -1) {
            if (ottoEvent.from == 1 || ottoEvent.from == 2) {
                // Null check guards events arriving before onCreate has bound the views.
                if (recyclerViewQuotesList != null) {
                    recyclerViewQuotesList.scrollToPosition(ottoEvent.scrollPosition);
                }
            }
        }
    }


}
