/*
 * Stand-in for the Firebase Realtime Database SDK: a reference to the node kept as <path>.json.
 * setValue replaces the node with the map's JSON and, as the SDK does, tells the listener later on
 * the main thread how the write went.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class DatabaseReference {
    private final File path;

    DatabaseReference(File path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(new File(path, pathString));
    }

    public void setValue(Object value, CompletionListener listener) {
        File file = new File(path.getPath() + ".json");
        DatabaseError error = null;
        try {
            file.getParentFile().mkdirs();
            // Only a Map works here; the SDK also takes strings, numbers, lists and objects, which
            // this cast rejects with ClassCastException.
            Files.write(file.toPath(), new JSONObject((Map<?, ?>) value).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            error = new DatabaseError(e.toString());
        }
        final DatabaseError result = error;
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(result, this));
    }

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }
}
