/*
 * Carries the captured arguments of an ImageCropActivity.launch call. run unpacks the six state
 * slots by position, casts the activity, File, callback and JoinPoint, turns slots 2 and 3 into
 * primitive ints and forwards the call. It always returns null.
 */
package app.activity.launch;

import com.hjq.base.BaseActivity;
import com.elravo.phone.ui.activity.ImageCropActivity;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageCropStarter extends AroundClosure {
    public ImageCropStarter(Object[] args) {
        // AroundClosure keeps this array as the state field that run reads.
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Conversions.intValue turns a null slot into 0, so either missing number reaches launch
        // as 0.
        Object[] state = this.state;
        // Expected slots: 0 BaseActivity, 1 File, 2 and 3 values passed through Conversions.intValue, 4
        // ImageCropCallback, 5 JoinPoint.
        ImageCropActivity.launch((BaseActivity) state[0], (File) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (ImageCropActivity.ImageCropCallback) state[4], (JoinPoint) state[5]);
        return null;
    }
}
