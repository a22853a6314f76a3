// Stand-in for Realm (an in-memory object store): marks a generated class that keeps a model
// object's values in a table row.
package io.realm.internal;

import io.realm.RealmObject;

public interface RealmObjectProxy {

    /**
     * A standalone copy of a stored object and the smallest depth at which it was reached.
     */
    class CacheData<E extends RealmObject> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
