package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.CaptchaActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CaptchaLauncher extends AroundClosure {

    public CaptchaLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 0 to 4 are Context, three strings, then JoinPoint; reordering captured arguments breaks
        // these casts.
        CaptchaActivity.launch((Context) state[0], (String) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
        return null;
    }
}
