/*
 * Carries the captured arguments of a Captcha1Activity.startForVerify call. run unpacks the six
 * state slots by position, casts each one, turns slot 4 into a primitive int and forwards the
 * call. It always returns null.
 */
package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.Captcha1Activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class Captcha1Starter extends AroundClosure {
    public Captcha1Starter(Object[] args) {
        // AroundClosure keeps this array as the state field that run reads.
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Conversions.intValue turns a null slot into 0.
        Object[] state = this.state;
        // Expected slots: 0 Context, 1 to 3 Strings, 4 a value passed through Conversions.intValue, 5 JoinPoint.
        Captcha1Activity.startForVerify((Context) state[0], (String) state[1], (String) state[2], (String) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
