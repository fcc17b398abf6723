/*
 * Stand-in for the image picker library, which isn't served here; its gallery and camera are a
 * device. It returns the image files of the shared Pictures folder, sorted by name, as the plain
 * paths in "image_uris", or RESULT_CANCELED when there is none.
 */
package com.gun0912.tedpicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

public class ImagePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shows no gallery or camera: the result is set and the activity finishes inside onCreate,
        // with no user choice.
        super.onCreate(savedInstanceState);
        ArrayList<Uri> uris = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type != null && type.startsWith("image/")) {
                    uris.add(Uri.parse(file.getPath()));
                }
            }
        }
        setResult(uris.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putParcelableArrayListExtra("image_uris", uris));
        finish();
    }
}
