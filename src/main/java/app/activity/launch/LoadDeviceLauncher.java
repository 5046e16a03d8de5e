package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.LoadDeviceActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class LoadDeviceLauncher extends a_2 {

    public LoadDeviceLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Slot 2 is unwrapped through e_2.l before being passed to launchWithIntent.
        LoadDeviceActivity.launchWithIntent((Context) state[0], (String) state[1], e_2.l(state[2]), (c_2) state[3]);
        return null;
    }
}
