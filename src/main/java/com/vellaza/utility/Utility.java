/*
 * Static helpers shared by the screens: unit and theme lookups, connectivity and toast helpers, an
 * interstitial tap counter, the rate and share prompts, and image download. The rate and share
 * prompts keep their state in PrefManager. Each call reads the stored counts and dates, updates
 * them and then decides whether to show a dialog. The interstitial and its counter are static, so
 * they last for the whole process and are shared by every activity that calls
 * showInterstitialIfNeed. downloadFile reports its progress only through the OnDownloadFinish
 * callbacks, keyed by the caller's position.
 */
package com.vellaza.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.vellaza.R;
import com.vellaza.model.ModelImage;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public class Utility {

    // taps counted since the home screen opened; every ADS_INTERVAL-th shows an interstitial
    public static int ADS_COUNTER = 0;
    /**
     * Example: calls 1 to 3 only count. Call 4 shows the ad if one is loaded, and otherwise the
     * next chance is call 8.
     */
    private static final int ADS_INTERVAL = 4;
    /**
     * The long literal makes this a long, so multiplying it by the day counts below cannot
     * overflow int.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    /**
     * Serves both as the first launch threshold and as the step added when the user picks Later.
     */
    private static final int RATER_LAUNCHES = 5;
    private static final int RATER_DAYS = 2;
    /**
     * The gap before the first share prompt and between later ones.
     */
    private static final int SHARE_DAYS = 4;
    private static final int SHARE_DIALOG_MAX = 3;

    /**
     * Created on first use and then reused. After each show a new ad is requested, so the next
     * interval has one ready.
     */
    private static InterstitialAd interstitialAd;

    public static int convertDpToPixel(float dp, Context context) {
        // Example: 10 dp at density 2.0 gives 20 px. Results are rounded to the nearest pixel.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int convertPixelsToDp(float px, Context context) {
        // Example: 75 px at density 2.0 is 37.5, which rounds to 38 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getClickableBG(Context context) {
        return resolveAttribute(context, android.R.attr.selectableItemBackground);
    }

    public static int getClickableBGBorderLessIfGreaterThen21(Context context) {
        // The borderless attribute exists from API 21, so older devices get the bounded
        // background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return getClickableBG(context);
        return resolveAttribute(context, android.R.attr.selectableItemBackgroundBorderless);
    }

    private static int resolveAttribute(Context context, int attr) {
        TypedValue outValue = new TypedValue();
        // Resolving with true follows references, so resourceId holds the resource the theme
        // points to.
        context.getTheme().resolveAttribute(attr, outValue, true);
        return outValue.resourceId;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as offline, as does having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showInterstitialIfNeed(Activity activity) {
        // Built with the application context, so the ad object does not hold on to the first
        // activity that called this.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(activity.getApplicationContext());
            interstitialAd.setAdUnitId(activity.getString(R.string.ad_interstitial));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        ADS_COUNTER++;
        // isLoaded guards the show: an interval tap with no loaded ad is skipped, not deferred.
        if (ADS_COUNTER % ADS_INTERVAL == 0 && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    // Opens a store or web link; market links fall back to the Play web page without a store app.
    public static void rateAppPromoBanner(Activity activity, String link) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            if (!link.startsWith("market://")) return;
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(link.replace("market://", "https://play.google.com/store/apps/"))));
        }
    }

    /**
     * The store link for this app's own package id, used by the rate prompt.
     */
    private static String storeLink(Context context) {
        return "market://details?id=" + context.getPackageName();
    }

    // Asks for a rating once the app has been opened RATER_LAUNCHES times over RATER_DAYS days, until rated or refused.
    public static void showAppRaterIfNeeded(final Activity activity) {
        final PrefManager prefManager = new PrefManager(activity);
        // Once the user has rated or refused, counting stops as well.
        if (prefManager.isAppRaterClicked()) return;

        // This launch is counted before any check, so the count keeps rising even while the date
        // condition holds the dialog back.
        final int count = prefManager.getAppRateCount() + 1;
        prefManager.setAppRateCount(count);
        long now = System.currentTimeMillis();
        // The first call records the date the waiting period starts from. The threshold defaults
        // to RATER_LAUNCHES when none is stored.
        if (prefManager.getDateFirstLoadedApp() == 0) prefManager.setDateFirstLoadedApp(now);
        if (prefManager.getAppRateThreshold() == 0) prefManager.setAppRateThreshold(RATER_LAUNCHES);

        // Both conditions must hold. Example: with threshold 5 and the first load 3 days ago, the
        // fifth call shows the dialog and the fourth does not.
        if (count < prefManager.getAppRateThreshold()
                || now < prefManager.getDateFirstLoadedApp() + RATER_DAYS * DAY_MILLIS) return;

        new AlertDialog.Builder(activity)
                .setTitle("Rate Travel Quotes")
                .setMessage("If you enjoy Travel Quotes, please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefManager.setAppRaterClicked();
                        rateAppPromoBanner(activity, storeLink(activity));
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Later moves the threshold five launches past this count, for example
                        // count 5 gives threshold 10. The start date stays, so the next prompt
                        // depends only on launches.
                        prefManager.setAppRateThreshold(count + RATER_LAUNCHES);
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefManager.setAppRaterClicked();
                    }
                })
                .show();
    }

    // Asks to share the app every SHARE_DAYS days, at most SHARE_DIALOG_MAX times.
    public static void showShareAppIfNeeded(final Activity activity) {
        final PrefManager prefManager = new PrefManager(activity);
        int shown = prefManager.getShareDialogDisplayCount();
        long now = System.currentTimeMillis();
        // Checked first, so Never, which raises the count to the maximum, stops every later
        // prompt.
        if (shown >= SHARE_DIALOG_MAX) return;
        // The very first call only starts the clock and shows nothing.
        if (prefManager.getDateFirstLoadedAppShare() == 0) {
            prefManager.setDateFirstLoadedAppShare(now);
            return;
        }
        if (now < prefManager.getDateFirstLoadedAppShare() + SHARE_DAYS * DAY_MILLIS) return;

        // Count and date are updated before the dialog shows, so every prompt counts toward the
        // maximum whichever button is pressed, and the next one waits another SHARE_DAYS. Example:
        // shown 2 becomes 3, and no prompt follows.
        prefManager.setShareDialogDisplayCount(shown + 1);
        prefManager.setDateFirstLoadedAppShare(now);
        new AlertDialog.Builder(activity)
                .setTitle("Share Travel Quotes")
                .setMessage("Enjoying Travel Quotes? Share it with your friends.")
                .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, "Travel Quotes: https://play.google.com/store/apps/details?id="
                                + activity.getPackageName());
                        activity.startActivity(Intent.createChooser(share, "Share Travel Quotes"));
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("Never", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefManager.setShareDialogDisplayCount(SHARE_DIALOG_MAX);
                    }
                })
                .show();
    }

    /**
     * Downloads the quote's original image into public storage.
     *
     * @param type 1 saves the image, 2 saves it and opens the share chooser
     */
    public static void downloadFile(final Activity activity, final ModelImage model, final int type,
                                    final OnDownloadFinish onDownloadFinish, final int position) {
        // Files go into a Travel Quotes folder under the public Pictures directory, and mkdirs
        // creates it when needed.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Travel Quotes");
        folder.mkdirs();
        // The file name is the last path segment of the original image URL, for example
        // .../quote_033.png is saved as quote_033.png.
        final File file = new File(folder, Uri.parse(model.imageOriginal).getLastPathSegment());
        // onStart fires before the request is made, so the caller can block input until onFinish
        // or onFailed.
        onDownloadFinish.onStart(position);
        ApiController.client.get(model.imageOriginal, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                onDownloadFinish.onProgress((int) bytesWritten, (int) totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                onDownloadFinish.onFinish(position);
                // Type 2 shares the saved file through a chooser using a file Uri. Any other type
                // shows a toast naming the folder.
                if (type == 2) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(response));
                    activity.startActivity(Intent.createChooser(share, "Share Quote"));
                } else {
                    showToast(activity, "Saved to " + folder.getName());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                // The partly written file is removed before the caller is told, so a failed
                // download leaves no file behind.
                response.delete();
                onDownloadFinish.onFailed(position);
            }
        });
    }

    /**
     * Callbacks for one download. The position is passed back so the caller can tell which item
     * finished.
     */
    public interface OnDownloadFinish {
        void onStart(int position);

        void onProgress(int progress, int total);

        void onFinish(int position);

        void onFailed(int position);
    }
}
