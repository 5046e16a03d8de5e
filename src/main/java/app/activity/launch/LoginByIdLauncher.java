package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.LoginActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LoginByIdLauncher extends AroundClosure {

    public LoginByIdLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        // Slot 1 is converted by Conversions.booleanValue, unlike the Conversions.intValue used elsewhere.
        LoginActivity.startFromChangeAccountImpl((Context) this.state[0], Conversions.booleanValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}
