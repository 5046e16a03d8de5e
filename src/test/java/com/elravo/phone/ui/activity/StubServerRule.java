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
 * local store ({@link StandInHouse#freshStore}).
 */
public final class StubServerRule extends StubServer implements TestRule {

    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                open();
                StandInHouse.freshStore();
                AppApplication.getInstance().initHttp();
                try {
                    test.evaluate();
                } finally {
                    stop();
                    StandInHouse.freshStore();
                }
            }
        };
    }
}
