package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.FirmwareUpdateActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class FirmwareUpdateStarter extends a_2 {
    public FirmwareUpdateStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Expected slots: 0 Context, 1 String, 2 a value passed through e_2.l, 3 c_2.
        FirmwareUpdateActivity.launchActivity((Context) state[0], (String) state[1], e_2.l(state[2]), (c_2) state[3]);
        return null;
    }
}
