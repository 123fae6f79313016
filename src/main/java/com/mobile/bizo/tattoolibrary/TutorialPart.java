/*
 * Names the two stages, first and second, of a tutorial.
 */
package com.mobile.bizo.tattoolibrary;

public enum TutorialPart {
    FIRST, SECOND;
}
