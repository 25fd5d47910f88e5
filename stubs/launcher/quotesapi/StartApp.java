// The README's start command (not a test): starts the stand-in quotes API server, then the app in its host,
// Robolectric: MyApplication and the manifest's launcher activity. It runs the main looper until the screen has
// loaded, prints what the screen shows and the server's request log, and stops the server.
package quotesapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        AppHost.installProviders();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // loaded: no new request for a second
        int[] seen = {-1, 0};
        AppHost.waitFor(() -> {
            int size = AppHost.server.log.size();
            seen[1] = size == seen[0] ? seen[1] + 1 : 0;
            seen[0] = size;
            return size > 0 && seen[1] >= 15;
        });

        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView(), activity);
        System.out.println("== Stand-in quotes API server, request log:");
        AppHost.server.log.forEach(System.out::println);
        AppHost.server.stop();
    }

    private static void print(View view, Activity activity) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text:  " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            Drawable drawable = ((ImageView) view).getDrawable();
            System.out.println("image: " + activity.getResources().getResourceEntryName(view.getId())
                    + (drawable instanceof BitmapDrawable ? " holds a picture" : drawable != null ? " shows an icon" : " is empty"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), activity);
        }
    }
}
