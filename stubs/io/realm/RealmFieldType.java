// Stand-in for Realm (an in-memory object store): the type of a table column.
package io.realm;

public enum RealmFieldType {
    STRING
}
