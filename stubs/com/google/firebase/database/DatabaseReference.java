// Part of the Firebase Realtime Database replacement (see FirebaseDatabase): a path in the JSON file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DatabaseReference {
    private final String path;
    private final List<ChildEventListener> listeners = new ArrayList<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the database now and, after this returns, hands each child at the path on in key order
     * for as long as the listener is not removed.
     */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        listeners.add(listener);
        JSONObject children = null;
        DatabaseError failure = null;
        try {
            children = childAt(path);
        } catch (IOException | JSONException e) {
            failure = new DatabaseError(e.toString());
        }
        final JSONObject node = children;
        final DatabaseError error = failure;
        // Reads once only: onChildChanged, onChildRemoved and onChildMoved are never called,
        // unlike a live Firebase listener.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!listeners.contains(listener)) {
                return;
            }
            if (error != null) {
                listener.onCancelled(error);
                return;
            }
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = node == null ? Collections.emptyIterator() : node.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            // Plain string order, whereas Firebase puts keys that parse as integers first, in
            // numeric order.
            Collections.sort(keys);
            String previous = null;
            for (String key : keys) {
                if (!listeners.contains(listener)) {
                    return;
                }
                listener.onChildAdded(new DataSnapshot(node.opt(key)), previous);
                previous = key;
            }
        });
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        listeners.remove(listener);
    }

    private static JSONObject childAt(String path) throws IOException, JSONException {
        // Reads the local JSON file named by this property instead of a server.
        String name = System.getProperty("firebase.database");
        if (name == null || !new File(name).isFile()) {
            return null;
        }
        JSONObject node = new JSONObject(new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.UTF_8));
        for (String part : path.split("/")) {
            if (node != null && !part.isEmpty()) {
                node = node.optJSONObject(part);
            }
        }
        return node;
    }
}
