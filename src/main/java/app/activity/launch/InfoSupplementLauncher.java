package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.InfoSupplementActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InfoSupplementLauncher extends AroundClosure {

    public InfoSupplementLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        // Expects a Context in slot 0 and a JoinPoint in slot 1; other types fail the cast.
        InfoSupplementActivity.launch((Context) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
