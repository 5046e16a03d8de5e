/*
 * Drives the app through a scripted first start under Robolectric and checks the activity it lands
 * on and what the local stores then hold. Each test hands AppStart.walk a comma-separated script
 * of labels to tap and "#view=text" entries to fill. Servers start once for the whole class.
 * Before each test the shared settings and a static linker singleton are reset, so no test depends
 * on another having run first. Two tests pass the devices to be found through the "waiting" system
 * property, which is set before the walk and always cleared after it.
 */
package com.elravo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.data.store.ControllerDBManager;
import app.utils.SpUtils;

import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.HomeActivity;
import com.elravo.phone.ui.activity.ShadowGifInfoHandle;
import com.elravo.phone.ui.activity.SmartControlActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A new account's first start, as the start command walks it (README, "Run"): the agreement, the
 * guide, sign-in by SMS code, the profile, the first house (with the installer's device), then the home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGifInfoHandle.class, AppStart.PhoneWifi.class}) // as the start command has them
public class FirstStartTest {

    // Runs once before any test, so all three walks share one set of servers.
    @BeforeClass
    public static void servers() throws Exception {
        AppStart.servers();
    }

    /**
     * A first start: the settings file an earlier test in this process opened is emptied, and no AP linker holds an
     * earlier test's Wi-Fi.
     */
    @Before
    public void firstStart() throws Exception {
        SpUtils.getDefaultInstance().clear(true);
        // getDeclaredField throws if the field is missing, and the throws clause turns that into a
        // failed setup rather than a silent skip.
        java.lang.reflect.Field linker = com.elravo.confignetwork.hiflying.aplink.v1.ApLinker.class.getDeclaredField("instance");
        // Setting accessible lets the static field be written even when it is not public.
        linker.setAccessible(true);
        // The first null is the target object, which a static field ignores; the second clears the
        // singleton.
        linker.set(null, null);
    }

    @Test
    public void aNewAccountReachesTheHomeOfItsFirstHouse() {
        // The script's account number differs in each test, so the walks don't share one
        // server-side account.
        Activity end = AppStart.walk("OK,Get started,验证码登录,#edit_text=13800000000,我已阅读并同意用户协议和隐私政策,获取验证码,"
                + "#edit_sms_code=sms:13800000000,Deny,Photo,#avatar_male1_layout,Save,District,Save,Next,"
                + "Home name,#edit_text=My Home,Save,Home location,请选择地区,Save,#et_address=1 Main Street,Confirm,客厅,Start", "Hall dimmer:adjustLight");

        // Passing the activity as the message means a failure shows which activity the walk ended
        // on, or "null".
        assertTrue(String.valueOf(end), end instanceof HomeActivity);
        // the installer's device hangs on a controller the app has: the installer's own gateway, none being named
        String controller = app.data.store.DeviceDBManager.getInstance(end).getAllDevicesSorted().get(0).getControllerSerialNo();
        assertEquals("Gateway", ControllerDBManager.getInstance(end).findControllerBySerialNo(controller).getName());
        AppApplication app = AppApplication.getInstance();
        assertEquals(3, app.getLoginBeanValue().getRegistrationProgress());
        // the area wheels open at their default positions (province 10, city 1, district 4, each within its list)
        assertEquals("广东省 深圳市 南山区", app.getLoginBeanValue().getUserInfo().getProvince() + " "
                + app.getLoginBeanValue().getUserInfo().getCity() + " " + app.getLoginBeanValue().getUserInfo().getDistrict());
        assertEquals("My Home", app.getHouseBean().getName());
    }

    /** Two Wi-Fi devices of different products waiting in access-point mode are added one after the other from the start. */
    @Test
    public void twoWifiDevicesAreAddedOneAfterTheOther() {
        // System properties are process-wide, so this one would still be visible to later tests if
        // it were not cleared.
        System.setProperty("waiting", "Hall lamp:0x0001:breaker_light@ap=AC:CF:23:00:11:22,Floor hub:0x1503:floorheating@ap=AC:CF:23:00:33:44");
        Activity end;
        try {
            end = AppStart.walk("OK,Get started,验证码登录,#edit_text=13800000001,我已阅读并同意用户协议和隐私政策,获取验证码,"
                    + "#edit_sms_code=sms:13800000001,Deny,Photo,#avatar_male1_layout,Save,District,Save,Next,"
                    + "Home name,#edit_text=My Home,Save,Home location,请选择地区,Save,#et_address=1 Main Street,Confirm,客厅,Start,"
                    + "Add device,Breaker light controller,Add by Wi-Fi,Steps done,Next,Allow,#edit_text=s3cret-pass,Next,complete,"
                    + "Add,添加设备,Regional gateway,Add by Wi-Fi,Steps done,Next,Next,complete,Me,Controllers", "");
        } finally {
            // Clearing in finally also runs when the walk throws, so no later test sees these
            // devices.
            System.clearProperty("waiting");
        }

        assertTrue(String.valueOf(end), end instanceof SmartControlActivity);
        java.util.List<String> models = new java.util.ArrayList<>();
        // The list keeps the store's order, so the assertion below also checks that the hall lamp
        // was stored before the floor hub.
        ControllerDBManager.getInstance(end).getAllControllers().forEach(controller -> models.add(controller.getProductModel()));
        assertEquals(java.util.Arrays.asList("0x0001", "0x1503"), models);
    }

    /**
     * A later item of the Add device list takes its tap (a scene panel added by its serial number), and "#checkbox[4]"
     * ticks the fourth row of Settings › Opening page: the app starts again on that tab, Intelligent.
     */
    @Test
    public void aLaterAddDeviceItemIsAddedAndTheFourthOpeningPageIsOpenedOnRestart() {
        // Only one device is waiting, so the store should end up with exactly the panel as its
        // first controller.
        System.setProperty("waiting", "Panel:0x0509@sn=PN0509");
        Activity end;
        try {
            end = AppStart.walk("OK,Get started,验证码登录,#edit_text=13800000002,我已阅读并同意用户协议和隐私政策,获取验证码,"
                    + "#edit_sms_code=sms:13800000002,Deny,Photo,#avatar_male1_layout,Save,District,Save,Next,"
                    + "Home name,#edit_text=My Home,Save,Home location,请选择地区,Save,#et_address=1 Main Street,Confirm,客厅,Start,"
                    + "Add device,Scene panel,Serial number add,#edit_text=PN0509,Add,Steps done,Next,complete,"
                    + "Me,Settings,Opening page,#checkbox[4],Save,restart", "");
        } finally {
            System.clearProperty("waiting");
        }

        assertTrue(String.valueOf(end), end instanceof HomeActivity);
        // findFragmentByTag returns null when no fragment has that tag, which would throw here
        // rather than fail the check.
        assertTrue(((HomeActivity) end).getSupportFragmentManager().findFragmentByTag("SmartFragment").isVisible());
        assertEquals("0x0509", ControllerDBManager.getInstance(end).getAllControllers().get(0).getProductModel());
    }
}
