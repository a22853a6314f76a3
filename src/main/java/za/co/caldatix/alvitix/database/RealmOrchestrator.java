package za.co.caldatix.alvitix.database;

import android.content.Context;

import io.realm.Realm;

/**
 * Hands out the app's Realm store.
 */
public class RealmOrchestrator {

    public static Realm getInstance(Context context) {
        return Realm.getInstance(context);
    }
}
