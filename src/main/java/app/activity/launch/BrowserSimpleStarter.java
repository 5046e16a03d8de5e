package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.BrowserActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BrowserSimpleStarter extends AroundClosure {
    public BrowserSimpleStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Expected slots: 0 Context, 1 String, 2 JoinPoint. A different order fails when the values are
        // cast.
        BrowserActivity.launch((Context) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
