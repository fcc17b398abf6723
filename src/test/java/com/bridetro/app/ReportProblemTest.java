/*
 * Drives the report form end to end under Robolectric, with the Firebase and picker stubs writing
 * below the temporary folder. Each report can then be read back as
 * firebase/database/Report_Problem/<mobile>.json, and each image as
 * firebase/storage/Images/<mobile>/<index>.jpg. JUnit builds a new test instance per method, so
 * each test gets its own activity from the fields. A typical test clears its expected report file
 * and may seed the Pictures folder and run the picker. It then fills and submits the form and
 * drains the main looper before checking files, toasts, field errors and the progress dialog.
 */
package com.bridetro.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gun0912.tedpicker.ImagePickerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReportProblemTest {
    /**
     * Must match the root the stubs use, java.io.tmpdir plus firebase, or the tests would look in
     * the wrong place.
     */
    private final File firebase = new File(System.getProperty("java.io.tmpdir"), "firebase");
    /**
     * setup() takes the activity through create, start and resume, so the form fragment is
     * attached and its views can be found from the activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private File report(String mobile) {
        File file = new File(firebase, "database/Report_Problem/" + mobile + ".json");
        // The temp folder outlives runs, so an old file is removed first; otherwise exists() or
        // the JSON read could pass on stale data.
        file.delete();
        return file;
    }

    private void submit(String name, String mobile, String detail) {
        ((EditText) activity.findViewById(R.id.r_name)).setText(name);
        ((EditText) activity.findViewById(R.id.r_mob)).setText(mobile);
        ((EditText) activity.findViewById(R.id.detail)).setText(detail);
        activity.findViewById(R.id.report_submit).performClick();
        // The database stub reports completion through a main-looper post, so without this the
        // toasts and dialog state checked afterwards would not yet be set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts the pictures in the shared Pictures folder and runs the picker from the form. */
    private File[] pick(String... names) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(pictures, names[i]);
            // Adding nanoTime makes each file's bytes differ between runs, so the byte comparison
            // in the upload test can't match an old stored copy.
            Files.write(files[i].toPath(), (names[i] + System.nanoTime()).getBytes());
        }
        activity.findViewById(R.id.img_cap).performClick();
        // The thumbnail button must have started an activity for result. The stub picker built
        // from that intent sets its result and finishes during create, and receiveResult hands
        // that code and intent back to the activity.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, started.intent).create().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return files;
    }

    private String error(int id) {
        // Gives null when the field has no error, so assertions can compare against a plain string
        // or null.
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void openingTheAppShowsTheFormAndAsksForPermissions() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.r_name).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.selected_photos_container).getVisibility());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void formChecksStopAtTheFirstBadFieldAndWriteNothing() {
        File written = report("5550000001");
        // Fields are checked in the order name, mobile, detail, and each bad submit reports only
        // the first failure, by toast and by field error.
        submit("", "5550000001", "Leak");
        assertEquals("Enter the name", ShadowToast.getTextOfLatestToast());
        assertEquals("Name is Required", error(R.id.r_name));
        submit("Asha", "", "Leak");
        assertEquals("Enter the mobile", ShadowToast.getTextOfLatestToast());
        assertEquals("Mobile No. is required", error(R.id.r_mob));
        submit("Asha", "5550000001", "");
        assertEquals("Issue field is empty", ShadowToast.getTextOfLatestToast());
        assertEquals("Field cannot be empty", error(R.id.detail));
        // All fields are filled, yet a number with a leading plus and country code is still
        // refused.
        submit("Asha", "+915550000001", "Leak");
        assertEquals("Enter Valid Mobile Number", error(R.id.r_mob));
        assertFalse(written.exists());
        // No dialog was ever created, so the checks run before the progress dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reportWithoutImagesIsWritten() throws Exception {
        File written = report("9876543210");
        submit("Asha", "9876543210", "Broken light");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(written.toPath())));
        // Exactly three keys: without picked images no ImageUrl key is written.
        assertEquals(3, json.length());
        assertEquals("Asha", json.getString("Name"));
        assertEquals("9876543210", json.getString("Mobile"));
        assertEquals("Broken light", json.getString("Problem"));
        assertEquals("Data Successfully Uploaded", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Closing the dialog and leaving before the write reports back still tells how it went.
        activity.findViewById(R.id.report_submit).performClick();
        ShadowDialog.getLatestDialog().cancel();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // One toast comes from the first submit and one from this one, which fired after destroy
        // once the looper was drained.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Data Successfully Uploaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedImagesShowAsThumbnails() throws Exception {
        pick("a.jpg", "b.png");
        ViewGroup container = activity.findViewById(R.id.selected_photos_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(2, container.getChildCount());
        // 100 dp in pixels, e.g. density 1.5 gives 150.
        int size = Math.round(100 * activity.getResources().getDisplayMetrics().density);
        assertEquals(size, container.getChildAt(1).findViewById(R.id.media_image).getLayoutParams().width);
    }

    @Test
    public void reportWithImagesStoresThemAndTheirUrls() throws Exception {
        File written = report("9876500000");
        File[] picked = pick("a.jpg", "b.jpg");
        submit("Asha", "9876500000", "Pothole");
        String urls = "";
        for (int i = 0; i < 2; i++) {
            // Stored names follow pick order, 0 then 1, in a folder named by the mobile number.
            File stored = new File(firebase, "storage/Images/9876500000/" + i + ".jpg");
            assertArrayEquals(Files.readAllBytes(picked[i].toPath()), Files.readAllBytes(stored.toPath()));
            urls += Uri.fromFile(stored) + ",";
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(written.toPath())));
        assertEquals(urls, json.getString("ImageUrl"));
        assertEquals("Pothole", json.getString("Problem"));
        assertEquals("Data Successfully Uploaded", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unreadableImageGivesUploadErrorAndNoReport() throws Exception {
        File written = report("9876511111");
        // Deleting after the pick leaves the form holding a path the storage stub can no longer
        // copy.
        pick("gone.jpg")[0].delete();
        submit("Asha", "9876511111", "Pothole");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Upload Error: "));
        assertFalse(written.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Nor is a report written when an earlier image fails and the last one uploads.
        pick("a.jpg", "b.jpg")[0].delete();
        submit("Asha", "9876511111", "Pothole");
        assertFalse(written.exists());
    }
}
