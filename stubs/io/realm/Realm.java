// Stand-in for Realm (an in-memory object store): one process-wide store that keeps, per model class,
// the live objects created in it.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static Realm instance;

    final long threadId;
    private final String path;
    private final Map<Class<?>, List<?>> objects = new HashMap<Class<?>, List<?>>();

    private Realm(String path) {
        this.path = path;
        this.threadId = Thread.currentThread().getId();
    }

    /**
     * The first call creates the store; every later call returns the same one.
     */
    public static synchronized Realm getInstance(Context context) {
        if (instance == null) {
            instance = new Realm(new File(context.getFilesDir(), "default.realm").getPath());
        }
        return instance;
    }

    public String getPath() {
        return path;
    }

    /**
     * Objects are used on the thread that opened the store.
     */
    void checkIfValid() {
        if (Thread.currentThread().getId() != threadId) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    /**
     * Writes go straight to the live objects, so a transaction only brackets them: there is
     * nothing to set up, publish or roll back.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * Builds the object with its public no-argument constructor and keeps it, so the values that
     * its setters store afterwards are what later queries see.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        E object;
        try {
            object = clazz.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create an object of " + clazz.getName(), e);
        }
        object.realm = this;
        objectsOf(clazz).add(object);
        return object;
    }

    public void clear(Class<? extends RealmObject> clazz) {
        objectsOf(clazz).clear();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(objectsOf(clazz));
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> List<E> objectsOf(Class<E> clazz) {
        List<E> list = (List<E>) objects.get(clazz);
        if (list == null) {
            list = new ArrayList<E>();
            objects.put(clazz, list);
        }
        return list;
    }
}
