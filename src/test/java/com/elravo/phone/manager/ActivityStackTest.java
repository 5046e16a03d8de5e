package com.elravo.phone.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    public static class FirstStep extends Activity {}

    public static class SecondStep extends Activity {}

    @Test
    public void finishesTheScreensOfOneClassOrAll() {
        // The application registers the stack, so screens are followed from their creation on.
        Activity first = Robolectric.buildActivity(FirstStep.class).setup().get();
        Activity second = Robolectric.buildActivity(SecondStep.class).setup().get();
        Activity third = Robolectric.buildActivity(SecondStep.class).setup().get();
        assertSame(third, ActivityStack.getInstance().getTopActivity());

        ActivityStack.getInstance().finishActivity(SecondStep.class);
        assertFalse(first.isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(third.isFinishing());

        ActivityStack.getInstance().finishAllActivities();
        assertTrue(first.isFinishing());
    }
}
