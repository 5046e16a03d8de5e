package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.DeviceGroupListActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class DeviceGroupListLauncher extends a_2 {

    public DeviceGroupListLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        // Expects a Context in slot 0 and a c_2 in slot 1; other types fail the cast.
        DeviceGroupListActivity.launchActivity((Context) this.a[0], (c_2) this.a[1]);
        return null;
    }
}
