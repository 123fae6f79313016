/*
 * Predicate deciding whether an option element stays when the drawer filters its list.
 */
package com.mobile.bizo.tattoolibrary;

public abstract interface OptionFilter {
    public abstract boolean accepts(OptionElement option);
}
