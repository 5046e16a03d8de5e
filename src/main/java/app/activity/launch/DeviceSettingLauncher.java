package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.DeviceSettingActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceSettingLauncher extends AroundClosure {

    public DeviceSettingLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // State order is Context, one string, then JoinPoint; a wrong type in any slot fails its cast.
        DeviceSettingActivity.launch((Context) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
