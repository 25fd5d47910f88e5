// Part of the stand-in server's start command (not a test): starts the stand-in quotes API server inside the app's
// host, Robolectric, points the app at it (setting quotes.api.domain) and runs the main looper until a condition holds.
package quotesapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.squareup.picasso.Picasso;
import com.vellaza.utility.ApiController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class AppHost {

    public static QuotesApiServer server;

    private AppHost() {
    }

    /** Once per host: must run before the app's first API call, since ApiController reads the setting once. */
    public static synchronized QuotesApiServer startServer() throws Exception {
        if (server == null) {
            server = new QuotesApiServer(Integer.getInteger("quotes.api.port", 0), Paths.get("stubs"));
            System.setProperty("quotes.api.domain", server.base());
            server.start(ApiController.show());
        }
        return server;
    }

    /**
     * Creates the manifest's content providers (Picasso's among them), as Android does and Robolectric does not.
     * Picasso's singleton is dropped first: each app start in this host gets its own, as a new process would.
     */
    @SuppressWarnings("unchecked")
    public static void installProviders() throws Exception {
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        android.content.Context app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(info.name), info.authority);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
