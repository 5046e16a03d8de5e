package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.PanelBindStep1;

import java.util.HashMap;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class PanelBindStep1Starter extends a_2 {
    public PanelBindStep1Starter(Object[] args) {
        super(args);
    }

    @Override
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Expected slots: 0 Context, 1 and 2 Strings, 3 and 4 via e_2.l, 5 String, 6 via e_2.l, 7
        // HashMap, 8 c_2.
        PanelBindStep1.launch((Context) state[0], (String) state[1], (String) state[2], e_2.l(state[3]), e_2.l(state[4]), (String) state[5], e_2.l(state[6]), (HashMap) state[7], (c_2) state[8]);
        return null;
    }
}
