/*
 * Outdoor page of HomeActivity that shows a set of buttons and opens one detail screen per button:
 * temperature, humidity, weather, air quality, sunrise and sunset, and location.
 */
package app.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.elravo.phone.R;
import com.elravo.phone.ui.activity.AirQualityActivity;
import com.elravo.phone.ui.activity.HomeActivity;
import com.elravo.phone.ui.activity.HumidityActivity;
import com.elravo.phone.ui.activity.SunriseSunsetActivity;
import com.elravo.phone.ui.activity.TemperatureActivity;
import com.elravo.phone.ui.activity.WeatherActivity;
import com.elravo.phone.ui.activity.map.LocationActivity;

import com.elravo.phone.aop.SingleClick;
import com.elravo.phone.app.BaseFragment2;

/**
 *    desc   : 户外天气
 */
public final class OutdoorFragment extends BaseFragment2<HomeActivity> {
    /**
     * Needs no arguments, so a plain new instance is returned.
     */
    public static OutdoorFragment newInstance() {
        return new OutdoorFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ourdoor_fragment;
    }

    @Override
    public void initView() {
        // Registers this fragment as the click handler for all six buttons; onClick then chooses
        // by view id.
        setOnClickListener(R.id.btn_temperature, R.id.btn_humidity,
                R.id.btn_weather, R.id.btn_pm25,
                R.id.btn_sunrise_sunset, R.id.btn_location);
    }

    @Override
    public void initData() {
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Each registered id maps to one case; an id without a case falls to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.btn_temperature:
                startActivity(new Intent(getContext(), TemperatureActivity.class));
                break;
            case R.id.btn_humidity:
                startActivity(new Intent(getContext(), HumidityActivity.class));
                break;
            case R.id.btn_weather:
                startActivity(new Intent(getContext(), WeatherActivity.class));
                break;
            case R.id.btn_pm25:
                startActivity(new Intent(getContext(), AirQualityActivity.class));
                break;
            case R.id.btn_sunrise_sunset:
                startActivity(new Intent(getContext(), SunriseSunsetActivity.class));
                break;
            case R.id.btn_location:
                // Location opens through LocationActivity.start with the attached activity, a null
                // argument and the value 2, rather than through a plain Intent.
                LocationActivity.start(getAttachActivity(),null,2);
                break;
            default:
                break;
        }
    }
}
