package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ControllerReplaceWifiActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ControllerReplaceWifiLauncher extends AroundClosure {

    public ControllerReplaceWifiLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // State order is Context, three strings, then JoinPoint; swapping the strings still passes the
        // casts.
        ControllerReplaceWifiActivity.launch((Context) state[0], (String) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
        return null;
    }
}
