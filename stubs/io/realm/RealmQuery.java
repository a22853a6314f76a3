// Stand-in for Realm (an in-memory object store): conditions on the stored objects of one class,
// evaluated when a result is asked for. Fields are read by their Java names; a path "a.b" follows
// the link a and, when a is a list, matches if any of its objects matches.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object object);
    }

    /**
     * The conditions between beginGroup and endGroup (or of the whole query): terms separated by
     * or(), each term a list of conditions that must all hold. So AND binds tighter than OR.
     */
    private static class Group implements Condition {
        final List<List<Condition>> terms = new ArrayList<List<Condition>>();

        Group() {
            terms.add(new ArrayList<Condition>());
        }

        @Override
        public boolean matches(Object object) {
            for (List<Condition> term : terms) {
                boolean all = true;
                for (Condition condition : term) {
                    if (!condition.matches(object)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private final List<E> objects;
    private final Stack<Group> groups = new Stack<Group>();

    RealmQuery(List<E> objects) {
        this.objects = objects;
        groups.push(new Group());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> value == null ? v == null : value.equals(v));
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        return add(fieldName, v -> v instanceof Number && ((Number) v).doubleValue() == value);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return add(fieldName, v -> v instanceof Number
                && ((Number) v).doubleValue() >= from && ((Number) v).doubleValue() <= to);
    }

    /**
     * Case-sensitive substring match; a null field never matches.
     */
    public RealmQuery<E> contains(String fieldName, String value) {
        return add(fieldName, v -> v instanceof String && ((String) v).contains(value));
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        Group group = groups.pop();
        currentTerm().add(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().terms.add(new ArrayList<Condition>());
        return this;
    }

    public long count() {
        return matching().size();
    }

    /**
     * The first matching object in creation order, or null when none matches.
     */
    public E findFirst() {
        List<E> found = matching();
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The matching objects in creation order.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<E>(matching());
    }

    /**
     * Nulls sort before any value; objects with equal values keep their creation order.
     */
    public RealmResults<E> findAllSorted(final String fieldName, final Sort sortOrder) {
        List<E> found = matching();
        Collections.sort(found, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) readField(a, fieldName);
                Comparable<Object> y = (Comparable<Object>) readField(b, fieldName);
                int result = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sortOrder == Sort.DESCENDING ? -result : result;
            }
        });
        return new RealmResults<E>(found);
    }

    private RealmQuery<E> add(String fieldName, final Condition test) {
        final String[] path = fieldName.split("\\.");
        currentTerm().add(object -> matches(object, path, 0, test));
        return this;
    }

    private List<Condition> currentTerm() {
        List<List<Condition>> terms = groups.peek().terms;
        return terms.get(terms.size() - 1);
    }

    private List<E> matching() {
        Group root = groups.firstElement();
        List<E> found = new ArrayList<E>();
        for (E object : objects) {
            if (root.matches(object)) {
                found.add(object);
            }
        }
        return found;
    }

    private static boolean matches(Object object, String[] path, int index, Condition test) {
        if (index == path.length) {
            return test.matches(object);
        }
        if (object == null) {
            return false;
        }
        if (object instanceof List) {
            for (Object element : (List<?>) object) {
                if (matches(element, path, index, test)) {
                    return true;
                }
            }
            return false;
        }
        return matches(readField(object, path[index]), path, index + 1, test);
    }

    private static Object readField(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + object.getClass().getSimpleName());
    }
}
