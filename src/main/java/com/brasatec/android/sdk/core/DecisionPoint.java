package com.brasatec.android.sdk.core;

/**
 *  DecisionPoint represents a point in your codebase where you wish to execute an Engagement
 */
public class DecisionPoint {
    private String name;
    private Flavour flavour;

    /**
     * Defaults the flavour to Flavour.ENGAGEMENT, so this is the same as calling the two-argument
     * constructor with that value.
     */
    public DecisionPoint(String name) {
        this(name, Flavour.ENGAGEMENT);
    }

    /**
     * Neither argument is checked, so a null name or flavour is stored and later returned as null.
     */
    public DecisionPoint(String name, Flavour flavour) {
        this.name = name;
        this.flavour = flavour;
    }

    /**
     *  Returns the name of the {@link DecisionPoint}
     *
     * @return the name of the {@link DecisionPoint}
     */
    public String getName() {
        return name;
    }

    /**
     *  Returns the {@link Flavour} of the {@link DecisionPoint}
     *
     * @return the {@link Flavour} of the {@link DecisionPoint}
     */
    public Flavour getFlavour() {
        return flavour;
    }
}
