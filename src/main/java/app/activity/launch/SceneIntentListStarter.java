package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.SceneIntentListActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SceneIntentListStarter extends AroundClosure {
    public SceneIntentListStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 0 must be a Context and slot 1 a JoinPoint, or the cast will fail at run time.
        SceneIntentListActivity.startActivity((Context) state[0], (JoinPoint) state[1]);
        return null;
    }
}
