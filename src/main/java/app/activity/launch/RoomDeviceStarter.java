package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.RoomDeviceActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class RoomDeviceStarter extends a_2 {
    public RoomDeviceStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Expected slots: 0 Context, 1 String, 2 c_2. A different order fails when the values are
        // cast.
        RoomDeviceActivity.launch((Context) state[0], (String) state[1], (c_2) state[2]);
        return null;
    }
}
