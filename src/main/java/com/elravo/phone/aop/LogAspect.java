/*
 * Wraps each method or constructor marked with Log, Log2 or ExecutionTrace. The three advice
 * methods only pick the annotation's tag and hand over to logAround(). That method writes an entry
 * line with the call's arguments, runs the call, then writes an exit line with the elapsed
 * milliseconds and the result. Woven code gets the one shared instance through aspectOf().
 */
package com.elravo.phone.aop;

import android.os.Looper;
import android.text.TextUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.CodeSignature;

import java.util.concurrent.TimeUnit;

/**
 * Around advice of {@link Log}, {@link Log2} and {@link ExecutionTrace}: logs the call with its
 * arguments, runs it, then logs its result and how long it took. The woven call sites hand their
 * join point to {@link #aroundJoinPoint}.
 */
@Aspect
public class LogAspect {

    private static final LogAspect INSTANCE = new LogAspect();

    public static LogAspect aspectOf() {
        return INSTANCE;
    }

    @Around("execution(@com.elravo.phone.aop.Log * *(..)) && @annotation(log)")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, Log log) throws Throwable {
        return logAround(joinPoint, log != null ? log.value() : "");
    }

    @Around("execution(@com.elravo.phone.aop.Log2 * *(..)) && @annotation(log)")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, Log2 log) throws Throwable {
        return logAround(joinPoint, log != null ? log.value() : "");
    }

    @Around("execution(@com.elravo.phone.aop.ExecutionTrace * *(..)) && @annotation(trace)")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, ExecutionTrace trace) throws Throwable {
        return logAround(joinPoint, trace != null ? trace.value() : "");
    }

    private Object logAround(ProceedingJoinPoint joinPoint, String tag) throws Throwable {
        Signature signature = joinPoint.getSignature();
        // An empty tag falls back to the declaring class's simple name, or to the declaring type's
        // name when the class object is unavailable.
        if (TextUtils.isEmpty(tag)) {
            tag = signature.getDeclaringType() != null
                    ? signature.getDeclaringType().getSimpleName() : signature.getDeclaringTypeName();
        }
        // The thread name is added only off the main thread, so main-thread calls log just the
        // call.
        android.util.Log.d(tag, "\u21E2 " + describeCall(joinPoint)
                + (Looper.myLooper() != Looper.getMainLooper() ? " [Thread:\"" + Thread.currentThread().getName() + "\"]" : ""));
        long start = System.nanoTime();
        // Only the proceed itself is timed. If the call throws, the exception passes straight out
        // and no exit line is written.
        Object result = joinPoint.proceed();
        long millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        // Signatures that are not method signatures, such as constructors, always print "=
        // result". Void methods print only their name and time.
        boolean hasReturn = !(signature instanceof org.aspectj.lang.reflect.MethodSignature)
                || ((org.aspectj.lang.reflect.MethodSignature) signature).getReturnType() != void.class;
        android.util.Log.d(tag, "\u21E0 " + signature.getName() + " [" + millis + "ms]"
                + (hasReturn ? " = " + result : ""));
        return result;
    }

    /** For example "start(context=…, phone=138…)". */
    static String describeCall(ProceedingJoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        StringBuilder builder = new StringBuilder(signature.getName()).append('(');
        Object[] args = joinPoint.getArgs();
        // Parameter names come only from a CodeSignature. Without them, or past the end of the
        // names array, values are printed bare: for example f(1, a) instead of f(x=1, y=a).
        String[] names = signature instanceof CodeSignature ? ((CodeSignature) signature).getParameterNames() : null;
        // A null argument array gives just the name and empty parentheses.
        for (int i = 0; args != null && i < args.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            if (names != null && i < names.length) {
                builder.append(names[i]).append('=');
            }
            builder.append(args[i]);
        }
        return builder.append(')').toString();
    }
}
