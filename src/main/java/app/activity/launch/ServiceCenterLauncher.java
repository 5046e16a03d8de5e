package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ServiceCenterActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class ServiceCenterLauncher extends a_2 {

    public ServiceCenterLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        // Slot 0 must be a Context and slot 1 a c_2, or the cast throws ClassCastException.
        ServiceCenterActivity.startImpl((Context) this.a[0], (c_2) this.a[1]);
        return null;
    }
}
