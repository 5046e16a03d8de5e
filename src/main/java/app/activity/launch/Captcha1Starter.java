package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.Captcha1Activity;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class Captcha1Starter extends a_2 {
    public Captcha1Starter(Object[] args) {
        super(args);
    }

    @Override
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Expected slots: 0 Context, 1 to 3 Strings, 4 a value passed through e_2.l, 5 c_2.
        Captcha1Activity.startForVerify((Context) state[0], (String) state[1], (String) state[2], (String) state[3], e_2.l(state[4]), (c_2) state[5]);
        return null;
    }
}
