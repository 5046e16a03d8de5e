/*
 * Closure that replays a captured call to ControllerOrderActivity.launch from its stored argument
 * array, ignoring the args passed to run.
 */
package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ControllerOrderActivity;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ControllerOrderLauncher extends AroundClosure {

    public ControllerOrderLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 2 is cast to a raw List, so the types of its elements go unchecked until they are
        // used.
        ControllerOrderActivity.launch((Context) state[0], (String) state[1], (List) state[2], (JoinPoint) state[3]);
        return null;
    }
}
