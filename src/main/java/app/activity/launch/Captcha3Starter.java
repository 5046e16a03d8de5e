package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.Captcha3Activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Captcha3Starter extends AroundClosure {
    public Captcha3Starter(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Expected slots: 0 Context, 1 to 3 Strings, 4 JoinPoint. A different order fails when the
        // values are cast.
        Captcha3Activity.launchActivity((Context) state[0], (String) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
        return null;
    }
}
