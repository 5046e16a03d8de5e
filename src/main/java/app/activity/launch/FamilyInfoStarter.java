package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.FamilyInfoActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FamilyInfoStarter extends AroundClosure {
    public FamilyInfoStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 0 must be a Context and slot 1 a JoinPoint, or the cast will fail at run time.
        FamilyInfoActivity.launchActivity((Context) state[0], (JoinPoint) state[1]);
        return null;
    }
}
