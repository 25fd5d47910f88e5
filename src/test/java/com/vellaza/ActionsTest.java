/*
 * Robolectric tests for the actions on a quote's details page: like and unlike, download, share, a
 * failed download and the storage permission flow. Each test opens the details screen on a single
 * quote through details, which fills the static list with DetailsTest.details and can grant write
 * permission first. It then clicks a button on the first pager item and waits for the test
 * server's records, the saved file or the started intent. Files are checked at the same
 * Pictures/Travel Quotes path that Utility.downloadFile writes to.
 */
package com.vellaza;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.model.ModelImage;
import com.vellaza.utility.DataBaseHandler;
import com.vellaza.utility.PrefManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActionsTest extends HostTest {

    /**
     * The details screen's RecyclerView that pages through the quotes.
     */
    private static final int PAGER = R.id.recyclerViewQuotesDetailsList;

    private static QuotesListDetailsActivity details(String id, boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        // Permission is granted before start, so the screen sees it from the first click.
        if (granted) shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Opens at position 0 with from code 2 and a one-quote list.
        return start(QuotesListDetailsActivity.class, DetailsTest.details(0, 2, id));
    }

    private static File saved(String name) {
        // Mirrors the folder Utility.downloadFile writes into, with the file named after the image
        // URL's last segment.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Travel Quotes/" + name);
    }

    @Test
    public void likeAndUnlikeReachDatabaseAndServer() throws Exception {
        QuotesListDetailsActivity screen = details("30", false);
        DataBaseHandler db = new DataBaseHandler(screen);
        click(item(screen, PAGER, 0, R.id.imgLike));
        // The first tap likes the quote. Both the server count and the icon must change before the
        // database is checked.
        waitFor(() -> server.quotes.get("30").likes == 1 && likeIcon(screen) == R.drawable.ic_liked);
        assertTrue(db.checkIsLikedInDb("30"));
        assertEquals("30", db.getAllLiked().get(0).id);

        click(item(screen, PAGER, 0, R.id.imgLike));
        // A second tap on the same quote unlikes it: the server counts a dislike and the local row
        // is removed.
        waitFor(() -> server.quotes.get("30").dislikes == 1 && likeIcon(screen) != R.drawable.ic_liked);
        assertFalse(db.checkIsLikedInDb("30"));
    }

    private static int likeIcon(QuotesListDetailsActivity screen) {
        RecyclerView pager = screen.findViewById(PAGER);
        // Reads the view holder at adapter position 0, which exists only while that item is laid
        // out.
        ImageView like = pager.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgLike);
        return shadowOf(like.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void downloadSavesImageWhileSwipingIsBlockedAndCountsIt() throws Exception {
        QuotesListDetailsActivity screen = details("33", true);
        // Deleting any earlier copy means the length check below proves that this download wrote
        // the file.
        saved("quote_033.png").delete();
        int downloads = server.quotes.get("33").downloads.size();
        // performClick runs synchronously, so the Downloading view and the swipe blocker are
        // checked before the download can finish.
        item(screen, PAGER, 0, R.id.imgDownload).performClick();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The message is taken as the last child added to the content view.
        View toast = content.getChildAt(content.getChildCount() - 1);
        assertEquals("Downloading", ((TextView) toast).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutPreventSwipe).getVisibility());

        waitFor(() -> server.quotes.get("33").downloads.size() == downloads + 1);
        assertTrue(saved("quote_033.png").length() > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.layoutPreventSwipe).getVisibility());
        // A null parent shows the message view was removed once the download ended.
        assertEquals(null, toast.getParent());
    }

    @Test
    public void shareDownloadsThenOpensChooserWithTheImage() throws Exception {
        QuotesListDetailsActivity screen = details("34", true);
        click(item(screen, PAGER, 0, R.id.imgShare));
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The started activity is the chooser, and the send intent is its EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved("quote_034.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Exactly one download record is posted for this share.
        assertEquals(1, log().stream().filter(l -> l.startsWith("POST /api/applications/downloads/34/")).count());
    }

    @Test
    public void failedDownloadSaysSoAndCountsNothing() throws Exception {
        QuotesListDetailsActivity screen = details("35", true);
        ModelImage missing = QuotesListDetailsActivity.list.get(0);
        // Points the image URL at a name with no file behind it, which also makes the saved name
        // missing.png.
        missing.imageOriginal = missing.imageOriginal.replace("quote_035", "missing");
        click(item(screen, PAGER, 0, R.id.imgDownload));
        waitFor(() -> "Failed to save".equals(ShadowToast.getTextOfLatestToast()));
        // downloadFile deletes the partial file on failure, so none remains, and no download is
        // counted.
        assertFalse(saved("missing.png").exists());
        assertEquals(0, log().stream().filter(l -> l.startsWith("POST /api/applications/downloads/35/")).count());
    }

    @Test
    public void storagePermissionIsAskedThenExplainedAndShareFollowsTheGrant() throws Exception {
        // Stores false as the permission status before the screen opens.
        new PrefManager(RuntimeEnvironment.getApplication()).setPermissionStatus(WRITE_EXTERNAL_STORAGE, false);
        QuotesListDetailsActivity screen = details("37", false);
        click(item(screen, PAGER, 0, R.id.imgShare));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Once a rationale is due, the next tap explains the need in a dialog.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        click(item(screen, PAGER, 0, R.id.imgDownload));
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Need Storage Permission", title.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Clearing earlier started activities means the next check sees only what follows the
        // grant.
        shadowOf(screen).clearNextStartedActivities();
        // Result 0 is PERMISSION_GRANTED. The pending share then runs and opens the chooser.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
