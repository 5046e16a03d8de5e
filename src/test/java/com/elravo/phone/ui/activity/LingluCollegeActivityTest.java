package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elravo.phone.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LingluCollegeActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The mine tab's college row opens the college page with its contacts. */
    @Test
    public void theMineTabsCollegeRowOpensTheCollege() throws Exception {
        HomeActivity home = SignedInHouse.mineTab(server, "13800000042");
        home.findViewById(R.id.ling_lu_school).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LingluCollegeActivity.class.getName(), next.getComponent().getClassName());

        LingluCollegeActivity college = Robolectric.buildActivity(LingluCollegeActivity.class, next).setup().get();
        assertEquals(college.getString(R.string.college_email), ((TextView) college.findViewById(R.id.tv_email)).getText().toString());
    }

    /** The mine tab's service row opens the service centre's page, on the host the elravo.h5.url setting names. */
    @Test
    public void theMineTabsServiceRowOpensTheServicePage() throws Exception {
        System.setProperty("elravo.h5.url", "http://127.0.0.1:9/");
        try {
            HomeActivity home = SignedInHouse.mineTab(server, "13800000043");
            home.findViewById(R.id.service_center).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(true, next.getStringExtra("url").startsWith("http://127.0.0.1:9/#/?token="));
        } finally {
            System.clearProperty("elravo.h5.url");
        }
    }
}
