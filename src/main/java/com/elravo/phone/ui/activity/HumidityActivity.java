package com.elravo.phone.ui.activity;

import com.elravo.phone.R;

/** The humidity condition of a linkage (condition type 3), edited on the temperature screen with humidity's unit, icon, name and titles. */
public final class HumidityActivity extends TemperatureActivity {
    {
        conditionType = 3;
        unit = "%";
        imageUrl = "icon_intelligent_environment_humidity";
        briefing = "湿度";
        stateName = "humidity";
        indoorTitle = R.string.indoor_humidity;
        outdoorTitle = R.string.outdoor_humidity;
    }
}
