/*
 * Closure that replays a captured call to LoginActivity.startClearedImpl from its stored argument
 * array, ignoring the args passed to run.
 */
package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.LoginActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginLauncher extends AroundClosure {

    public LoginLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // State order is Context, two strings, then JoinPoint. Swapping the two strings still
        // passes the casts.
        LoginActivity.startClearedImpl((Context) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
