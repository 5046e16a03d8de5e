package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.Captcha2Activity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class Captcha2Starter extends a_2 {
    public Captcha2Starter(Object[] args) {
        super(args);
    }

    @Override
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Expected slots: 0 Context, 1 to 3 Strings, 4 c_2. A different order fails when the
        // values are cast.
        Captcha2Activity.launch((Context) state[0], (String) state[1], (String) state[2], (String) state[3], (c_2) state[4]);
        return null;
    }
}
