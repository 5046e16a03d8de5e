package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ScenePrivateActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ScenePrivateStarter extends AroundClosure {
    public ScenePrivateStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 0 must be a Context and slot 1 a JoinPoint, or the cast will fail at run time.
        ScenePrivateActivity.launch((Context) state[0], (JoinPoint) state[1]);
        return null;
    }
}
