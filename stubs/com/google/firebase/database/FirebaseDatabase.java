// Stand-in for the Firebase Realtime Database (not served on Maven Central): one in-memory tree shared
// by the process. Values are Strings, numbers (kept as Long or Double) and Maps for subtrees; an empty
// string is a value and null removes. No Firebase server is reached.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps data in nested TreeMaps whose keys sort as plain strings, so "10" precedes "9", unlike
 * Firebase, which puts integer-like keys first in numeric order; limitToLast keeps the last keys
 * in this order.
 */
public class FirebaseDatabase {
	private static final FirebaseDatabase instance = new FirebaseDatabase();
	private final TreeMap<String, Object> root = new TreeMap<>();
	private final List<Object[]> listeners = new ArrayList<>(); // {Query, ValueEventListener}
	private final Handler main = new Handler(Looper.getMainLooper());

	public static FirebaseDatabase getInstance() {
		return instance;
	}

	public DatabaseReference getReference(String path) {
		return new DatabaseReference(this, path);
	}

	static String[] split(String path) {
		List<String> parts = new ArrayList<>();
		for (String p : path.split("/")) if (!p.isEmpty()) parts.add(p);
		return parts.toArray(new String[0]);
	}

	private static String normal(String path) {
		return String.join("/", split(path));
	}

	private static boolean related(String a, String b) {
		return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
	}

	@SuppressWarnings("unchecked")
	synchronized Object read(String path, int limitToLast) {
		Object v = root;
		for (String part : split(path)) {
			v = v instanceof Map ? ((Map<String, Object>) v).get(part) : null;
		}
		// A limit of zero or below means no limit in this stub, whereas Firebase's limitToLast
		// throws for a limit below one.
		if (limitToLast > 0 && v instanceof Map) {
			TreeMap<String, Object> last = new TreeMap<>((Map<String, Object>) v);
			while (last.size() > limitToLast) last.pollFirstEntry();
			v = last;
		}
		return copy(v);
	}

	@SuppressWarnings("unchecked")
	private static Object copy(Object v) {
		if (!(v instanceof Map)) return v;
		TreeMap<String, Object> m = new TreeMap<>();
		for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) m.put(e.getKey(), copy(e.getValue()));
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Object normalValue(Object value) {
		if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
		if (value instanceof Float) return ((Float) value).doubleValue();
		if (value instanceof Map) {
			TreeMap<String, Object> m = new TreeMap<>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				Object child = normalValue(e.getValue());
				if (child != null) m.put(e.getKey(), child);
			}
			return m.isEmpty() ? null : m;
		}
		// Any other object is stored as given, unlike Firebase, which turns a plain Java object
		// into a map of its bean properties.
		return value;
	}

	@SuppressWarnings("unchecked")
	void write(String path, Object value) {
		String[] parts = split(path);
		synchronized (this) {
			value = normalValue(value);
			if (parts.length == 0) {
				root.clear();
				if (value instanceof Map) root.putAll((Map<String, Object>) value);
			} else {
				List<TreeMap<String, Object>> chain = new ArrayList<>();
				TreeMap<String, Object> node = root;
				for (int i = 0; i < parts.length - 1; i++) {
					chain.add(node);
					Object next = node.get(parts[i]);
					if (!(next instanceof TreeMap)) {
						if (value == null) return;
						next = new TreeMap<String, Object>();
						node.put(parts[i], next);
					}
					node = (TreeMap<String, Object>) next;
				}
				if (value == null) node.remove(parts[parts.length - 1]);
				else node.put(parts[parts.length - 1], value);
				// a parent left without children disappears, as in the real database
				for (int i = parts.length - 2; i >= 0 && node.isEmpty(); i--) {
					chain.get(i).remove(parts[i]);
					node = chain.get(i);
				}
			}
		}
		String changed = normal(path);
		for (Object[] l : snapshotListeners()) {
			Query q = (Query) l[0];
			if (related(normal(q.path), changed)) post(q, (ValueEventListener) l[1]);
		}
	}

	private synchronized List<Object[]> snapshotListeners() {
		return new ArrayList<>(listeners);
	}

	void listen(final Query query, final ValueEventListener listener, boolean single) {
		if (single) {
			main.post(new Runnable() {
				public void run() {
					listener.onDataChange(new DataSnapshot(keyOf(query.path), read(query.path, query.limitToLast)));
				}
			});
			return;
		}
		synchronized (this) {
			listeners.add(new Object[]{query, listener});
		}
		post(query, listener);
	}

	synchronized void unlisten(String path, ValueEventListener listener) {
		String p = normal(path);
		for (int i = listeners.size() - 1; i >= 0; i--) {
			Object[] l = listeners.get(i);
			if (l[1] == listener && normal(((Query) l[0]).path).equals(p)) listeners.remove(i);
		}
	}

	private synchronized boolean registered(Query query, ValueEventListener listener) {
		for (Object[] l : listeners) if (l[0] == query && l[1] == listener) return true;
		return false;
	}

	private void post(final Query query, final ValueEventListener listener) {
		main.post(new Runnable() {
			public void run() {
				if (registered(query, listener)) {
					listener.onDataChange(new DataSnapshot(keyOf(query.path), read(query.path, query.limitToLast)));
				}
			}
		});
	}

	private static String keyOf(String path) {
		String[] parts = split(path);
		return parts.length == 0 ? null : parts[parts.length - 1];
	}
}
