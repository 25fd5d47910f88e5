/*
 * Robolectric tests for features outside the quote screens: the more-apps web page, analytics
 * tracking, the rate and share prompts on the home screen, the home banner and interstitial
 * interval, the old details screen's header fragment, and the font widgets. The prompt tests set
 * PrefManager values before each home launch so that only the dialog under test is due. They then
 * press one of its buttons and read the stored values back.
 */
package com.vellaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.vellaza.fragment.FragmentHeader;
import com.vellaza.utility.ButtonMedium;
import com.vellaza.utility.PrefManager;
import com.vellaza.utility.TextViewMedium;
import com.vellaza.utility.TextViewMediumItalic;
import com.vellaza.utility.TextViewRegular;
import com.vellaza.utility.Utility;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ExtrasTest extends HostTest {

    /**
     * One day in milliseconds, used to backdate the stored first-load times.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void moreAppsLoadsPageOpensStoreLinksAndGoesBack() throws Exception {
        MoreAppsActivity screen = start(MoreAppsActivity.class, null);
        WebView web = screen.findViewById(R.id.webViewMoreApps);
        assertEquals("http://moreapps.example/more_apps/", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "http://moreapps.example/more_apps/");
        assertEquals(View.GONE, screen.findViewById(R.id.progressBarMoreApps).getVisibility());

        // The page client handles Play web links itself, returning true, and reopens them as
        // market links.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=com.vellaza.x"));
        assertEquals("market://details?id=com.vellaza.x", shadowOf(screen).getNextStartedActivity().getDataString());
        client.onReceivedError(web, -2, "offline", "http://moreapps.example/more_apps/");
        assertEquals("Failed to load please try again", ShadowToast.getTextOfLatestToast());

        // The toolbar's home item finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void analyticsHitsGoToTrackerOfStoredIdOrConfigIsFetched() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        PrefManager prefManager = new PrefManager(app);
        prefManager.setAnalyticsId("UA-1");
        Tracker tracker = app.getGoogleAnalyticsTracker();
        // Sends three hits in order: a screen view, an event and an exception. They are read back
        // from the end of the recorded hits.
        app.trackScreenView("Home");
        app.trackEvent("Quote", "Download", "33");
        app.trackException(new IllegalStateException());
        assertEquals("UA-1", tracker.trackingId);
        // &cd carries the screen name, &ea the event action and &t the hit type.
        Map<String, String> screen = tracker.hits.get(tracker.hits.size() - 3);
        assertEquals("Home", screen.get("&cd"));
        assertEquals("Download", tracker.hits.get(tracker.hits.size() - 2).get("&ea"));
        assertEquals("exception", tracker.hits.get(tracker.hits.size() - 1).get("&t"));

        // With an empty stored id, a screen view sends no hit but fetches config, which stores a
        // new id.
        prefManager.setAnalyticsId("");
        long configs = requests("config");
        int hits = tracker.hits.size();
        app.trackScreenView("Home");
        waitFor(() -> requests("config") > configs && !prefManager.getAnalyticsId().isEmpty());
        assertEquals(hits, tracker.hits.size());
    }

    @Test
    public void raterDialogShowsWhenDueAndLaterOrRateAnswerIt() throws Exception {
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        // Setting the share date to now keeps the share prompt from being due during this test.
        prefManager.setDateFirstLoadedAppShare(System.currentTimeMillis());
        // Three days back passes the two-day wait, leaving the launch count as the only condition.
        prefManager.setDateFirstLoadedApp(System.currentTimeMillis() - 3 * DAY);
        prefManager.setAppRateThreshold(5);
        prefManager.setAppRateCount(0);
        // Count 0 becomes 1 on this launch, which is below threshold 5.
        start(MainActivity3.class, null);
        assertNull(ShadowDialog.getLatestDialog());

        prefManager.setAppRateCount(4);
        // Count 4 becomes 5 on this launch and meets the threshold.
        AlertDialog dialog = homeDialog("Rate Travel Quotes");
        click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        // Later sets the threshold to 5 + 5.
        assertEquals(10, prefManager.getAppRateThreshold());

        // 9 becomes 10 on launch, which is the new threshold.
        prefManager.setAppRateCount(9);
        click(homeDialog("Rate Travel Quotes").getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.vellaza", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Rate marks the prompt as answered, so it will not show again.
        assertTrue(prefManager.isAppRaterClicked());
    }

    @Test
    public void shareDialogShowsEveryFewDaysUntilNeverAndSharesTheApp() throws Exception {
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        // Keeps the rater's launch count low so that only the share prompt is due.
        prefManager.setAppRateCount(0);
        prefManager.setShareDialogDisplayCount(0);
        // Five days back passes the four-day gap.
        prefManager.setDateFirstLoadedAppShare(System.currentTimeMillis() - 5 * DAY);
        click(homeDialog("Share Travel Quotes").getButton(DialogInterface.BUTTON_POSITIVE));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.vellaza"));
        // Each showing counts once, whichever button is pressed.
        assertEquals(1, prefManager.getShareDialogDisplayCount());

        // Showing reset the date to now, so it is backdated again to make the next prompt due.
        prefManager.setDateFirstLoadedAppShare(System.currentTimeMillis() - 5 * DAY);
        AlertDialog never = homeDialog("Share Travel Quotes");
        // Never raises the count to the maximum.
        click(never.getButton(DialogInterface.BUTTON_NEGATIVE));
        prefManager.setDateFirstLoadedAppShare(System.currentTimeMillis() - 5 * DAY);
        start(MainActivity3.class, null);
        // The latest dialog is still the earlier one, so this launch showed none.
        assertEquals(never, ShadowDialog.getLatestDialog());
    }

    /**
     * Starts the home screen and returns its newest dialog after checking the title.
     */
    private static AlertDialog homeDialog(String title) {
        start(MainActivity3.class, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void homeShowsBannerAndEveryFourthTapAnInterstitial() throws Exception {
        MainActivity3 home = start(MainActivity3.class, null);
        AdView banner = (AdView) ((ViewGroup) home.findViewById(R.id.layoutAd)).getChildAt(0);
        assertEquals(home.getString(R.string.ad_banner_home_screen), banner.getAdUnitId());
        // The counter is static and shared across tests, so it is reset here.
        Utility.ADS_COUNTER = 0;
        int shown = InterstitialAd.shownCount;
        // Taps 1 to 3 only count.
        for (int i = 0; i < 3; i++) click(home.findViewById(R.id.txtShowMorePopular));
        assertEquals(shown, InterstitialAd.shownCount);
        // The fourth tap shows an interstitial.
        click(home.findViewById(R.id.txtShowMorePopular));
        assertEquals(shown + 1, InterstitialAd.shownCount);
    }

    @Test
    public void oldDetailsScreenHoldsHeaderFragmentWithSquareImage() throws Exception {
        QuotesListDetailsActivityOld screen = start(QuotesListDetailsActivityOld.class, null);
        FragmentHeader header = new FragmentHeader();
        Bundle args = new Bundle();
        args.putInt("imgRes", R.drawable.ic_liked);
        header.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists below.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, header).commitNow();
        View image = header.getView().findViewById(R.id.imgHeader);
        int width = Utility.getScreenWidth(screen);
        // Example: width 1080 with 10 dp as 30 px gives 1080 - (540 + 30) = 510 px. width / 4 * 2
        // rounds down in integer division.
        int side = width - (width / 4 * 2 + Utility.convertDpToPixel(10, screen));
        assertEquals(side, image.getLayoutParams().width);
        assertEquals(side, image.getLayoutParams().height);
        assertEquals(R.drawable.ic_liked, shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fontWidgetsKeepDefaultTypefaceWithoutColfax() {
        Context context = RuntimeEnvironment.getApplication();
        // Each custom widget must match a plain TextView or Button, meaning no other typeface was
        // applied.
        Object plain = new TextView(context).getTypeface();
        assertEquals(plain, new TextViewRegular(context).getTypeface());
        assertEquals(plain, new TextViewMedium(context).getTypeface());
        assertEquals(plain, new TextViewMediumItalic(context).getTypeface());
        assertEquals(new Button(context).getTypeface(), new ButtonMedium(context).getTypeface());
    }
}
