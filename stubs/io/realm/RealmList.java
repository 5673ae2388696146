// Stand-in for Realm's io.realm.RealmList (Realm's native library loads only on Android devices).
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
