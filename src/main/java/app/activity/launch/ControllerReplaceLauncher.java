package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ControllerReplaceActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class ControllerReplaceLauncher extends a_2 {

    public ControllerReplaceLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Slot 4 is cast to Boolean, so a null there is passed on rather than unboxed here.
        ControllerReplaceActivity.launch((Context) state[0], (String) state[1], (String) state[2], (String) state[3], (Boolean) state[4], (c_2) state[5]);
        return null;
    }
}
