/*
 * Runs each test between opening and stopping the stub server. The server opens, the local store
 * is reset and the app rebuilds its HTTP client before the test body runs. Afterwards, calls still
 * out are cancelled and the app is signed out and left with no house, so its push link stops. Only
 * then does the server stop and the store get reset again.
 */
package com.elravo.phone.ui.activity;

import com.elravo.phone.app.AppApplication;
import com.elravo.stub.server.StubServer;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Test set-up, as a JUnit rule that is the server stand-in itself
 * ({@code @Rule public final StubServerRule server = new StubServerRule();}): it serves from the
 * start of each test, with the app's HTTP client pointed at it, to its end; each test starts and ends with a fresh
 * local store ({@link StandInHouse#freshStore}) and no request of the test's still out.
 */
public final class StubServerRule extends StubServer implements TestRule {

    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // initHttp runs after open, so the client it builds talks to the server that is
                // now running.
                open();
                StandInHouse.freshStore();
                AppApplication.getInstance().initHttp();
                try {
                    test.evaluate();
                } finally {
                    // a request still out would post its reply into the next test's main thread
                    okhttp3.Dispatcher calls = com.hjq.http.EasyConfig.getInstance().getClient().dispatcher();
                    calls.cancelAll();
                    // Polls every 10 ms for up to 10 seconds while cancelled calls wind down; past
                    // that it carries on instead of failing the test.
                    for (long end = System.currentTimeMillis() + 10_000; calls.runningCallsCount() > 0
                            && System.currentTimeMillis() < end; ) {
                        Thread.sleep(10);
                    }
                    // the app's push link retries on a thread of its own, which outlives the test and would link the
                    // next test's app (AppApplication.getInstance()) to that test's hub: signed out, it stops
                    AppApplication.getInstance().setLoginBean(null);
                    AppApplication.getInstance().setCurrentHouse(null);
                    AppApplication.getInstance().updateSignalRConnection();
                    stop();
                    // The store is reset after stop as well, so nothing the test wrote is left for
                    // the next one.
                    StandInHouse.freshStore();
                }
            }
        };
    }
}
