// Small working replacement of the Firebase Realtime Database, whose server can't be had here: the
// database is a JSON file named by the system property "firebase.database" (empty without one).
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /**
     * Always returns the same object with no app check, unlike Firebase, which throws
     * IllegalStateException when no default FirebaseApp is initialized.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
