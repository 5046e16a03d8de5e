package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.EnterNewPhoneActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EnterNewPhoneStarter extends AroundClosure {
    public EnterNewPhoneStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Expected slots: 0 Context, 1 and 2 Strings, 3 a value passed through Conversions.intValue, 4 JoinPoint. The
        // order must match the target method.
        EnterNewPhoneActivity.launchWithSmsId((Context) state[0], (String) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
