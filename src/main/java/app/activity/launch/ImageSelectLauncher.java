package app.activity.launch;

import com.hjq.base.BaseActivity;
import com.elravo.phone.ui.activity.ImageSelectActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class ImageSelectLauncher extends a_2 {

    public ImageSelectLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Slot 1 goes through e_2.l; slot 2 must be an ImageSelectCallback and slot 0 a
        // BaseActivity.
        ImageSelectActivity.startImpl((BaseActivity) state[0], e_2.l(state[1]), (ImageSelectActivity.ImageSelectCallback) state[2], (c_2) state[3]);
        return null;
    }
}
