package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.DeviceSettingActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DeviceSettingExtendedLauncher extends AroundClosure {

    public DeviceSettingExtendedLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 2 is converted with Conversions.booleanValue before launchWithHideRightBtn; the other slots are cast
        // directly.
        DeviceSettingActivity.launchWithHideRightBtn((Context) state[0], (String) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
