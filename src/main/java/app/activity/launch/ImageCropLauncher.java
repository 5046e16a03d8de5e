package app.activity.launch;

import com.hjq.base.BaseActivity;
import com.elravo.phone.ui.activity.ImageCropActivity;

import java.io.File;

import k.b.b.c_2;
import k.b.c.b.e_2;
import k.b.c.b.a_2;

/**
 * Holds captured arguments in order: activity, file, two values unwrapped by e_2.l, crop callback,
 * then c_2; the cast order must match.
 */
public class ImageCropLauncher extends a_2 {

    public ImageCropLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        Object[] state = this.a;
        ImageCropActivity.startImpl((BaseActivity) state[0], (File) state[1], e_2.l(state[2]), e_2.l(state[3]), (ImageCropActivity.ImageCropCallback) state[4], (c_2) state[5]);
        return null;
    }
}
