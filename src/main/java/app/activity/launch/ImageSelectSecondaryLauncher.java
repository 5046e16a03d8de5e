package app.activity.launch;

import com.hjq.base.BaseActivity;
import com.elravo.phone.ui.activity.ImageSelectActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class ImageSelectSecondaryLauncher extends a_2 {

    public ImageSelectSecondaryLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Same slot layout as the primary image-select launcher, but it calls startSecondaryImpl
        // instead.
        ImageSelectActivity.startSecondaryImpl((BaseActivity) state[0], e_2.l(state[1]), (ImageSelectActivity.ImageSelectCallback) state[2], (c_2) state[3]);
        return null;
    }
}
