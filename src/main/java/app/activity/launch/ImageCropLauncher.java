package app.activity.launch;

import com.hjq.base.BaseActivity;
import com.elravo.phone.ui.activity.ImageCropActivity;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds captured arguments in order: activity, file, two values unwrapped by Conversions.intValue, crop callback,
 * then JoinPoint; the cast order must match.
 */
public class ImageCropLauncher extends AroundClosure {

    public ImageCropLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ImageCropActivity.startImpl((BaseActivity) state[0], (File) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (ImageCropActivity.ImageCropCallback) state[4], (JoinPoint) state[5]);
        return null;
    }
}
