package app.activity.launch;

import com.hjq.base.BaseActivity;
import com.elravo.phone.ui.activity.VideoSelectActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class VideoSelectLauncher extends AroundClosure {

    public VideoSelectLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 1 goes through Conversions.intValue; slot 2 must be a VideoSelectCallback and slot 0 a
        // BaseActivity.
        VideoSelectActivity.startImpl((BaseActivity) state[0], Conversions.intValue(state[1]), (VideoSelectActivity.VideoSelectCallback) state[2], (JoinPoint) state[3]);
        return null;
    }
}
