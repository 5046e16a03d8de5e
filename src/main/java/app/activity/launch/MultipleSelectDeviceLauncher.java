package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.MultipleSelectDeviceActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class MultipleSelectDeviceLauncher extends a_2 {

    public MultipleSelectDeviceLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        // Expects a Context in slot 0 and a c_2 in slot 1, passed to startActivityInternal.
        MultipleSelectDeviceActivity.startActivityInternal((Context) this.a[0], (c_2) this.a[1]);
        return null;
    }
}
