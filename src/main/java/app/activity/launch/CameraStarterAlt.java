/*
 * Carries the captured arguments of a CameraActivity.launch call. run unpacks them from the
 * inherited state array by position, casts each one, turns slot 1 into a primitive boolean and
 * forwards the call. It always returns null.
 */
package app.activity.launch;

import com.hjq.base.BaseActivity;
import com.elravo.phone.ui.activity.CameraActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CameraStarterAlt extends AroundClosure {
    public CameraStarterAlt(Object[] args) {
        // AroundClosure keeps this array as the state field that run reads.
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Conversions.booleanValue turns a null slot into false.
        Object[] state = this.state;
        // Expected slots: 0 BaseActivity, 1 a value passed through Conversions.booleanValue, 2 CameraCallback, 3 JoinPoint.
        CameraActivity.launch((BaseActivity) state[0], Conversions.booleanValue(state[1]), (CameraActivity.CameraCallback) state[2], (JoinPoint) state[3]);
        return null;
    }
}
