package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ChangePwdActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class ChangePwdVerifyLauncher extends a_2 {

    public ChangePwdVerifyLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        Object[] state = this.a;
        // State order is Context, two strings, then c_2; swapping the two strings still passes the
        // casts.
        ChangePwdActivity.startForgetPwdIntent((Context) state[0], (String) state[1], (String) state[2], (c_2) state[3]);
        return null;
    }
}
