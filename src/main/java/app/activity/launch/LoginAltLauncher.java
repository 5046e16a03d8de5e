package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.LoginActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LoginAltLauncher extends AroundClosure {

    public LoginAltLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        // Slot 1 is converted through Conversions.booleanValue before startFromLogOffImpl.
        LoginActivity.startFromLogOffImpl((Context) this.state[0], Conversions.booleanValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}
