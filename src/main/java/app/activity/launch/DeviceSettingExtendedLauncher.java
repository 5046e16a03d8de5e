package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.DeviceSettingActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class DeviceSettingExtendedLauncher extends a_2 {

    public DeviceSettingExtendedLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Slot 2 is converted with e_2.b before launchWithHideRightBtn; the other slots are cast
        // directly.
        DeviceSettingActivity.launchWithHideRightBtn((Context) state[0], (String) state[1], e_2.b(state[2]), (c_2) state[3]);
        return null;
    }
}
