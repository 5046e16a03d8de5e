package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.MultipleSelectDeviceActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MultipleSelectDeviceLauncher extends AroundClosure {

    public MultipleSelectDeviceLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        // Expects a Context in slot 0 and a JoinPoint in slot 1, passed to startActivityInternal.
        MultipleSelectDeviceActivity.startActivityInternal((Context) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
