/*
 * Stand-in for the Firebase Storage SDK, whose servers can't be had here.
 * An object <path> is kept as the file <java.io.tmpdir>/firebase/storage/<path>.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    /**
     * A new instance each call; the SDK returns one shared instance.
     */
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("java.io.tmpdir"), "firebase/storage"));
    }
}
