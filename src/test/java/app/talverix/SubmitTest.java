/*
 * Drives SubmitAnActivity2, the place submission form, under Robolectric against the stub server.
 * It checks the order of validation messages, picking images and video through the form's own
 * chooser dialogs, the permission prompts, the location picker round trip, and the multipart
 * fields the server records. Pickers and the camera answer through receiveResult with the intent
 * the form started, as the system would deliver them.
 */
package app.talverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Map;

import app.talverix.widget.ActivitySelectPlace;

public class SubmitTest extends AppHarness {

    private static SubmitAnActivity2 form() {
        // Granting these before creation lets the add buttons open their dialogs at once instead
        // of asking for permission.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SubmitAnActivity2.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        // The clock advance lets the spinner's selection listener run before the next step.
        advance(100);
    }

    /** Taps submit and checks the message shown, then lets the snackbar go. */
    private static void submitShows(Activity a, String message) {
        a.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> texts(a.getWindow().getDecorView()).contains(message));
        advance(5000);
    }

    /** Taps submit on a valid form and returns what the server received. */
    private static Map<String, String> submitted(Activity a) {
        // The size before the tap is both the wait target and the index of the new submission.
        int before = server.submissions().size();
        a.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> server.submissions().size() == before + 1);
        return server.submissions().get(before);
    }

    /** Picks images from the gallery through the form's own dialog. */
    private static void pickImages(SubmitAnActivity2 a, int count) throws Exception {
        a.findViewById(R.id.ivAddCamera).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the gallery entry; position 0 (used in the next test) starts the camera.
        dialog.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        ClipData clip = null;
        // Each pick is a 40 by 30 JPEG in a temp file. The first creates the ClipData and the rest
        // are added to it, so they all return as one multi-select result. A count of 0 would send
        // a null clip.
        for (int i = 0; i < count; i++) {
            File file = File.createTempFile("photo", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (clip == null) clip = new ClipData("photos", new String[]{"image/jpeg"}, item);
            else clip.addItem(item);
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void validationRunsInOrderAndAValidFormReachesTheServer() throws Exception {
        SubmitAnActivity2 a = form();
        pickImages(a, 2);
        // Checks run location, category, name, email and role in that order. After them, the
        // server's own errors report place_title and lng.
        submitShows(a, app().getString(R.string.please_fill_up_location));
        type(a, R.id.etAddLocation, "35.9 , 14.4");
        submitShows(a, app().getString(R.string.please_fill_up_category));
        // Spinner position 3 is expected to send id_category_submit[2], as asserted below; the
        // role at position 1 sends role_name[1].
        select(a, R.id.spCategory, 3);
        submitShows(a, app().getString(R.string.please_fill_up_your_name));
        type(a, R.id.etName, "Ann");
        type(a, R.id.etEmail, "ann@");
        submitShows(a, app().getString(R.string.invalid_email));
        type(a, R.id.etEmail, "ann@example.com");
        submitShows(a, app().getString(R.string.please_fill_up_your_role));
        select(a, R.id.spRole, 1);
        submitShows(a, "place_title is required");

        type(a, R.id.placeName, "Hidden Cove");
        // A location without a comma-separated latitude and longitude gets past the form's check
        // but fails on the server with "lng is required".
        type(a, R.id.etAddLocation, "Valletta");
        submitShows(a, "lng is required");
        type(a, R.id.etAddLocation, "35.9 , 14.4");
        Map<String, String> sent = submitted(a);
        assertEquals("Hidden Cove", sent.get("place_title"));
        assertEquals(String.valueOf(app().getResources().getIntArray(R.array.id_category_submit)[2]), sent.get("category"));
        assertEquals(app().getResources().getStringArray(R.array.role_name)[1], sent.get("role"));
        // Two picked images travel as "image" and "image1", and no third part is sent.
        assertTrue(sent.containsKey("image") && sent.containsKey("image1") && !sent.containsKey("image2"));
        // Waits for a non-alert dialog to show after a successful send. The following 7000 ms let
        // the form close itself.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof AlertDialog)
                && !(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog));
        advance(7000);
        assertTrue(a.isFinishing());
    }

    /** Grants what the form asked for and hands it the answer, as the system does. */
    private static void grantAsked(SubmitAnActivity2 a) {
        // Grants exactly what was asked. The zero-filled results array means
        // PackageManager.PERMISSION_GRANTED for each permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    /** Picks a video of the size given from the gallery through the form's own dialog. */
    private static File pickVideo(SubmitAnActivity2 a, int megabytes) throws Exception {
        a.findViewById(R.id.ivAddVideo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        File video = File.createTempFile("clip", ".mp4");
        try (RandomAccessFile out = new RandomAccessFile(video, "rw")) {
            // setLength makes a file of the requested size in megabytes without writing its
            // contents.
            out.setLength(megabytes * 1024L * 1024L);
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        return video;
    }

    @Test
    public void afterTheGrantEachButtonGetsItsDialogAndARefusedVideoIsNotSent() throws Exception {
        // Built without form(), so no permission is granted up front and the camera button must
        // ask first.
        SubmitAnActivity2 a = Robolectric.buildActivity(SubmitAnActivity2.class).setup().get();
        a.findViewById(R.id.ivAddCamera).performClick();
        grantAsked(a);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The photo is written where the camera intent's EXTRA_OUTPUT uri points. The RESULT_OK
        // reply then carries no data.
        File photo = new File(android.os.Environment.getExternalStorageDirectory(),
                ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(((ImageView) a.findViewById(R.id.imgFirstImage)).getDrawable() instanceof BitmapDrawable);

        // Denying the camera again makes the video button ask before showing its "Add Video!"
        // dialog.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.ivAddVideo).performClick();
        grantAsked(a);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Add Video!"));
        ShadowDialog.getLatestDialog().dismiss();
        File accepted = pickVideo(a, 1);
        // A 17 MB file is refused with a toast, while the 1 MB file picked before stays selected.
        pickVideo(a, 17);
        assertEquals("File size exceeds max limit.", ShadowToast.getTextOfLatestToast());

        type(a, R.id.etAddLocation, "35.9 , 14.4");
        select(a, R.id.spCategory, 3);
        type(a, R.id.etName, "Ann");
        type(a, R.id.etEmail, "ann@example.com");
        select(a, R.id.spRole, 1);
        type(a, R.id.placeName, "Hidden Cove");
        Map<String, String> sent = submitted(a);
        // Only the camera photo is sent, so "image" is present and "image1" is not.
        assertTrue(sent.get("image") != null && !sent.containsKey("image1"));
        // The server records the video as its file name with the size in bytes; 1 MB is 1048576
        // bytes.
        assertEquals(accepted.getName() + " (1048576 bytes)", sent.get("video"));
    }

    @Test
    public void aSixthImageIsRefused() throws Exception {
        SubmitAnActivity2 a = form();
        // After six images, a further pick must show the limit toast.
        pickImages(a, 6);
        pickImages(a, 1);
        assertEquals("Maximum image selection limit is exceeds.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePickedLocationReturnsToTheForm() {
        SubmitAnActivity2 a = form();
        a.findViewById(R.id.addLocation).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ActivitySelectPlace.class.getName(), pick.intent.getComponent().getClassName());

        // LAT and LNG extras give the picker its starting position.
        ActivitySelectPlace picker = Robolectric.buildActivity(ActivitySelectPlace.class,
                pick.intent.putExtra("LAT", 35.9).putExtra("LNG", 14.4)).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        // Tapping the map at 36.0, 14.5 and pressing Done returns RESULT_OK with the tapped
        // latitude.
        map[0].clickMap(new LatLng(36.0, 14.5));
        picker.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(36.0, result.getDoubleExtra("LAT", 0), 0);

        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // The form writes the result as "lat , lng", for example "36.0 , 14.5".
        assertEquals("36.0 , 14.5", ((EditText) a.findViewById(R.id.etAddLocation)).getText().toString());
        // A cancelled pick must leave the earlier location text unchanged.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("36.0 , 14.5", ((EditText) a.findViewById(R.id.etAddLocation)).getText().toString());
    }
}
