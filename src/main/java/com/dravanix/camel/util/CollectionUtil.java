/*
 * Reads a key from a map that may be null; a null map or an absent key gives null.
 */
package com.dravanix.camel.util;

import java.util.Map;

import lombok.experimental.UtilityClass;

@UtilityClass
public class CollectionUtil {
	public Object getFromMap(Map<String, Object> map, String key) {
		if (map == null) {
			return null;
		}
		return map.get(key);
	}
}
