/*
 * Closure that replays a captured call to InfoSupplementActivity.startLocationService from its
 * stored argument array.
 */
package app.activity.launch;

import com.elravo.phone.ui.activity.InfoSupplementActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InfoSupplementDetailLauncher extends AroundClosure {

    public InfoSupplementDetailLauncher(Object[] state) {
        super(state);
    }

    // Invokes the wrapped method with the captured arguments.
    @Override
    public Object run(Object[] args) {
        // Slot 0 must be an InfoSupplementActivity instance, not just any Context as in most
        // launchers here, or the cast throws.
        InfoSupplementActivity.startLocationService((InfoSupplementActivity) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
