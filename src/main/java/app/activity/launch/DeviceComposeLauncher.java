package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.DeviceComposeActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class DeviceComposeLauncher extends a_2 {

    public DeviceComposeLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        Object[] state = this.a;
        // State order is Context, one string, then c_2, matching launchActivity.
        DeviceComposeActivity.launchActivity((Context) state[0], (String) state[1], (c_2) state[2]);
        return null;
    }
}
