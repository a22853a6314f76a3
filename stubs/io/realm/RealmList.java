// Stand-in for Realm (an in-memory object store): a to-many link of a model class.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmObject> extends ArrayList<E> {
}
