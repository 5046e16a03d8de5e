package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.CaptchaActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class CaptchaLauncher extends a_2 {

    public CaptchaLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Slots 0 to 4 are Context, three strings, then c_2; reordering captured arguments breaks
        // these casts.
        CaptchaActivity.launch((Context) state[0], (String) state[1], (String) state[2], (String) state[3], (c_2) state[4]);
        return null;
    }
}
