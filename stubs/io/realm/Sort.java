// Stand-in for Realm (an in-memory object store): the order of findAllSorted.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
