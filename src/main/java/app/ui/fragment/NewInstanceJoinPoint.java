/*
 * Closure that LogAspect can run to build a BrowserFragment; it keeps the url and join point given
 * at construction and passes them to createWithArgs.
 */
package app.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewInstanceJoinPoint extends AroundClosure
{
    public NewInstanceJoinPoint(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The values come from the constructor's stored state, not from the args handed to run.
        Object[] props = this.state;
        String url = (String)props[0];
        return BrowserFragment.createWithArgs(url, (JoinPoint)props[1]);
    }
}
