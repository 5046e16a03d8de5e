/*
 * Carries the captured arguments of a FirmwareUpdateActivity.launchActivity call. run unpacks the
 * four state slots by position, casts each one, turns slot 2 into a primitive int and forwards the
 * call. It always returns null.
 */
package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.FirmwareUpdateActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FirmwareUpdateStarter extends AroundClosure {
    public FirmwareUpdateStarter(Object[] args) {
        // AroundClosure keeps this array as the state field that run reads.
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Conversions.intValue turns a null slot into 0.
        Object[] state = this.state;
        // Expected slots: 0 Context, 1 String, 2 a value passed through Conversions.intValue, 3 JoinPoint.
        FirmwareUpdateActivity.launchActivity((Context) state[0], (String) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
