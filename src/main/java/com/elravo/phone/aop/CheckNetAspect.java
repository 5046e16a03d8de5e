/*
 * Holds the one shared instance that the woven NetCheck call sites fetch through aspectOf(); the
 * class declares no advice methods itself.
 */
package com.elravo.phone.aop;

import org.aspectj.lang.annotation.Aspect;

/**
 * The {@link NetCheck} advice; the woven methods hold its check (no connected network: a hint
 * instead of the call) and take the instance from {@link #aspectOf()}.
 */
@Aspect
public class CheckNetAspect {

    private static final CheckNetAspect INSTANCE = new CheckNetAspect();

    public static CheckNetAspect aspectOf() {
        return INSTANCE;
    }
}
