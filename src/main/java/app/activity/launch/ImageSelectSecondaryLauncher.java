/*
 * Closure that replays a captured call to ImageSelectActivity.startSecondaryImpl from its stored
 * argument array, ignoring the args passed to run.
 */
package app.activity.launch;

import com.hjq.base.BaseActivity;
import com.elravo.phone.ui.activity.ImageSelectActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageSelectSecondaryLauncher extends AroundClosure {

    public ImageSelectSecondaryLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 1 is unwrapped to an int by Conversions.intValue. Slot 0 must be a BaseActivity and
        // slot 2 an ImageSelectCallback, or the cast throws ClassCastException.
        ImageSelectActivity.startSecondaryImpl((BaseActivity) state[0], Conversions.intValue(state[1]), (ImageSelectActivity.ImageSelectCallback) state[2], (JoinPoint) state[3]);
        return null;
    }
}
