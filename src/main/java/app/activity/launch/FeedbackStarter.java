package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.FeedbackActivity;

import k.b.b.c_2;
import k.b.c.b.a_2;

public class FeedbackStarter extends a_2 {
    public FeedbackStarter(Object[] args) {
        super(args);
    }

    @Override
    public Object g(Object[] args) {
        Object[] state = this.a;
        // Slot 0 must be a Context and slot 1 a c_2, or the cast will fail at run time.
        FeedbackActivity.launchActivity((Context) state[0], (c_2) state[1]);
        return null;
    }
}
