package app.activity.launch;

import android.content.Context;

import com.elravo.api.entity.PanelBindConfig;
import com.elravo.phone.ui.activity.PanelBindInfoActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PanelBindInfoStarter extends AroundClosure {
    public PanelBindInfoStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Expected slots: 0 Context, 1 PanelBindConfig, 2 JoinPoint. A different order fails when the
        // values are cast.
        PanelBindInfoActivity.launch((Context) state[0], (PanelBindConfig) state[1], (JoinPoint) state[2]);
        return null;
    }
}
