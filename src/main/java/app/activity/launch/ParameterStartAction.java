/*
 * Replays the intercepted start call by passing the captured state to
 * ControllerParameterActivity.launch: a Context, a String and a JoinPoint in slots 0 to 2. The run
 * arguments are ignored, and it returns null.
 */
package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ControllerParameterActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The closure LogAspect proceeds through for ControllerParameterActivity.start(Context, String).
 */
public class ParameterStartAction extends AroundClosure {

    public ParameterStartAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ControllerParameterActivity.launch((Context) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
