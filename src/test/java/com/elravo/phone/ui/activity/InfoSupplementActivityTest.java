/*
 * Checks that InfoSupplementActivity asks for both location permissions when it opens and starts
 * LocationService only after they are granted.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elravo.phone.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoSupplementActivityTest {

    /**
     * The order matters, because assertArrayEquals compares the requested names position by
     * position.
     */
    private static final String[] LOCATION = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    /** getLocation is @PermissionCheck and woven: the form asks for both location permissions and starts LocationService only once they are granted. */
    @Test
    public void locatesOnlyWithTheLocationPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        InfoSupplementActivity activity = Robolectric.buildActivity(InfoSupplementActivity.class).setup().get();
        // Idling runs the posted permission request, which Robolectric records as a started
        // activity carrying the names in the platform's REQUEST_PERMISSIONS_NAMES extra.
        shadowOf(Looper.getMainLooper()).idle();

        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(LOCATION, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(LOCATION);
        // getLocation is called again after granting, so this time it takes the granted path and
        // starts the service.
        activity.getLocation();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
    }
}
