package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.InfoSupplementActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class InfoSupplementLauncher extends a_2 {

    public InfoSupplementLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        // Expects a Context in slot 0 and a c_2 in slot 1; other types fail the cast.
        InfoSupplementActivity.launch((Context) this.a[0], (c_2) this.a[1]);
        return null;
    }
}
