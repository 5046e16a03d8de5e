/*
 * An AspectJ around-advice closure that, when run, forwards its stored state to
 * LocationActivity.startForResultWithRangeImpl.
 */
package app.map.action;

import com.hjq.base.BaseActivity;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.ui.activity.map.LocationActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OpenLocationWithRangeAction extends AroundClosure {

    public OpenLocationWithRangeAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // This call uses five slots rather than four. Indices 2 and 3 hold boxed booleans, each
        // unwrapped by Conversions.booleanValue, and the join point comes last at index 4.
        LocationActivity.startForResultWithRangeImpl((BaseActivity) state[0], (LocationData) state[1], Conversions.booleanValue(state[2]), Conversions.booleanValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
