/*
 * Four modes, each mapped to a fixed integer id and back.
 */
package com.mobile.bizo.tattoolibrary;

public enum Mode {
	MOVE(0),
    ERASE(1),
	SAVE(2),
	SHARE(3);
	
	private Mode(int id) {
		this.id = id;
	}

	private int id;

	public int getId() {
		return id;
	}
	
	/**
	 * Scans all modes in order; returns null for unmatched ids such as 4.
	 */
	public static Mode fromId(int id) {
	    for (Mode m : values()) {
	        if (id == m.id) return m;
	    }
	    return null;
	}
}
