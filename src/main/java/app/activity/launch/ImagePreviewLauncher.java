package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ImagePreviewActivity;

import java.util.List;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class ImagePreviewLauncher extends a_2 {

    public ImagePreviewLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Slot 2 is unwrapped by e_2.l before the call; slots 0, 1 and 3 are cast directly.
        ImagePreviewActivity.startImpl((Context) state[0], (List) state[1], e_2.l(state[2]), (c_2) state[3]);
        return null;
    }
}
