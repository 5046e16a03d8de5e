package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.PhoneAppealActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PhoneAppealStarter extends AroundClosure {
    public PhoneAppealStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 0 must be a Context and slot 1 a JoinPoint, or the cast will fail at run time.
        PhoneAppealActivity.launch((Context) state[0], (JoinPoint) state[1]);
        return null;
    }
}
