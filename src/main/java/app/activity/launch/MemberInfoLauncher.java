package app.activity.launch;

import android.content.Context;

import com.elravo.api.entity.MemberBean;
import com.elravo.phone.ui.activity.MemberInfoActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MemberInfoLauncher extends AroundClosure {

    public MemberInfoLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        // Slot 1 must be a MemberBean; slot 0 a Context, slot 2 a JoinPoint.
        MemberInfoActivity.launch((Context) this.state[0], (MemberBean) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
