package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ControllerDeviceAcitvity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class ControllerDeviceLauncher extends a_2 {

    public ControllerDeviceLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        Object[] state = this.a;
        // State order is Context, one string, then c_2; a wrong type in any slot fails its cast.
        ControllerDeviceAcitvity.launch((Context) state[0], (String) state[1], (c_2) state[2]);
        return null;
    }
}
