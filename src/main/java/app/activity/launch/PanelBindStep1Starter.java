/*
 * Carries the nine captured arguments of a PanelBindStep1.launch call. run unpacks them from the
 * inherited state array by position, casts the object slots, turns slots 3, 4 and 6 into primitive
 * ints and forwards the call. It always returns null.
 */
package app.activity.launch;

import android.content.Context;

import com.elravo.phone.ui.activity.PanelBindStep1;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PanelBindStep1Starter extends AroundClosure {
    public PanelBindStep1Starter(Object[] args) {
        // AroundClosure keeps this array as the state field that run reads.
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Conversions.intValue turns a null slot into 0. The HashMap is cast as a raw type, so its
        // key and value types are not checked.
        Object[] state = this.state;
        // Expected slots: 0 Context, 1 and 2 Strings, 3 and 4 via Conversions.intValue, 5 String, 6 via Conversions.intValue, 7
        // HashMap, 8 JoinPoint.
        PanelBindStep1.launch((Context) state[0], (String) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (String) state[5], Conversions.intValue(state[6]), (HashMap) state[7], (JoinPoint) state[8]);
        return null;
    }
}
