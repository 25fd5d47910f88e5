/*
 * Builds the home screen: a looping carousel of featured items, a backdrop behind it that slides
 * up and fades as the page scrolls, two rows of three images (most downloaded in the last 7 days,
 * and newest by creation time), and an optional promo card. onCreate sizes the carousel from the
 * screen width, fills the header list with three placeholders and requests the featured items. The
 * first onResume makes two images square and starts the popular and latest requests, whose results
 * fill listPopular and listLatest. The shared image click listener passes those lists to
 * QuotesListDetailsActivity with an index and page code, 4 for popular and 5 for latest, the same
 * codes the "show more" links put in from_page_name.
 */
package com.vellaza;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.vellaza.adapter.AdapterHomePager;
import com.vellaza.model.ModelImage;
import com.vellaza.utility.ApiController;
import com.vellaza.utility.JsonParser;
import com.vellaza.utility.Utility;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity3 extends BaseActivity {

    private ArrayList<ModelImage> listHeader = new ArrayList<>();
    private ArrayList<ModelImage> listPopular = new ArrayList<>();
    private ArrayList<ModelImage> listLatest = new ArrayList<>();

    private AdapterHomePager adapterHomePager;

    private DiscreteScrollView picker;
    private View viewBgHeader;
    private NestedScrollView scrollView;
    private View txtShowMorePopular, txtShowMoreLatest;
    private ImageView imgPopular1, imgPopular2, imgPopular3, imgLatest1, imgLatest2, imgLatest3;
    private View layoutPromoHomeHolder, layoutHomePromoClick;
    private ImageView imgBgPromoHome;
    private TextView txtTitlePromoHome, txtDescPromoHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        setupToolbar("Travel Quotes");
        setupDrawer();
        setupSearchView();

        loadBannerAd(getString(R.string.ad_banner_home_screen));
        Utility.showAppRaterIfNeeded(this);
        Utility.showShareAppIfNeeded(this);

        picker = (DiscreteScrollView) findViewCompat(R.id.picker);
        viewBgHeader = findViewCompat(R.id.viewBgHeader);
        scrollView = (NestedScrollView) findViewCompat(R.id.scrollView);
        txtShowMorePopular = findViewCompat(R.id.txtShowMorePopular);
        txtShowMoreLatest = findViewCompat(R.id.txtShowMoreLatest);

        imgPopular1 = (ImageView) findViewCompat(R.id.imgPopular1);
        imgPopular2 = (ImageView) findViewCompat(R.id.imgPopular2);
        imgPopular3 = (ImageView) findViewCompat(R.id.imgPopular3);

        imgLatest1 = (ImageView) findViewCompat(R.id.imgLatest1);
        imgLatest2 = (ImageView) findViewCompat(R.id.imgLatest2);
        imgLatest3 = (ImageView) findViewCompat(R.id.imgLatest3);


        // The margin is 10 dp converted to pixels and enters the carousel height below.
        int margin = Utility.convertDpToPixel(10, this);

        // The carousel height is the screen width minus half of it and the margin, plus 30 dp.
        // screenWidth / 4 is integer division. For example, with screenWidth 1080, a margin of 30
        // px and 30 dp as 90 px: 1080 - (270 * 2 + 30) + 90 = 600.
        int pickerHeight = screenWidth - ((screenWidth / 4) * 2 + margin) + Utility.convertDpToPixel(30, getActivity());

        picker.getLayoutParams().height = pickerHeight;

        // Carousel items away from the centre are drawn at down to 85% of full size.
        ScaleTransformer scaleTransformer = new ScaleTransformer.Builder()
                .setMinScale(0.85f)
                .build();

        picker.setItemTransformer(scaleTransformer);

        // This must run before the adapter is built so the carousel starts with three placeholder
        // items. The featured request it starts later refills that same list.
        initListHeader();

        adapterHomePager = new AdapterHomePager(this, listHeader);

        // Wrapping the adapter makes the carousel repeat its items in both directions instead of
        // stopping at the ends.
        InfiniteScrollAdapter infiniteAdapter = InfiniteScrollAdapter.wrap(adapterHomePager);
        picker.setAdapter(infiniteAdapter);

        // The backdrop is half as tall as the carousel, for example 300 px for a 600 px carousel.
        int minHeaderHeight = pickerHeight / 2;
        viewBgHeader.getLayoutParams().height = minHeaderHeight;

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll offset is taken from the view rather than the scrollY argument. Both
                // hold the current vertical scroll.
                float offset = scrollView.getScrollY();
                // The effect runs over the carousel height less 30 dp of scroll, for example 600 -
                // 90 = 510 px.
                int maxHeaderMove = pickerHeight - Utility.convertDpToPixel(30, getActivity());
                // The offset is clamped to the range 0 to maxHeaderMove, then scaled to a fraction
                // from 0 to 1.
                float newOffset = Math.max(offset, 0);
                newOffset = Math.min(newOffset, maxHeaderMove);
                float newPos = newOffset / maxHeaderMove;

                // For example, a scroll of 255 of 510 gives newPos 0.5, so the backdrop moves up
                // 150 of its 300 px and gets alpha 0.53. Scrolling past 510 gives full travel, and
                // the alpha never drops below 0.03.
                viewBgHeader.setTranslationY(newPos * -minHeaderHeight);
                viewBgHeader.setAlpha(1 - newPos + 0.03f);
            }
        });

        txtShowMorePopular.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(this));
        txtShowMoreLatest.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(this));

        txtShowMorePopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list with page code 4, the same code the popular image clicks
                // send.
                Intent i = new Intent(getActivity(), QuotesList.class);
                i.putExtra("from_page_name", 4);
                startActivity(i);
                // The interstitial is requested after the list screen has been launched.
                Utility.showInterstitialIfNeed(getActivity());
            }
        });
        txtShowMoreLatest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 5 marks the latest list, matching the latest image clicks.
                Intent i = new Intent(getActivity(), QuotesList.class);
                i.putExtra("from_page_name", 5);
                startActivity(i);
                Utility.showInterstitialIfNeed(getActivity());
            }
        });

        setPromoHome();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static ad counter when the home screen is destroyed.
        Utility.ADS_COUNTER = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getHeight() is 0 until the view has been laid out, so this runs on the first resume.
        // initPopularAndLatest then gives imgPopular1 a height equal to its width, so later
        // resumes skip the setup and the requests.
        if (imgPopular1.getHeight() <= 0) initPopularAndLatest();
    }

    /**
     * Three empty ModelImage(0) entries let the carousel show something before the featured
     * response arrives.
     */
    private void initListHeader() {
        listHeader.add(new ModelImage(0));
        listHeader.add(new ModelImage(0));
        listHeader.add(new ModelImage(0));

        getFeaturedForHeader();
    }

    /**
     * Asks the server for items filtered as featured. Only a response with status true clears and
     * refills listHeader, which is the same list the adapter holds, and then redraws it. A
     * failure, a status of false or bad JSON keeps the placeholders.
     */
    private void getFeaturedForHeader() {
        RequestParams params = new RequestParams();
        params.put("filter", "featured");

        ApiController.post("contents", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                Log.d("myRes", res);
                try {
                    JSONObject obj = new JSONObject(res);

                    if (obj.getBoolean("status")) {
                        listHeader.clear();

                        JsonParser.parseMain(obj.getJSONArray("data"), listHeader);

                        adapterHomePager.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * The posted runnables run after layout, when getWidth() is real. They set each view's height
     * to its width, making imgPopular1 and imgLatest3 square. These two views get the medium image
     * and the large placeholder.
     */
    private void initPopularAndLatest() {
        imgPopular1.post(new Runnable() {
            @Override
            public void run() {
                int value = imgPopular1.getWidth();
                imgPopular1.getLayoutParams().height = value;
                imgPopular1.requestLayout();

                Log.d("myImageHeight", "" + Utility.convertPixelsToDp(value, getActivity()));
            }
        });

        imgLatest3.post(new Runnable() {
            @Override
            public void run() {
                int value = imgLatest3.getWidth();
                imgLatest3.getLayoutParams().height = value;
                imgLatest3.requestLayout();
            }
        });

        // All six images share one listener, which tells them apart by view id.
        imgPopular1.setOnClickListener(onClickListener);

        imgPopular2.setOnClickListener(onClickListener);

        imgPopular3.setOnClickListener(onClickListener);

        imgLatest1.setOnClickListener(onClickListener);

        imgLatest2.setOnClickListener(onClickListener);

        imgLatest3.setOnClickListener(onClickListener);

        getPopular();

        getLatest();

    }

    /**
     * Reuses listPopular when it already holds three items. Otherwise it requests the 3 most
     * downloaded items of the last 7 days.
     */
    private void getPopular() {

        if (listPopular.size() >= 3) loadPopularImages();
        else {
            RequestParams params = new RequestParams();
            params.put("order_by", "downloads");
            params.put("day", 7);
            params.put("limit", 3);
            ApiController.post("contents", params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    Log.d("myRes", res);
                    try {
                        JSONObject obj = new JSONObject(res);
                        if (obj.getBoolean("status")) {
                            // The list is cleared before parsing so a repeated fetch replaces
                            // entries instead of appending.
                            listPopular.clear();
                            JsonParser.parseMain(obj.getJSONArray("data"), listPopular);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after both success and failure, so the images load only when
                    // at least three items arrived. Otherwise they stay unloaded.
                    if (listPopular.size() >= 3) loadPopularImages();
                }
            });
        }

    }

    /**
     * Same flow as getPopular, but ordered by creation time with no day window.
     */
    private void getLatest() {

        // Three cached items are reused without a new request.
        if (listLatest.size() >= 3) loadLatestImages();
        else {
            RequestParams params = new RequestParams();
            params.put("order_by", "created_at");
            params.put("limit", 3);
            ApiController.post("contents", params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    Log.d("myRes", res);
                    try {
                        JSONObject obj = new JSONObject(res);
                        if (obj.getBoolean("status")) {
                            listLatest.clear();
                            JsonParser.parseMain(obj.getJSONArray("data"), listLatest);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Guards against a short or failed response before indexing items 0 to 2.
                    if (listLatest.size() >= 3) loadLatestImages();
                }
            });
        }

    }

    /**
     * Needs at least three items. The first, large square slot uses the medium path and the other
     * two use the small path.
     */
    private void loadPopularImages() {

        loadImage(imgPopular1, listPopular.get(0).imagePathMedium, R.drawable.placeholder_large);
        loadImage(imgPopular2, listPopular.get(1).imagePathSmall, R.drawable.placeholder_small);
        loadImage(imgPopular3, listPopular.get(2).imagePathSmall, R.drawable.placeholder_small);

    }

    /**
     * Here the third slot is the large square one, so it takes the medium path.
     */
    private void loadLatestImages() {

        loadImage(imgLatest1, listLatest.get(0).imagePathSmall, R.drawable.placeholder_small);
        loadImage(imgLatest2, listLatest.get(1).imagePathSmall, R.drawable.placeholder_small);
        loadImage(imgLatest3, listLatest.get(2).imagePathMedium, R.drawable.placeholder_large);

    }

    /**
     * fit() scales the image to the view's bounds, so Picasso waits until the view has a measured
     * size. The placeholder shows until the image arrives.
     */
    private void loadImage(ImageView view, String url, @DrawableRes int placeholderResId) {
        Picasso.get()
                .load(url)
                .fit()
                .placeholder(placeholderResId)
                .into(view);
    }

    /**
     * index and pageName stay -1 when the tapped view's list is empty or its id matches none of
     * the six. startActivityQuotesDetails is still called with those values. The interstitial is
     * requested on every tap, before anything else.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = -1;
            int pageName = -1;

            Utility.showInterstitialIfNeed(getActivity());

            if (v.getId() == imgPopular1.getId()) {
                if (!listPopular.isEmpty()) {
                    // The whole list is handed over, and index selects which item opens first.
                    QuotesListDetailsActivity.addModelList(listPopular);
                    index = 0;
                    pageName = 4;
                }
            } else if (v.getId() == imgPopular2.getId()) {
                if (!listPopular.isEmpty()) {
                    QuotesListDetailsActivity.addModelList(listPopular);
                    index = 1;
                    pageName = 4;
                }
            } else if (v.getId() == imgPopular3.getId()) {
                if (!listPopular.isEmpty()) {
                    QuotesListDetailsActivity.addModelList(listPopular);
                    index = 2;
                    pageName = 4;
                }
            } else if (v.getId() == imgLatest1.getId()) {
                if (!listLatest.isEmpty()) {
                    QuotesListDetailsActivity.addModelList(listLatest);
                    index = 0;
                    pageName = 5;
                }
            } else if (v.getId() == imgLatest2.getId()) {
                if (!listLatest.isEmpty()) {
                    QuotesListDetailsActivity.addModelList(listLatest);
                    index = 1;
                    pageName = 5;
                }
            } else if (v.getId() == imgLatest3.getId()) {
                if (!listLatest.isEmpty()) {
                    QuotesListDetailsActivity.addModelList(listLatest);
                    index = 2;
                    pageName = 5;
                }
            }

            startActivityQuotesDetails(getActivity(), index, pageName);
        }
    };


    /**
     * The card is hidden first, so it stays hidden when the cached config is missing, malformed,
     * lacks any of the five keys or has show set to false. Every getBoolean or getString call
     * throws before the card can become visible. The JSON is the config response that
     * MyApplication stores with setUpdateResponse.
     */
    private void setPromoHome() {
        layoutPromoHomeHolder = findViewCompat(R.id.layoutPromoHomeHolder);
        imgBgPromoHome = (ImageView) findViewCompat(R.id.imgBgPromoHome);
        txtTitlePromoHome = (TextView) findViewCompat(R.id.txtTitlePromoHome);
        txtDescPromoHome = (TextView) findViewCompat(R.id.txtDescPromoHome);
        layoutHomePromoClick = findViewCompat(R.id.layoutHomePromoClick);

        layoutPromoHomeHolder.setVisibility(View.GONE);

        try {
            Log.d("myJson", prefManager.getUpdateResponse());
            JSONObject obj = new JSONObject(prefManager.getUpdateResponse()).getJSONObject("data")
                    .getJSONObject("home_promo");

            boolean show = obj.getBoolean("show");
            String bgImage = obj.getString("bg_image");
            String title = obj.getString("title").trim();
            String desc = obj.getString("desc").trim();
            final String actionLink = obj.getString("app_link");

            if (show) {
                layoutPromoHomeHolder.setVisibility(View.VISIBLE);
                txtTitlePromoHome.setText("");
                txtDescPromoHome.setText("");
                // An empty bg_image skips the load and leaves the background view as it is.
                if (!TextUtils.isEmpty(bgImage))
                    Picasso.get().load(bgImage).fit()
                            .placeholder(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.placeholder_color)))
                            .into(imgBgPromoHome);

                txtTitlePromoHome.setText(title);
                txtDescPromoHome.setText(desc);
                layoutHomePromoClick.setBackgroundResource(Utility.getClickableBG(this));
                layoutHomePromoClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The promo's app_link is passed to the utility when the card is tapped.
                        Utility.rateAppPromoBanner(getActivity(), actionLink);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
