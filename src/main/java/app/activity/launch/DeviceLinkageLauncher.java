package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.DeviceLinkageActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceLinkageLauncher extends AroundClosure {

    public DeviceLinkageLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // State order is Context, one string, then JoinPoint, passed to startInternal.
        DeviceLinkageActivity.startInternal((Context) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
