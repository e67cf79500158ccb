package com.brasatec.android.sdk.core;

/**
 *  The kind of Engage request a {@link DecisionPoint} makes
 */
public enum Flavour {
    /**
     * The only kind defined, so every Flavour value is this one.
     */
    ENGAGEMENT
}
