/*
 * Drives the start-up path: splash routing by stored state, the intro pages and their permission
 * answers, login with Firebase Auth, interest picking stored in the Firebase Realtime Database,
 * and the bottom bar kept in step with the pager. The tests share the "MAIN_PREF" preferences and
 * Firebase's current user. splashRoutesEachState therefore builds state step by step: intro
 * unseen, intro seen while signed out, signed in with no interests, and signed in with interests.
 */
package app.talverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.app.talverix.LoginActivity;
import com.app.talverix.PersonalizationActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.talverix.intro.IntroActivity;

public class StartFlowTest extends AppHarness {

    /**
     * Holds the intent last pulled by nextClass; it is a field so the wait lambda can assign it.
     */
    private Intent last;

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("MAIN_PREF", Context.MODE_PRIVATE);
    }

    private static ActivitySplash splash() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Moves the clock 4100 ms so timed work posted by the splash has run before its routing is
        // checked.
        advance(4100);
        return splash;
    }

    private String nextClass() {
        // Polls until an activity start is recorded, then reports the class it targets.
        waitUntil(() -> (last = nextStarted()) != null);
        return last.getComponent().getClassName();
    }

    private static String interests() {
        String[] value = new String[1];
        // Reads the signed-in user's node once through a value listener. The clock advance lets
        // the callback run, and the method returns null if no value arrived.
        FirebaseDatabase.getInstance().getReference("AllUserIntrest").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .addValueEventListener(new ValueEventListener() {
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.getValue(String.class);
                    }

                    public void onCancelled(DatabaseError error) {
                    }
                });
        advance(10);
        return value[0];
    }

    @Test
    public void splashRoutesEachState() {
        splash();
        assertEquals(IntroActivity.class.getName(), nextClass());

        // commit() writes the flag at once, before the next splash reads it.
        prefs().edit().putBoolean("INTO_KEY", true).commit();
        ActivitySplash waiting = splash();
        assertEquals(LoginActivity.class.getName(), nextClass());
        // While signed out, the splash starts login for a result and stays open, waiting for the
        // answer.
        assertFalse(waiting.isFinishing());
        ShadowActivity.IntentForResult asked = org.robolectric.Shadows.shadowOf(waiting).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        // Setting the calling activity makes login behave as if started for a result, so finishing
        // leaves a result code.
        org.robolectric.Shadows.shadowOf(login).setCallingActivity(new ComponentName(app(), ActivitySplash.class));
        ((EditText) login.findViewById(R.id.etEmail)).setText("eve@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret123");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(login::isFinishing);
        // Hands login's result code back to the splash, which then routes on and finishes.
        org.robolectric.Shadows.shadowOf(waiting).receiveResult(asked.intent, org.robolectric.Shadows.shadowOf(login).getResultCode(), null);
        assertEquals(PersonalizationActivity.class.getName(), nextClass());
        assertTrue(waiting.isFinishing());

        // Signed in with no stored interests, the splash goes to personalization.
        signIn("ann@example.com");
        splash();
        assertEquals(PersonalizationActivity.class.getName(), nextClass());

        // Once an interests value exists for the user, the splash goes straight to the main
        // screen.
        FirebaseDatabase.getInstance().getReference("AllUserIntrest")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue("4, 2");
        splash();
        assertEquals(BottomNavigationActivity.class.getName(), nextClass());
    }

    @Test
    public void introStartMarksItSeenAndPermissionAnswersAreRecorded() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(3, IntroActivity.vpPager.getAdapter().getCount());
        IntroActivity.vpPager.setCurrentItem(1, false);
        intro.findViewById(R.id.btnAllow).performClick();
        // The Allow button asks for a permission with request code 200.
        assertEquals(200, org.robolectric.Shadows.shadowOf(intro).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED. A denial is recorded under "_NEVER_ASK_AGAIN_"
        // followed by the permission name.
        intro.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertTrue(prefs().getBoolean("_NEVER_ASK_AGAIN_" + Manifest.permission.CAMERA, false));

        IntroActivity.vpPager.setCurrentItem(2, false);
        intro.findViewById(R.id.btnStart).performClick();
        // Start on the last page marks the intro as seen, finishes it and opens login.
        assertTrue(prefs().getBoolean("INTO_KEY", false));
        assertTrue(intro.isFinishing());
        next(LoginActivity.class);
    }

    @Test
    public void signInCarriesOnToTheInterestsCheck() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText("bob@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123");
        login.findViewById(R.id.btnLogin).performClick();
        // With the short password the sign-in is refused, so no user is signed in.
        advance(10);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        ((EditText) login.findViewById(R.id.etPassword)).setText("secret123");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(PersonalizationActivity.class.getName(), nextClass());
        assertEquals("bob@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(login.isFinishing());
    }

    @Test
    public void personalizationNeedsTwoInterestsAndStoresThem() {
        signIn("cy@example.com");
        PersonalizationActivity screen = Robolectric.buildActivity(PersonalizationActivity.class).setup().get();
        screen.findViewById(R.id.caving).performClick();
        screen.findViewById(R.id.done).performClick();
        // A single pick gives the toast and starts nothing. Nothing is stored either, which is why
        // interests() returns null.
        assertEquals("Please select at least two interests!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertNull(interests());

        screen.findViewById(R.id.food).performClick();
        assertTrue(screen.findViewById(R.id.food).isSelected());
        screen.findViewById(R.id.done).performClick();
        // The two picks are stored for the user as the string "4, 2".
        assertEquals("4, 2", interests());
        next(BottomNavigationActivity.class);
    }

    @Test
    public void tabsFollowTheBottomBarAndBackReturnsHome() {
        BottomNavigationActivity main = main();
        BottomNavigationView bar = main.findViewById(R.id.bottomNavigationView);
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());

        bar.setSelectedItemId(R.id.action_featured);
        // Picking action_featured moves the pager to page 2, and moving the pager to page 4
        // selects action_settings, so they sync both ways.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(4);
        assertEquals(R.id.action_settings, bar.getSelectedItemId());

        // Back from a page other than home returns to page 0 without finishing; a second back
        // finishes the screen.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.id.action_home, bar.getSelectedItemId());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
