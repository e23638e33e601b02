// Stand-in for the Firebase Realtime Database (not served on Maven Central): an immutable copy of the
// value at one path: a String, a Long or Double, or a Map of children in key order.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
	private final String key;
	private final Object value;

	DataSnapshot(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public <T> T getValue(Class<T> type) {
		// Only casts; Firebase converts numbers and maps to the class.
		return type.cast(value);
	}

	public DataSnapshot child(String path) {
		Object v = value;
		String k = key;
		for (String part : FirebaseDatabase.split(path)) {
			v = v instanceof Map ? ((Map<?, ?>) v).get(part) : null;
			k = part;
		}
		return new DataSnapshot(k, v);
	}

	public Iterable<DataSnapshot> getChildren() {
		List<DataSnapshot> children = new ArrayList<>();
		if (value instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
			}
		}
		return children;
	}
}
