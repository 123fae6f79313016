package com.batch.android.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Filter strings using a wildcard list.
 * A filter that has been given the "*" wildcard character will always return all the given strings. 
 *
 */
class WildcardFilter {
	
	/**
	 * List of acceptable strings, * for all 
	 */
	private List patterns;
	
	protected WildcardFilter() {
		patterns = new ArrayList(); 
	}
	
	/**
	 * Create a filter from a coma-separated list
	 * @param pattern String. Can be null.
	 */
	protected WildcardFilter(String pattern) {
		patterns = new ArrayList();
		if (pattern == null || pattern.length() <= 0)
			return;
		List p = Arrays.asList(pattern.split(","));
		patterns.addAll(p);
	}
	
	/**
	 * Create a filter from a string list
	 * @param patternList String List. Can be null.
	 */
	protected WildcardFilter(List patternList) {
		patterns = new ArrayList();
		if (patternList == null)
			return;
		patterns.addAll(patternList);
	}
	
	/**
	 * Filter a List.
	 * See filter(Collection strings) 
	 */
	public List filter(List strings) {
		return filter((Collection) new ArrayList(strings));
	} 
	
	/**
	 * Filter a Set.
	 * See filter(Collection strings) 
	 */
	public List filter(Set strings) {
		return filter((Collection) new HashSet(strings));
	} 
	
	/**
	 * Filter a Map with keys being its keys.
	 * See filter(Collection strings) 
	 */
	public List filter(Map strings) {
		return filter((Collection) new HashSet(strings.keySet()));
	} 
	
	/**
	 * Filter a set of Strings based on the wildcard list.
	 * If nothing matches, returns all strings.
	 * If the filter is empty, acts like if there Is wildcard.
	 * @param strings A set of strings
	 * @return A new set of strings
	 */
	private List filter(Collection strings) {
		if (patterns == null || patterns.size() == 0) {
			return new ArrayList(strings);
		} else {
			List filtered = new ArrayList();
			boolean wildcard = false;
			
			for(Object pattern : patterns) {
				String pat = (String) pattern;
				if (pat.equals("*")) {
					wildcard = true;
				} else if (strings.contains(pat)) {
					filtered.add(pat);
					strings.remove(pat);
				}
			}
			
			if (wildcard || filtered.size() <= 0) {
				for(Object pattern : strings) {
					filtered.add(pattern);
				}
			}
			
			return filtered;
		}
	}
}
