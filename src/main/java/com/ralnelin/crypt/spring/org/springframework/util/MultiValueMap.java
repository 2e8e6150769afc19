package com.ralnelin.crypt.spring.org.springframework.util;

import java.util.List;
import java.util.Map;

/**
 * Interface for a multi-value map, that is, a map which may hold more than one
 * value per key.
 * 
 */
public interface MultiValueMap<K, V> extends Map<K, List<V>> {

	V getFirst(K key);

	void add(K key, V value);

	void set(K key, V value);

	void setAll(Map<K, V> values);

	Map<K, V> toSingleValueMap();



}
