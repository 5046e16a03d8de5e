package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ChangePwdActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChangePwdVerifyLauncher extends AroundClosure {

    public ChangePwdVerifyLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // State order is Context, two strings, then JoinPoint; swapping the two strings still passes the
        // casts.
        ChangePwdActivity.startForgetPwdIntent((Context) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
