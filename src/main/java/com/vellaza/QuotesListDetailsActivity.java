/*
 * Shows quote images as a vertical pager built on the static list, which callers fill with
 * addModel or addModelList before starting it; a notification launch fills it from the intent
 * instead. For sources 1, 2 and 3 from "from_page_name", scrolling near the end fetches the next
 * server page. Each non-empty batch goes to JsonParser.parseMain with the shared list and is
 * posted through OttoManager. Download and share clicks pass through checkPermissionLocal, then
 * Utility.downloadFile, whose onDownloadFinish callbacks block swiping until the file is done.
 * Page changes schedule a delayed screen-view report, and back press reports the pager position.
 */
package com.vellaza;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import carbon.widget.Button;

import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.github.johnpersano.supertoasts.library.SuperToast;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.vellaza.adapter.AdapterQuotesDetailsList;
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

public class QuotesListDetailsActivity extends BaseActivity {

    public static final String EXTRA_LIST_MODEL_IMAGE = "extra_list_model";
    public static final String EXTRA_IS_FROM_NOTIFICATION = "extra_notificaion";
    public static final String EXTRA_POSITION = "position";
    private boolean isFromAlarm = false;
    private ModelImage modelCurrent;
    /**
     * The adapter is built on this same static list, so anything written into it appears only
     * after notifyDataSetChanged. It outlives the activity, which is why addModel and addModelList
     * clear it before filling it.
     */
    public static final ArrayList<ModelImage> list = new ArrayList<>();
    SuperToast progressToast;

    private RecyclerViewPager recyclerViewQuotesList;
    private AdapterQuotesDetailsList adapterQuotesDetailsList;
    private View layoutPreventSwipe;
    private Button btnShowMore;
    private LinearLayoutManager linearLayoutManager;
    private int position;
    private DataBaseHandler db;
    /**
     * The page counter moves up before a request and back down on failure, so it always names the
     * last page asked for or loaded; from stays -1 when no source extra is passed.
     */
    private int page, from = -1;
    private String searchString = null;
    /**
     * Starts from the "total_video_in_list" extra and grows by the size of each non-empty batch,
     * then travels with the Otto event.
     */
    private int totalRecordsInList = 0;
    /**
     * Adapter position of the last download or share click, reused by onRequestPermissionsResult
     * once permission arrives.
     */
    private int mCurrentPosition;

    /**
     * With visibleThreshold 3 and 20 items, loading starts when the last visible position reaches
     * 17, because 20 <= 17 + 3.
     */
    private int lastVisibleItem, totalItemCount, visibleThreshold = 3;
    /**
     * isEnterAnimationComplete holds back the show-more button until the enter transition has
     * ended.
     */
    private boolean isLoading, isEnterAnimationComplete = false;

    private Handler handler = new Handler();
    /**
     * Reports a screen view for modelCurrent; it runs only through sendScreenView, which first
     * sets modelCurrent on a page change.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ApiController.sendScreenView(modelCurrent.id);
        }
    };

    /**
     * Replaces the shared list with one item; call it before starting the activity, since onCreate
     * finishes at once on an empty list.
     */
    public static void addModel(ModelImage model) {
        list.clear();
        list.add(model);
    }

    /**
     * Replaces the shared list with every item of listModel; the caller's list is not kept.
     */
    public static void addModelList(ArrayList<ModelImage> listModel) {
        list.clear();
        list.addAll(listModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A notification launch brings its own serialized list, so the pager need not rely on
        // another screen having filled the static list.
        if (getIntent().getBooleanExtra(EXTRA_IS_FROM_NOTIFICATION, false)) {
            isFromAlarm = true;
            ArrayList<ModelImage> extraModelList = (ArrayList<ModelImage>) getIntent().getSerializableExtra(EXTRA_LIST_MODEL_IMAGE);
            if (extraModelList != null)
                addModelList(extraModelList);
        }

        // Finishing before setContentView and returning keeps the view code below from running on
        // an empty list.
        if (list.isEmpty()) {
            finish();
            return;
        }
        db = new DataBaseHandler(this);
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        from = getIntent().getIntExtra("from_page_name", -1);
        page = getIntent().getIntExtra("page_number", 0);
        searchString = getIntent().getStringExtra("search_string");
        totalRecordsInList = getIntent().getIntExtra("total_video_in_list", 0);
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list_details);
        recyclerViewQuotesList = (RecyclerViewPager) findViewCompat(R.id.recyclerViewQuotesDetailsList);
        btnShowMore = (Button) findViewCompat(R.id.btnShowMore);
        layoutPreventSwipe = findViewCompat(R.id.layoutPreventSwipe);
        layoutPreventSwipe.setVisibility(View.GONE);
        btnShowMore.setVisibility(View.GONE);
        // Alpha starts at 0 so the fade-in in toggleShowMoreButtonVisibility begins from fully
        // transparent.
        btnShowMore.setAlpha(0.0f);
        init();
    }

    private void init() {
        // onEnterAnimationComplete exists only from API 21, so older devices set the flag here or
        // the button could never appear.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            isEnterAnimationComplete = true;
        initRecyclerViewPadding();
        adapterQuotesDetailsList = new AdapterQuotesDetailsList(getActivity(), list, db);
        recyclerViewQuotesList.setAdapter(adapterQuotesDetailsList);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewQuotesList.setLayoutManager(linearLayoutManager);
        // Opens the pager on the item the caller passed in as "position".
        recyclerViewQuotesList.scrollToPosition(position);
        // The overlay is visible only while a download runs; touching it explains why swiping is
        // blocked.
        layoutPreventSwipe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Utility.showToast(getActivity(), "Please wait while image is downloading");
                return false;
            }
        });
        recyclerViewQuotesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sources 4 and 5 do not page from the server; reaching the end shows the
                // show-more button instead.
                if (from == 4 || from == 5)
                    toggleShowMoreButtonVisibility(500);

                if (Utility.isNetworkAvailable(getActivity())) {
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // isLoading keeps a second request from starting while one is in flight, since
                    // scroll events keep arriving.
                    if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        // Once a source returns an empty batch, hasNoMore stops all further
                        // requests for this activity's lifetime.
                        if (hasNoMore) {
                            isLoading = false;
                        } else {
                            Log.d("myScroll", "inscroll");
                            // page rises before the request so it carries the next page number.
                            // For sources other than 1, 2 and 3 no request is made and isLoading
                            // stays true, so this branch runs at most once.
                            isLoading = true;
                            page++;
                            if (from == 1 || from == 2) {
                                getQuotes();
                            } else if (from == 3) {
                                getQuotesSearch();
                            }
                        }
                    }
                }
            }
        });
        // Lets sources 4 and 5 open the full QuotesList screen with the same source value;
        // onEnterAnimationComplete registers the same listener again.
        if (from == 4 || from == 5) {

            toggleShowMoreButtonVisibility(500);
            btnShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), QuotesList.class);
                    intent.putExtra("from_page_name", from);
                    startActivity(intent);
                }
            });
        }

        // Mode 1 downloads and mode 2 shares. The same numbers serve as permission request codes,
        // so onRequestPermissionsResult can pass requestCode back as the mode.
        adapterQuotesDetailsList.setOnAdapterListener(new AdapterQuotesDetailsList.OnAdapterListener() {
            @Override
            public void onDownloadClick(int position) {
                mCurrentPosition = position;
                modelCurrent = list.get(position);
                // The download starts here only if permission is already held; otherwise
                // onRequestPermissionsResult starts it with the saved modelCurrent and
                // mCurrentPosition.
                if (checkPermissionLocal(getActivity(), 1))
                    Utility.downloadFile(getActivity(), list.get(position), 1, onDownloadFinish, position);
            }

            @Override
            public void onShareButtonClick(int position) {
                mCurrentPosition = position;
                modelCurrent = list.get(position);
                if (checkPermissionLocal(getActivity(), 2))
                    Utility.downloadFile(getActivity(), list.get(position), 2, onDownloadFinish, position);
            }
        });

        // Tracks the visible item so the delayed screen-view report names the page the user
        // settled on.
        recyclerViewQuotesList.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                modelCurrent = list.get(newPosition);
                sendScreenView();
                Log.d("myPageChange", String.valueOf(oldPosition) + "   :::  " + newPosition);
            }
        });
    }

    /**
     * The same callbacks serve both download and share; onStart raises the swipe-blocking overlay
     * and onFinish or onFailed lowers it.
     */
    private Utility.OnDownloadFinish onDownloadFinish = new Utility.OnDownloadFinish() {
        @Override
        public void onStart(int position) {
            layoutPreventSwipe.setVisibility(View.VISIBLE);
            // The progress toast has no fixed end here; onFinish or onFailed dismisses it.
            progressToast= SuperActivityToast.create(getActivity(), new Style(), 4)
                    .setProgressBarColor(Color.WHITE)
                    .setText("Downloading")
                    .setFrame(2)
                    .setDuration(-1);
            progressToast.show();
        }

        @Override
        public void onProgress(int progress, int total) {

        }

        @Override
        public void onFinish(int position) {
            // Redraws every page after the file is saved.
            adapterQuotesDetailsList.notifyDataSetChanged();
            layoutPreventSwipe.setVisibility(View.GONE);
            if (progressToast != null) {
                progressToast.dismiss();
            }
            // Reports the download with the id of the item at the clicked position.
            ApiController.sendDownload(list.get(position).id);
        }

        @Override
        public void onFailed(int position) {
            layoutPreventSwipe.setVisibility(View.GONE);
            if (progressToast != null) {
                progressToast.dismiss();
            }
            Utility.showToast(getActivity(), "Failed to save");
        }
    };

    /**
     * Returns true below API 23 or when storage permission is already held. Otherwise it shows a
     * rationale dialog, or a settings dialog when the permission was asked for before, or the
     * system request; it then records that it asked and returns false.
     */
    private boolean checkPermissionLocal(final Activity context, final int requestStrageCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(context,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                requestStrageCode);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (prefManager.getPermissionStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        Utility.showToast(getActivity(), "Go to Permissions to Grant Storage");
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestStrageCode);
            }
            // Marks the permission as asked, so the next refusal without rationale takes the
            // settings branch above.
            prefManager.setPermissionStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the actual permission state instead of reading grantResults, so either storage
        // request code resumes the pending download or share.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Utility.downloadFile(this, modelCurrent, requestCode, onDownloadFinish, mCurrentPosition);
            notifyData();
        }
    }

    /**
     * The bottom padding is what remains below one page: a square image (screen width minus 20dp),
     * fixed dp margins, the ad banner and the status bar. At 1px per dp on a 360x640 screen with a
     * 50dp banner and 24dp bar, that is 10+340+10+15+50+20+50+24-10 = 509, leaving 131px.
     */
    private void initRecyclerViewPadding() {
        int viewHeights = Utility.convertDpToPixel(10, getActivity()) +
                (Utility.getScreenWidth(getActivity()) - Utility.convertDpToPixel(20, getActivity()))
                + Utility.convertDpToPixel(10, getActivity())
                + Utility.convertDpToPixel(15, getActivity())
                + Utility.convertDpToPixel(50, getActivity())
                + Utility.convertDpToPixel(20, getActivity())
                + Utility.convertDpToPixel(getAdBannerHeight(), getActivity())
                + Utility.convertDpToPixel(getStatusBarHeight(), getActivity())
                - Utility.convertDpToPixel(10, getActivity());
        recyclerViewQuotesList.setPadding(0, 0, 0, Utility.getScreenHeight(getActivity()) - viewHeights);
    }

    /**
     * Set only when a fetch returns an empty data array, and never reset.
     */
    private boolean hasNoMore = false;

    /**
     * Asks for 20 items of the current page: source 1 ordered by downloads with day 7, source 2
     * ordered by created_at.
     */
    private void getQuotes() {
        isLoading = true;
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", page);
        requestParams.put("limit", 20);
        if (from == 1) {
            requestParams.put("order_by", "downloads");
            requestParams.put("day", 7);
        } else if (from == 2) {
            requestParams.put("order_by", "created_at");
        }

        ApiController.post("contents", requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Rolling page back means the next scroll near the end asks for the same page
                // again.
                page--;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("myRes", responseString);
                try {
                    JSONObject rootObject = new JSONObject(responseString);
                    boolean status = rootObject.getBoolean("status");
                    // A false status changes nothing, so hasNoMore stays as it was and a later
                    // scroll can retry.
                    if (status) {
                        JSONArray jsonArray = rootObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            totalRecordsInList += jsonArray.length();
                            JsonParser.parseMain(jsonArray, list);
                            ModelDataPassing modelDataPassing = new ModelDataPassing();
                            modelDataPassing.from = from;
                            modelDataPassing.listImages = list;
                            modelDataPassing.page = page;
                            modelDataPassing.totalCountInList = totalRecordsInList;
                            // Sends the whole grown list, the page and the running count, so any
                            // subscriber receives the list as it now stands.
                            OttoManager.notifyDataPassing(modelDataPassing);
                        } else {
                            hasNoMore = true;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFinish() {
                super.onFinish();
                isLoading = false;
                notifyData();
            }
        });

    }

    /**
     * Same flow as getQuotes, but pages through tag-search results, with searchString placed in
     * the request path and content included in the results.
     */
    private void getQuotesSearch() {
        isLoading = true;
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", "" + page);
        requestParams.put("with_content", "yes");
        requestParams.put("limit", "20");
        ApiController.post("search/tags/name/" + searchString, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                page--;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("myRes", responseString);
                try {
                    JSONObject rootObject = new JSONObject(responseString);
                    boolean status = rootObject.getBoolean("status");
                    if (status) {
                        JSONArray jsonArray = rootObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            totalRecordsInList += jsonArray.length();
                            JsonParser.parseMain(jsonArray, list);
                            ModelDataPassing modelDataPassing = new ModelDataPassing();
                            modelDataPassing.from = from;
                            modelDataPassing.listImages = list;
                            modelDataPassing.page = page;
                            modelDataPassing.totalCountInList = totalRecordsInList;
                            OttoManager.notifyDataPassing(modelDataPassing);
                        } else {
                            hasNoMore = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFinish() {
                super.onFinish();
                isLoading = false;
                notifyData();
            }

        });
    }

    private void notifyData() {
        adapterQuotesDetailsList.notifyDataSetChanged();
    }

    /**
     * super starts the finish first, and the pager position is then posted with the source so the
     * calling screen can scroll to match.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (recyclerViewQuotesList != null)
            OttoManager.notifyScrollPosition(recyclerViewQuotesList.getCurrentPosition(), from);
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Each page change cancels any pending report and schedules a new one after 3000 ms. Swiping
     * A, B, C a second apart reports only C, and only after it stays visible for 3 seconds.
     */
    private void sendScreenView() {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 3000);
    }

    /**
     * Called from API 21 after the enter transition. Until then the pager's layout may not reflect
     * the final position, so the end-of-list check runs again here.
     */
    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        isEnterAnimationComplete = true;
        Log.d("myToggle", "onEnterAnimationComplete");
        if (from == 4 || from == 5) {
            toggleShowMoreButtonVisibility(500);
            btnShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), QuotesList.class);
                    intent.putExtra("from_page_name", from);
                    startActivity(intent);
                }
            });
        }
    }

    private void toggleShowMoreButtonVisibility(int time) {
        Log.d("myToggle", String.valueOf(isEnterAnimationComplete) + "  ::  " + linearLayoutManager.findLastCompletelyVisibleItemPosition() + "  ::  " + btnShowMore.getVisibility());
        // True only after the enter transition and when the last completely visible item is the
        // last one in the list.
        boolean isAtEnd = isEnterAnimationComplete && linearLayoutManager.findLastCompletelyVisibleItemPosition() == (list.size() - 1);
        // The visibility check keeps the fade-in from restarting on every scroll event once the
        // button is shown.
        if (isAtEnd && btnShowMore.getVisibility() != View.VISIBLE) {
            Log.d("myToggle", "in condition toogleshowmore called");
            btnShowMore.setVisibility(View.VISIBLE);
            btnShowMore.animate().alpha(1.0f).setDuration(time);
        } else if (!isAtEnd) {
            // Hiding also resets alpha, so the next appearance fades in again from transparent.
            btnShowMore.setVisibility(View.GONE);
            btnShowMore.setAlpha(0.0f);
        }
    }
}
