package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ChangePwdActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChangePwdLauncher extends AroundClosure {

    public ChangePwdLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // State order is Context, one string, then JoinPoint, matching the parameters of
        // startResetIntent.
        ChangePwdActivity.startResetIntent((Context) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
