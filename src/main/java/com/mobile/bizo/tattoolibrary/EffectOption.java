/*
 * Base for tattoo edits that can be saved as "name=value" text and replayed onto an EffectView;
 * subclasses supply the name, the value text, a label resource and the effect itself.
 */
package com.mobile.bizo.tattoolibrary;

public abstract class EffectOption {
    public final String toSavedString() {
        return this.getName() + "=" + this.getValueString();
    }

    public abstract void applyTo(EffectView p1);

    public abstract int getLabelResId();

    protected final String stripPrefix(String saveString) {
        String prefix = this.getName() + "=";
        if(!saveString.startsWith(prefix)) {
            throw new IllegalArgumentException("Wrong savedInstance");
        }

        // Returns everything after the first '=', so "position=1.0,2.0" gives "1.0,2.0".
        return saveString.split("=", 2)[1];
    }

    protected abstract String getValueString();

    protected abstract String getName();
}
