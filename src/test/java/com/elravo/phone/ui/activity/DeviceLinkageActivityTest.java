/*
 * Checks a device's linkage page and its empty scene and linkage pages under Robolectric against
 * the stub server. The first test creates a linkage through the HTTP API with a task pointing at
 * the device. It opens DeviceLinkageActivity with the device's serial number, turns the linkage
 * off with its row switch, and reads the linkage back from the server to see it disabled. The
 * second test opens both pages for a device with nothing set and expects each page's own empty
 * message.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.HouseBean;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A device's own linkages: listed on its page, and switched off there; with none, its scene and linkage pages say so. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkageActivityTest {

    /**
     * Each test gets a fresh server, so each one signs in and creates its own house.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void listsAndSwitchesOffTheDevicesLinkage() throws Exception {
        HouseBean house = SignedInHouse.withHouse(server, "12600000001", "新家");
        String device = server.addDevice(house.getHouseSerialNo(), "", "客厅灯", "light");
        LinkageBean linkage = new LinkageBean();
        linkage.setName("回家开灯");
        linkage.setHouseSerialNo(house.getHouseSerialNo());
        LinkageBean.LinkageTask task = new LinkageBean.LinkageTask();
        // The task's device serial number is what ties this linkage to the device whose page is
        // opened below.
        task.setTaskType(1);
        task.setDeviceSerialNo(device);
        linkage.setLinkageTasks(Collections.singletonList(task));
        SignedInHouse.Reply<HttpData<LinkageBean>> created = new SignedInHouse.Reply<HttpData<LinkageBean>>() {};
        LLHttpManager.linkageCreate(new ApplicationLifecycle(), linkage, created);
        // The serial number from the create reply is kept so the linkage can be read back after
        // the switch.
        String linkageSerialNo = created.await().getData().getLinkageSerialNo();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceLinkageActivity.class).putExtra("serialNo", device);
        DeviceLinkageActivity activity = Robolectric.buildActivity(DeviceLinkageActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.linkage_recycler_view);
        // The list fills asynchronously; a count of 1 means only the linkage made above is listed.
        SignedInHouse.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Measuring with specs of 0 and then laying out at full size makes the layout manager
        // create row 0. Without it, findViewByPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        // The row's switch sends the disable request for this linkage.
        row.findViewById(R.id.btn_switch).performClick();

        // The success toast shows only after the reply is handled, so the read-back below sees the
        // change.
        SignedInHouse.waitFor(() -> activity.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
        SignedInHouse.Reply<HttpData<LinkageBean>> read = new SignedInHouse.Reply<HttpData<LinkageBean>>() {};
        LLHttpManager.getLinkage(new ApplicationLifecycle(), linkageSerialNo, read);
        // The server now marks the linkage disabled.
        assertTrue(read.await().getData().isIsDisable());
        // A disabled linkage stays listed instead of being removed from the page.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aDeviceInNoSceneAndNoLinkageSaysSo() throws Exception {
        HouseBean house = SignedInHouse.withHouse(server, "12600000002", "新家");
        String device = server.addDevice(house.getHouseSerialNo(), "", "客厅灯", "light");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceLinkageActivity.class).putExtra("serialNo", device);
        DeviceLinkageActivity linkages = Robolectric.buildActivity(DeviceLinkageActivity.class, intent).setup().get();
        // A copy of the intent pointed at DeviceSceneActivity, so both pages get the same serialNo
        // extra.
        DeviceSceneActivity scenes = Robolectric.buildActivity(DeviceSceneActivity.class, new Intent(intent).setClass(linkages, DeviceSceneActivity.class)).setup().get();
        for (android.app.Activity page : new android.app.Activity[]{linkages, scenes}) {
            android.view.ViewGroup empty = page.findViewById(R.id.ll_Noequipment);
            // Each page shows its empty view only after its own request returns with nothing.
            SignedInHouse.waitFor(() -> empty.getVisibility() == View.VISIBLE);
            // The scene page expects no_set_scene and the linkage page expects
            // ui_linkages_not_set.
            assertEquals(page.getString(page == scenes ? R.string.no_set_scene : R.string.ui_linkages_not_set),
                    ((android.widget.TextView) empty.getChildAt(0)).getText().toString());
        }
    }
}
