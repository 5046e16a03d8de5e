package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ControllerReplaceSyncActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ControllerReplaceSyncLauncher extends AroundClosure {

    public ControllerReplaceSyncLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 2 is unwrapped by Conversions.intValue, while slot 3 stays a boxed Boolean.
        ControllerReplaceSyncActivity.launch((Context) state[0], (String) state[1], Conversions.intValue(state[2]), (Boolean) state[3], (JoinPoint) state[4]);
        return null;
    }
}
