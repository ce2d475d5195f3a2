// Stand-in for Create's SimpleRegistry: attaches values to keys (here: display sources to blocks). Multi keeps
// several values per key, in the order added; invalidate() rebuilds the lookup so reads see every add so far.
package com.simibubi.create.api.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface SimpleRegistry<K, V> {
	V get(K key);

	void invalidate();

	final class Multi<K, V> implements SimpleRegistry<K, List<V>> {
		private final Map<K, List<V>> registrations = new LinkedHashMap<>();
		private Map<K, List<V>> cache = new HashMap<>();

		public static <K, V> Multi<K, V> create() { return new Multi<>(); }

		public synchronized void add(K key, V value) {
			registrations.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
		}

		@Override
		public synchronized List<V> get(K key) {
			return cache.getOrDefault(key, List.of());
		}

		@Override
		public synchronized void invalidate() {
			Map<K, List<V>> fresh = new HashMap<>();
			registrations.forEach((k, v) -> fresh.put(k, List.copyOf(v)));
			cache = fresh;
		}
	}
}
