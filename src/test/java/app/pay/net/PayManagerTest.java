/*
 * Pays an order string through PayManager on a fresh Activity and records every PayListener
 * callback into one list. It then waits with SignedInHouse.waitFor until something arrives.
 * Comparing the whole list with ["cancel"] also shows that no other callback had arrived by then.
 */
package app.pay.net;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.sdk.hope.callback.PayListener;

import com.elravo.phone.ui.activity.SignedInHouse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /** Alipay's stand-in leaves every order unpaid: the payer hears "cancel", never "success". */
    @Test
    public void anUnpaidOrderEndsAsCancelled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // The order string is passed on as given; only the outcome reaching the listener is
        // checked.
        PayManager.getInstance().payWithOrderString(activity, "app_id=1&biz_content=order-7", new PayListener() {
            @Override
            public void onSuccess(String result) {
                heard.add(result);
            }

            @Override
            public void onConfirm(String result) {
                heard.add(result);
            }

            @Override
            public void onCancel(String result) {
                heard.add(result);
            }

            @Override
            public void onFailure(String result) {
                heard.add(result);
            }
        });
        // The payment answers asynchronously, so the list is checked only after waitFor sees it
        // non-empty.
        SignedInHouse.waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("cancel"), heard);
    }
}
