// Stand-in for Realm's io.realm.RealmObject (Realm's native library loads only on Android devices).
package io.realm;

public abstract class RealmObject {
}
