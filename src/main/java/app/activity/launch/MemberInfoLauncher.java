package app.activity.launch;

import android.content.Context;

import com.elravo.api.entity.MemberBean;
import com.elravo.phone.ui.activity.MemberInfoActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class MemberInfoLauncher extends a_2 {

    public MemberInfoLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override // k.b.c.b.a_2
    public Object g(Object[] args) {
        // Slot 1 must be a MemberBean; slot 0 a Context, slot 2 a c_2.
        MemberInfoActivity.launch((Context) this.a[0], (MemberBean) this.a[1], (c_2) this.a[2]);
        return null;
    }
}
