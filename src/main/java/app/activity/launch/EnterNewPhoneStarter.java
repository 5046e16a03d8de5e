package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.EnterNewPhoneActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class EnterNewPhoneStarter extends a_2 {
    public EnterNewPhoneStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Expected slots: 0 Context, 1 and 2 Strings, 3 a value passed through e_2.l, 4 c_2. The
        // order must match the target method.
        EnterNewPhoneActivity.launchWithSmsId((Context) state[0], (String) state[1], (String) state[2], e_2.l(state[3]), (c_2) state[4]);
        return null;
    }
}
