/*
 * Checks the electricity price page: switching to time-of-use stages, deleting and renumbering
 * stages, refusing prices that are zero or not numbers, and setting a stage's end hour. Each test
 * opens the page and waits until the private priceBean field holds the house's price from the
 * server, which is found by reflection. The page's view tree is then laid out so list rows and
 * dialogs can be clicked. Prices are typed through whatever dialog opened last, and saving from
 * the title bar finishes the page. Reopening the page reloads the saved stages from the server.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.elravo.api.entity.ElecPriceBean;
import com.elravo.phone.R;
import com.elravo.phone.widget.EditTextLayout;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnergyDillActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Whether the page holds the house's price from the server (the one it makes itself names no house). */
    static boolean priceLoaded(EnergyDillActivity bill) {
        // Reads the page's private field by reflection; a renamed or missing field becomes an
        // AssertionError, so the test fails instead of waiting forever.
        try {
            java.lang.reflect.Field price = EnergyDillActivity.class.getDeclaredField("priceBean");
            price.setAccessible(true);
            // The page's own default price has no house serial number, so a non-null one means the
            // server's copy has arrived.
            return ((ElecPriceBean) price.get(bill)).houseSerialNo != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The bill page once the house's price has come from the server. */
    private static EnergyDillActivity open() throws InterruptedException {
        EnergyDillActivity bill = Robolectric.buildActivity(EnergyDillActivity.class).setup().get();
        SignedInHouse.waitFor(() -> priceLoaded(bill));
        SignedInHouse.lay(bill.getWindow().getDecorView());
        return bill;
    }

    /**
     * Precondition: the price dialog must be the latest one shown. The text is typed into its edit
     * field and then saved.
     */
    private static void typePrice(String price) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditTextLayout) dialog.findViewById(R.id.edit_name)).getEditText().setText(price);
        dialog.findViewById(R.id.btn_save).performClick();
    }

    /**
     * Time of use: stages added after the first two can be deleted and the later ones move up a
     * section; a price of 0, or text that is no number, is refused; the stages are kept as saved.
     */
    @Test
    public void timeOfUseStagesRenumberRefuseAZeroPriceAndAreKept() throws Exception {
        SignedInHouse.withHouse(server, "13800000045", "Home", "1");
        EnergyDillActivity bill = open();
        // Switches the page to time-of-use pricing, which lists stages.
        bill.findViewById(R.id.checkbox_2).performClick();
        // The page starts with two fixed stages, so two additions make four; deleting the third
        // later leaves three.
        bill.findViewById(R.id.add_dill_item_btn).performClick();
        bill.findViewById(R.id.add_dill_item_btn).performClick();
        RecyclerView list = bill.findViewById(R.id.list);
        // A RecyclerView only creates child rows once it is measured and laid out, so without this
        // getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The second row is one of the first two stages, which cannot be deleted, so its delete
        // icon is invisible.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.delete).getVisibility());
        list.getChildAt(2).findViewById(R.id.delete).performClick();

        // Laid out again so the children match the list after the delete.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.bill).performClick();
        // "." is not a number and gets the same refusal toast as 0.
        typePrice(".");
        assertEquals("电价不能小于或等于0", ShadowToast.getTextOfLatestToast());
        // Resets the toast record, so the next check sees a new toast and not the one left from
        // "."
        ShadowToast.reset();
        typePrice("0");
        assertEquals("电价不能小于或等于0", ShadowToast.getTextOfLatestToast());
        // Both refused entries leave the first stage's price at its starting 0.
        assertEquals(0f, bill.stageAdapter.getData().get(0).price, 0f);
        typePrice("0.8");
        bill.onRightClick(null);
        SignedInHouse.waitFor(bill::isFinishing);

        EnergyDillActivity again = open();
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_2)).isChecked());
        List<ElecPriceBean.StageConfigurationBean> stages = again.stageAdapter.getData();
        assertEquals(3, stages.size());
        // The old fourth stage moved up into third place and was renumbered to section 3.
        assertEquals(3, stages.get(2).section);
        assertEquals(0.8f, stages.get(0).price, 0.001f);
    }

    /** A stage's period is set on the hour and minute wheels and saved. */
    @Test
    public void aStageTakesThePeriodSetOnItsWheels() throws Exception {
        SignedInHouse.withHouse(server, "13800000145", "Home", "1");
        EnergyDillActivity bill = open();
        bill.findViewById(R.id.checkbox_2).performClick();
        RecyclerView list = bill.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.time).performClick();
        // Finds the dialog holding the third wheel; its item 18 becomes the stage's end hour.
        Dialog sheet = SignedInHouse.dialogHolding(R.id.options3);
        ((WheelView) sheet.findViewById(R.id.options3)).setCurrentItem(18);
        sheet.findViewById(R.id.btn_save).performClick();
        assertEquals(18, bill.stageAdapter.getData().get(0).endtHour);
    }
}
