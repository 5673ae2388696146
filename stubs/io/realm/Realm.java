// Stand-in for Realm (io.realm.Realm), whose native library loads only on Android devices.
// Keeps objects in memory, one store per configuration name (under the app's files dir) for the
// life of the process. Objects are copied in by reflection; queries return the stored objects.
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    public interface Transaction {
        void execute(Realm realm);
    }

    private static final class Store {
        Map<Class<?>, List<Object>> tables = new HashMap<>();
        Thread writer;
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static volatile String dir;
    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        dir = context.getFilesDir().getAbsolutePath();
    }

    static void checkInit() {
        if (dir == null) throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
    }

    public static Realm getDefaultInstance() {
        checkInit();
        return open("default.realm");
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        return open(configuration.name);
    }

    /**
     * Realm instances here have no close() and no thread check, so any thread may use one, where
     * Realm throws IllegalStateException for access from a thread other than the one that opened
     * it.
     */
    private static synchronized Realm open(String name) {
        String key = dir + "/" + name;
        Store s = STORES.get(key);
        if (s == null) STORES.put(key, s = new Store());
        return new Realm(s);
    }

    /** Runs the transaction holding the write lock; on an exception nothing it added or removed is kept. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        synchronized (store) {
            if (store.writer != null) throw new IllegalStateException("The Realm is already in a write transaction");
            Map<Class<?>, List<Object>> saved = new HashMap<>();
            for (Map.Entry<Class<?>, List<Object>> e : store.tables.entrySet()) {
                saved.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            store.writer = Thread.currentThread();
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                store.tables = saved;
                throw e;
            } finally {
                store.writer = null;
            }
        }
    }

    /** Stores a copy of the object, or updates the stored one with the same primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (store) {
            checkWrite(object);
            Field pk = primaryKey(object.getClass());
            if (pk == null) throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
            @SuppressWarnings("unchecked")
            E stored = (E) byKey(object.getClass(), read(pk, object));
            if (stored == null) return add(object);
            // Both paths return a plain object, so setting its fields later changes the stored
            // data at once, with no write transaction, where a managed Realm object would throw
            // outside one.
            copyFields(object, stored);
            return stored;
        }
    }

    /** Stores a copy of the object; an object whose primary key is already stored is refused. */
    public void insert(RealmObject object) {
        synchronized (store) {
            checkWrite(object);
            Field pk = primaryKey(object.getClass());
            if (pk != null && byKey(object.getClass(), read(pk, object)) != null) {
                throw new IllegalStateException("Primary key value already exists: " + read(pk, object)
                        + " (" + object.getClass().getSimpleName() + ")");
            }
            add(object);
        }
    }

    public void insert(Collection<? extends RealmObject> objects) {
        for (RealmObject o : objects) insert(o);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    @SuppressWarnings("unchecked")
    <E> List<E> all(Class<E> clazz) {
        synchronized (store) {
            List<Object> t = store.tables.get(clazz);
            return t == null ? new ArrayList<E>() : new ArrayList<>((List<E>) t);
        }
    }

    void delete(List<?> objects) {
        synchronized (store) {
            checkWrite(objects);
            for (Object o : objects) {
                List<Object> t = store.tables.get(o.getClass());
                if (t == null) continue;
                for (int i = 0; i < t.size(); i++) {
                    if (t.get(i) == o) t.remove(i--);
                }
            }
        }
    }

    private void checkWrite(Object o) {
        if (o == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        if (store.writer != Thread.currentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private Object byKey(Class<?> clazz, Object key) {
        List<Object> t = store.tables.get(clazz);
        if (t == null) return null;
        Field pk = primaryKey(clazz);
        for (Object o : t) {
            if (RealmQuery.same(read(pk, o), key)) return o;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <E> E add(E object) {
        try {
            Constructor<?> c = object.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            E copy = (E) c.newInstance();
            copyFields(object, copy);
            List<Object> t = store.tables.get(object.getClass());
            if (t == null) store.tables.put(object.getClass(), t = new ArrayList<>());
            t.add(copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(object.getClass() + " needs a no-argument constructor", e);
        }
    }

    /**
     * Linked RealmObject fields and RealmList elements keep the same references instead of being
     * copied into the Realm as Realm's deep copy does, so where() on their class does not find
     * them.
     */
    private static void copyFields(Object from, Object to) {
        for (Field f : fields(from.getClass())) {
            Object v = read(f, from);
            if (v instanceof RealmList) {
                RealmList<Object> l = new RealmList<>();
                l.addAll((RealmList<?>) v);
                v = l;
            }
            try {
                f.set(to, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) return f;
        }
        return null;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Object read(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
