package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.LoginActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class LoginLauncher extends a_2 {

    public LoginLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Slots 1 and 2 are both strings, so their order is not checked by the casts.
        LoginActivity.startClearedImpl((Context) state[0], (String) state[1], (String) state[2], (c_2) state[3]);
        return null;
    }
}
