package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ServiceCenterActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceCenterLauncher extends AroundClosure {

    public ServiceCenterLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        // Slot 0 must be a Context and slot 1 a JoinPoint, or the cast throws ClassCastException.
        ServiceCenterActivity.startImpl((Context) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
