package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ControllerOrderActivity;

import java.util.List;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class ControllerOrderLauncher extends a_2 {

    public ControllerOrderLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Slot 2 is cast to a raw List, so element types are not checked here.
        ControllerOrderActivity.launch((Context) state[0], (String) state[1], (List) state[2], (c_2) state[3]);
        return null;
    }
}
