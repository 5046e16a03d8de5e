package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.LoginActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class LoginByIdLauncher extends a_2 {

    public LoginByIdLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        // Slot 1 is converted by e_2.b, unlike the e_2.l used elsewhere.
        LoginActivity.startFromChangeAccountImpl((Context) this.a[0], e_2.b(this.a[1]), (c_2) this.a[2]);
        return null;
    }
}
