/*
 * Carries the captured arguments of a HomeManagerActivity.launch call. run unpacks the three state
 * slots by position, turns slot 1 into a primitive int and forwards the call. It always returns
 * null.
 */
package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.HomeManagerActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HomeManagerStarter extends AroundClosure {
    public HomeManagerStarter(Object[] args) {
        // AroundClosure keeps this array as the state field that run reads.
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Conversions.intValue turns a null slot into 0.
        Object[] state = this.state;
        // Expected slots: 0 Context, 1 a value passed through Conversions.intValue, 2 JoinPoint.
        HomeManagerActivity.launch((Context) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
