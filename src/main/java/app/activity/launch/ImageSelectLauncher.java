package app.activity.launch;

import com.hjq.base.BaseActivity;
import com.elravo.phone.ui.activity.ImageSelectActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageSelectLauncher extends AroundClosure {

    public ImageSelectLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 1 goes through Conversions.intValue; slot 2 must be an ImageSelectCallback and slot 0 a
        // BaseActivity.
        ImageSelectActivity.startImpl((BaseActivity) state[0], Conversions.intValue(state[1]), (ImageSelectActivity.ImageSelectCallback) state[2], (JoinPoint) state[3]);
        return null;
    }
}
