/*
 * Stand-in for the Firebase Realtime Database SDK, whose servers can't be had here.
 * A node <path> is kept as the JSON file <java.io.tmpdir>/firebase/database/<path>.json.
 */
package com.google.firebase.database;

import java.io.File;

public class FirebaseDatabase {

    /**
     * A new instance each call, unlike the SDK's shared default instance.
     */
    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new File(System.getProperty("java.io.tmpdir"), "firebase/database"));
    }
}
