/*
 * An AspectJ around-closure whose run ignores its arguments, casts the three captured state slots
 * and forwards them to ControllerTLPKGXActivity.launch.
 */
package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ControllerTLPKGXActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state array must hold a Context, a String and a JoinPoint in that order, or the casts in run
 * throw ClassCastException.
 */
public class TlpkgxStartAction extends AroundClosure {

    public TlpkgxStartAction(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments: Context, controller serial number, JoinPoint.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ControllerTLPKGXActivity.launch((Context) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
