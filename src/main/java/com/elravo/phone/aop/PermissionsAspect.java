/*
 * Runs a PermissionCheck method only after XXPermissions reports every listed permission granted.
 * The advice takes a context from the instance the method runs on, asks for the permissions, and
 * proceeds from the grant callback. The original call therefore returns at once, and the body runs
 * later, or never.
 */
package com.elravo.phone.aop;

import android.content.Context;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import java.util.List;

/**
 * Around advice of {@link PermissionCheck}: asks for the annotation's permissions and runs the
 * method once every one of them is granted; a refusal leaves it unrun.
 */
@Aspect
public class PermissionsAspect {

    private static final PermissionsAspect INSTANCE = new PermissionsAspect();

    public static PermissionsAspect aspectOf() {
        return INSTANCE;
    }

    @Around("execution(@com.elravo.phone.aop.PermissionCheck * *(..)) && @annotation(check)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, PermissionCheck check) {
        Object owner = joinPoint.getThis();
        // A context comes only from a Context owner or a Fragment. Static methods and other owners
        // give null, as does a Fragment not attached to a context.
        Context context = owner instanceof Context ? (Context) owner
                : owner instanceof androidx.fragment.app.Fragment ? ((androidx.fragment.app.Fragment) owner).getContext() : null;
        // Without a context the method is skipped with no message.
        if (context == null) {
            return;
        }
        XXPermissions.with(context).permission(check.value()).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // A partial grant, where all is false, leaves the method unrun.
                if (all) {
                    try {
                        joinPoint.proceed();
                    } catch (Throwable e) {
                        // Checked throwables are wrapped in RuntimeException because the callback
                        // cannot declare them. They surface from the permission callback, not at
                        // the original call site.
                        throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
                    }
                }
            }
        });
    }
}
