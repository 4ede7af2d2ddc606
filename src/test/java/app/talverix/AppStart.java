package app.talverix;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start under Robolectric (its host here): ActivitySplash with the stubs/ server, the
 * main looper run through the splash delays, and each screen reached printed with its texts.
 * Run by the README's start command; not part of the test run.
 */
public class AppStart extends AppHarness {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        print(screen);
        for (int step = 0; step < 5; step++) {
            advance(4500);
            Intent next = nextStarted();
            if (next == null) break;
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            print(screen);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("SCREEN " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
    }
}
