// Stand-in for Realm's io.realm.RealmResults (Realm's native library loads only on Android devices).
// A snapshot of the query's matches; the elements are the stored objects.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> items;

    RealmResults(Realm realm, List<E> items) {
        this.realm = realm;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Removes these objects from the Realm (inside a transaction) and empties the results. */
    public boolean deleteAllFromRealm() {
        boolean any = !items.isEmpty();
        realm.delete(items);
        items.clear();
        return any;
    }
}
