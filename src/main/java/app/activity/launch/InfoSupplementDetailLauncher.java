package app.activity.launch;

import com.elravo.phone.ui.activity.InfoSupplementActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class InfoSupplementDetailLauncher extends a_2 {

    public InfoSupplementDetailLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        // Slot 0 must be an InfoSupplementActivity itself, not just any Context.
        InfoSupplementActivity.startLocationService((InfoSupplementActivity) this.a[0], (c_2) this.a[1]);
        return null;
    }
}
