/*
 * Opens a screen with email and phone text views and two clickable buttons. start carries the Log2
 * annotation and runs through LogAspect. It builds a join point for the call, wraps the context
 * and join point in a LingluCollegeLauncher, and passes that with the annotation to
 * aroundJoinPoint. launch holds the intent start itself, and the static initializer prepares the
 * join point description that start needs.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elravo.phone.aop.Log2;
import app.activity.launch.LingluCollegeLauncher;

import com.elravo.phone.R;
import com.elravo.phone.aop.LogAspect;
import com.elravo.phone.app.AppActivity;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class LingluCollegeActivity extends AppActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_linglu_college;
    }

    @Log2
    public static void start(Context context) {
        try {
            // The two nulls stand for the this and target objects, which a static method does not
            // have; context is the only argument.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, context);
            LogAspect aspect = LogAspect.aspectOf();
            ProceedingJoinPoint point = new LingluCollegeLauncher(new Object[]{context, joinPoint}).linkClosureAndJoinPoint(65536);
            // The Log2 annotation is looked up by reflection on the first call and cached in
            // startAnnotation for later calls.
            Annotation annotation = LingluCollegeActivity.startAnnotation;
            if(annotation == null) {
                annotation = LingluCollegeActivity.class.getDeclaredMethod("start", new Class[]{Context.class}).getAnnotation(Log2.class);
                LingluCollegeActivity.startAnnotation = ((Log2)annotation);
            }

            aspect.aroundJoinPoint(point, ((Log2)annotation));
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves start unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    public static final void launch(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, LingluCollegeActivity.class);
        if(!(context instanceof Activity)) {
            // FLAG_ACTIVITY_NEW_TASK is required when starting from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    static {
        // Runs when the class loads, so startJoinPoint is set before any call to start.
        LingluCollegeActivity.initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LingluCollegeActivity.java", LingluCollegeActivity.class);
        LingluCollegeActivity.startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.elravo.phone.ui.activity.LingluCollegeActivity", "android.content.Context", "context", "", "void"), 20);
    }

    private static JoinPoint.StaticPart startJoinPoint;

    private TextView emailView;
    private TextView telView;

    @Override
    public void initView() {
        emailView = findViewById(R.id.tv_email);
        telView = findViewById(R.id.tv_tel);

        // Clicks on these two buttons arrive in onClick.
        setOnClickListener(R.id.btn_official_website,R.id.btn_service_idea);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private static Annotation startAnnotation;

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw rethrow(t) so their control
        // flow ends there; the method itself never returns normally.
        throw (T) thrown;
    }
}
