package app.activity.launch;

import android.content.Context;

import com.elravo.api.entity.PanelBindConfig;
import com.elravo.phone.ui.activity.PanelBindSelectActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class PanelBindSelectStarter extends a_2 {
    public PanelBindSelectStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Expected slots: 0 Context, 1 PanelBindConfig, 2 c_2. A different order fails when the
        // values are cast.
        PanelBindSelectActivity.launch((Context) state[0], (PanelBindConfig) state[1], (c_2) state[2]);
        return null;
    }
}
