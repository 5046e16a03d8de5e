package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.EnterNewPhoneActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class EnterNewPhoneExtStarter extends a_2 {
    public EnterNewPhoneExtStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Expected slots: 0 Context, 1 to 3 Strings, 4 a value passed through e_2.l, 5 c_2.
        EnterNewPhoneActivity.launchWithDescription((Context) state[0], (String) state[1], (String) state[2], (String) state[3], e_2.l(state[4]), (c_2) state[5]);
        return null;
    }
}
