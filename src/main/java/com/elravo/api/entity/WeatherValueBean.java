/*
 * Immutable once built by the two-argument constructor, since it has no setters; the no-argument
 * constructor leaves value at 0 and name null.
 */
package com.elravo.api.entity;

/**
 * A weather condition a linkage can wait for: its value and its name.
 */
public class WeatherValueBean {

    private int value;
    private String name;

    public WeatherValueBean() {
    }

    public WeatherValueBean(int value,
            String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
