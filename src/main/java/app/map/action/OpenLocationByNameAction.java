/*
 * An AspectJ around-advice closure that, when run, forwards its stored state to
 * LocationActivity.startImpl, which opens the location screen from a name string.
 */
package app.map.action;

import com.hjq.base.BaseActivity;
import com.elravo.phone.ui.activity.map.LocationActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OpenLocationByNameAction extends AroundClosure {

    public OpenLocationByNameAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state must be activity, String, boxed boolean and join point, in that order. The
        // args passed to run are ignored, and null is always returned.
        LocationActivity.startImpl((BaseActivity) state[0], (String) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
