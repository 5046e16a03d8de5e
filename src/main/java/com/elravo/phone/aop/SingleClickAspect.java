/*
 * Keeps one shared record of the last accepted click, its time and its tag, for the woven
 * SingleClick handlers. Those handlers read and update it through static accessors that take the
 * instance from aspectOf().
 */
package com.elravo.phone.aop;

import org.aspectj.lang.annotation.Aspect;

/**
 * State of the {@link SingleClick} advice: the time and tag of the last accepted click. The woven
 * click handlers read and write them through the accessors below, and drop a
 * click with the same tag inside the annotation's interval.
 */
@Aspect
public class SingleClickAspect {

    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    /** The time of the last accepted click, in milliseconds. */
    private long mLastTime;
    /** The method and arguments of the last accepted click. */
    private String mLastTag;

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Before any click is recorded, the time is 0 and the tag is null. Every annotated handler
     * shares this one record.
     */
    public static long getLastTime(SingleClickAspect aspect) {
        return aspect.mLastTime;
    }

    public static void setLastTime(SingleClickAspect aspect, long time) {
        aspect.mLastTime = time;
    }

    public static String getLastTag(SingleClickAspect aspect) {
        return aspect.mLastTag;
    }

    public static void setLastTag(SingleClickAspect aspect, String tag) {
        aspect.mLastTag = tag;
    }
}
