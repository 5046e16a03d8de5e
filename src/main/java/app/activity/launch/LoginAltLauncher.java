package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.LoginActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class LoginAltLauncher extends a_2 {

    public LoginAltLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        // Slot 1 is converted through e_2.b before startFromLogOffImpl.
        LoginActivity.startFromLogOffImpl((Context) this.a[0], e_2.b(this.a[1]), (c_2) this.a[2]);
        return null;
    }
}
