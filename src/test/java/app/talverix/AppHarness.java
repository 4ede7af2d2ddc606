/*
 * Base class for the Robolectric tests. Before each test it points the app at a local stub server,
 * signs out of Firebase and turns off activity resolution checks; after each test it closes the
 * main screen. Tests wait for asynchronous work with waitUntil, which alternates advancing the
 * paused main looper with real sleeps so replies from background threads get posted back. started
 * and next read the intents the app queued and launch the matching activity. The seeding helpers
 * fill the database through the same classes the app uses.
 */
package app.talverix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.talverix.connection.RestAdapter;
import app.talverix.data.Constant;
import app.talverix.data.DatabaseHandler;
import app.talverix.data.ThisApplication;
import app.talverix.model.NewsInfo;
import app.talverix.model.Place;
import stubserver.StubServer;

/** What the app's tests share: the stubs/ server, the looper, and following started activities. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * The server is static and started only when null, so later tests reuse the server that the
     * first test started on a free port.
     */
    protected static StubServer server;
    private static ActivityController<BottomNavigationActivity> mainController;

    @Before
    public void startServer() throws Exception {
        if (server == null) server = StubServer.start(0, new File("stubs/data/server.json"));
        // Set again before each test because tests such as HomeTest overwrite WEB_URL with other
        // addresses.
        Constant.WEB_URL = server.url();
        FirebaseAuth.getInstance().signOut();
        // With the check off, startActivity does not throw for intents that no declared activity
        // resolves.
        shadowOf(app()).checkActivities(false);
    }

    protected static ThisApplication app() {
        return (ThisApplication) RuntimeEnvironment.getApplication();
    }

    protected static DatabaseHandler db() {
        return new DatabaseHandler(app());
    }

    /** Runs the main looper, its clock moving, until the condition holds (network answers arrive on it). */
    protected static void waitUntil(BooleanSupplier condition) {
        boolean reached = condition.getAsBoolean();
        // This allows up to 500 rounds of 20 ms looper time plus a 20 ms real sleep, about 10 s of
        // each, before the assertion fails. The sleep gives background threads time to deliver
        // their results.
        for (int i = 0; i < 500 && !reached; i++) {
            advance(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            reached = condition.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The next intent the app started for the class given (others, such as settings screens, are passed over). */
    protected static Intent started(Class<?> cls) {
        Intent intent;
        do {
            intent = nextStarted();
            assertNotNull("no " + cls.getSimpleName() + " started", intent);
        } while (intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Starts the activity that the app started for the class given. */
    protected static <T extends Activity> T next(Class<T> cls) {
        // The found intent is passed to the new activity, so it sees the same extras the app put
        // there.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The main screen; the one before is destroyed first, since its tab fragments are shared (MainScreen). */
    protected static BottomNavigationActivity main() {
        // Destroying the old screen first keeps at most one main screen alive at a time.
        closeMain();
        mainController = Robolectric.buildActivity(BottomNavigationActivity.class).setup();
        return mainController.get();
    }

    @After
    public void closeMainScreen() {
        closeMain();
    }

    private static void closeMain() {
        // Steps down from resumed in lifecycle order. The controller is then cleared, so a second
        // call does nothing.
        if (mainController != null) mainController.pause().stop().destroy();
        mainController = null;
    }

    /** Stores the stubs/ server's places as the Home download does. */
    protected static List<Place> storePlaces() throws Exception {
        // execute() runs the request synchronously, so the places are stored before this method
        // returns.
        List<Place> places = RestAdapter.createAPI().getPlacesByPage(1, 250, 1).execute().body().places;
        db().insertListPlace(places);
        return places;
    }

    /** Stores an older and a newer news item, the older first. */
    protected static void storeOldAndFreshNews() {
        NewsInfo old = new NewsInfo();
        old.id = 1;
        old.title = "Old";
        // The last_update values 1000 and 2000 make "Fresh" the newer item, so ordering checks can
        // tell the two apart.
        old.last_update = 1000;
        NewsInfo fresh = new NewsInfo();
        fresh.id = 2;
        fresh.title = "Fresh";
        fresh.last_update = 2000;
        db().insertListNewsInfo(java.util.Arrays.asList(old, fresh));
    }

    protected static void signIn(String email) {
        // Sign-in finishes asynchronously, so waitUntil runs the looper until a current user
        // exists.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret123");
        waitUntil(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
    }

    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not visible is skipped along with its whole subtree, so only what a user
        // could see is collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text is followed by " | ". For example, a title and a button give
            // "Title | OK | ".
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            // The walk is depth-first in child order, so texts appear in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
