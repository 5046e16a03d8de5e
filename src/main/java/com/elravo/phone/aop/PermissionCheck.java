/*
 * Declares the annotation PermissionsAspect reads; its permission names go straight into the
 * XXPermissions request.
 */
package com.elravo.phone.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that runs only once the user has granted every permission in {@link #value()}
 * (PermissionsAspect asks for the missing ones first).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionCheck {
    /**
     * Has no default, so every annotated method must list its permissions.
     */
    String[] value();
}
