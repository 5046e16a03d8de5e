package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.elravo.api.entity.WeatherValueBean;
import com.elravo.phone.bean.WeatherIconBean;
import com.elravo.phone.bean.WeatherTypeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherCachesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyWeatherValueHasItsNameAndIcon() {
        List<WeatherTypeBean> types = WeatherTypeCache.loadWeatherTypes(context);
        assertEquals(5, types.size());
        for (WeatherTypeBean type : types) {
            assertNotEquals(0, context.getResources().getIdentifier(type.getName(), "string", context.getPackageName()));
            for (WeatherValueBean value : type.getValues()) {
                assertNotEquals(0, context.getResources().getIdentifier(value.getName(), "string", context.getPackageName()));
                // The home page shows the icon of the weather code.
                WeatherIconBean icon = WeatherIconCache.findWeatherIcon(context, value.getValue());
                assertNotEquals(0, context.getResources().getIdentifier(icon.getImage(), "mipmap", context.getPackageName()));
            }
        }
        assertNull(WeatherIconCache.findWeatherIcon(context, 99));
    }
}
