package app.activity.launch;

import com.hjq.base.BaseActivity;
import com.elravo.phone.ui.activity.ImageCropActivity;

import java.io.File;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class ImageCropStarter extends a_2 {
    public ImageCropStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Expected slots: 0 BaseActivity, 1 File, 2 and 3 values passed through e_2.l, 4
        // ImageCropCallback, 5 c_2.
        ImageCropActivity.launch((BaseActivity) state[0], (File) state[1], e_2.l(state[2]), e_2.l(state[3]), (ImageCropActivity.ImageCropCallback) state[4], (c_2) state[5]);
        return null;
    }
}
