package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.RoomManagementActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class RoomManagementStarter extends a_2 {
    public RoomManagementStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Slot 0 must be a Context and slot 1 a c_2, or the cast will fail at run time.
        RoomManagementActivity.launch((Context) state[0], (c_2) state[1]);
        return null;
    }
}
