package com.mobile.bizo.tattoolibrary;

/**
 * Callback with an empty default implementation
 * 
 */
public class Placeholder {
    public void onEvent() {
    }
}
