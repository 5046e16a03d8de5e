package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ControllerReplaceSyncActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class ControllerReplaceSyncLauncher extends a_2 {

    public ControllerReplaceSyncLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Slot 2 is unwrapped by e_2.l, while slot 3 stays a boxed Boolean.
        ControllerReplaceSyncActivity.launch((Context) state[0], (String) state[1], e_2.l(state[2]), (Boolean) state[3], (c_2) state[4]);
        return null;
    }
}
