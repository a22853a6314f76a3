// Stand-in for Realm (an in-memory object store): the base class of stored model classes.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {

    /**
     * The store that created this object, or null for an object made with new.
     */
    protected Realm realm;

    /**
     * The table row behind a generated proxy. Objects of the in-memory store keep their values
     * in their own fields and have no row.
     */
    protected Row row;
}
