package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.HomeManagerActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class HomeManagerStarter extends a_2 {
    public HomeManagerStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Expected slots: 0 Context, 1 a value passed through e_2.l, 2 c_2.
        HomeManagerActivity.launch((Context) state[0], e_2.l(state[1]), (c_2) state[2]);
        return null;
    }
}
