package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.ImagePreviewActivity;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImagePreviewLauncher extends AroundClosure {

    public ImagePreviewLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 2 is unwrapped by Conversions.intValue before the call; slots 0, 1 and 3 are cast directly.
        ImagePreviewActivity.startImpl((Context) state[0], (List) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
