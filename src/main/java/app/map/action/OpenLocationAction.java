/*
 * An AspectJ around-advice closure that, when run, forwards the state it was built with to
 * LocationActivity.startForResultImpl.
 */
package app.map.action;

import com.hjq.base.BaseActivity;
import com.elravo.phone.bean.LocationData;
import com.elravo.phone.ui.activity.map.LocationActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OpenLocationAction extends AroundClosure {

    public OpenLocationAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slot order is fixed: activity, location data, a boxed boolean unwrapped by
        // Conversions, then the join point. A wrong type at any index throws ClassCastException.
        LocationActivity.startForResultImpl((BaseActivity) state[0], (LocationData) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
