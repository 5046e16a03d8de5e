package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.SmartControlActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SmartControlLauncher extends AroundClosure {

    public SmartControlLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        // Expects a Context in slot 0 and a JoinPoint in slot 1; other types fail the cast.
        SmartControlActivity.startImpl((Context) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
