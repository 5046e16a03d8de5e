/*
 * Closure that replays a captured call to ControllerReplaceActivity.launch from its stored
 * argument array, ignoring the args passed to run.
 */
package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ControllerReplaceActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ControllerReplaceLauncher extends AroundClosure {

    public ControllerReplaceLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 4 is cast to Boolean rather than unwrapped by Conversions. Slots 1 to 3 are all
        // strings, so reordering them still passes the casts.
        ControllerReplaceActivity.launch((Context) state[0], (String) state[1], (String) state[2], (String) state[3], (Boolean) state[4], (JoinPoint) state[5]);
        return null;
    }
}
