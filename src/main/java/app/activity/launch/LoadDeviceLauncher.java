package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.LoadDeviceActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LoadDeviceLauncher extends AroundClosure {

    public LoadDeviceLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 2 is unwrapped through Conversions.intValue before being passed to launchWithIntent.
        LoadDeviceActivity.launchWithIntent((Context) state[0], (String) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
