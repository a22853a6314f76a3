// Stand-in for Realm (an in-memory object store): the objects a query found, in order.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults(Collection<E> objects) {
        super(objects);
    }

    /**
     * Throws IndexOutOfBoundsException when nothing was found.
     */
    public E first() {
        return get(0);
    }
}
