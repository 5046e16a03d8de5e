/*
 * Checks AutomationTaskUtils.getTriggerTextRes(kind, state) against the string resource each pair
 * should map to, with 0 meaning no wording.
 */
package app.device.condition.display;

import static org.junit.Assert.assertEquals;

import com.elravo.phone.R;

import org.junit.Test;

/** How a sensor's trigger state is worded on the device list and in conditions. */
public class AutomationTaskUtilsTest {

    @Test
    public void triggerStatesAreWordedBySensorKind() {
        assertEquals(R.string.somebody, AutomationTaskUtils.getTriggerTextRes(10, 1));
        assertEquals(R.string.nobody, AutomationTaskUtils.getTriggerTextRes(24, 0));
        assertEquals(R.string.opendoor, AutomationTaskUtils.getTriggerTextRes(16, 1));
        assertEquals(R.string.closedoor, AutomationTaskUtils.getTriggerTextRes(16, 0));
        assertEquals(R.string.linkage_trigger, AutomationTaskUtils.getTriggerTextRes(18, 1));
        assertEquals(R.string.linkage_normal, AutomationTaskUtils.getTriggerTextRes(20, 0));
        // An unknown state of a known kind has no wording.
        assertEquals(0, AutomationTaskUtils.getTriggerTextRes(16, 2));
        // A kind outside the listed sensor kinds has no wording, even for state 1.
        assertEquals(0, AutomationTaskUtils.getTriggerTextRes(5, 1));
    }
}
