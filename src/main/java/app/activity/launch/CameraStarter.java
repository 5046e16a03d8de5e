package app.activity.launch;

import com.hjq.base.BaseActivity;
import com.elravo.phone.ui.activity.CameraActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;
import k.b.c.b.e_2;

public class CameraStarter extends a_2 {
    public CameraStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Expected slots: 0 BaseActivity, 1 a value passed through e_2.b, 2 CameraCallback, 3 c_2.
        CameraActivity.launchWithCallback((BaseActivity) state[0], e_2.b(state[1]), (CameraActivity.CameraCallback) state[2], (c_2) state[3]);
        return null;
    }
}
