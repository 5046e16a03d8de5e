/*
 * Saves a single DeviceState object as a JSON string in a greenDAO column and rebuilds it on read,
 * using Gson. Null on either side maps straight to null. No list is involved, despite the local
 * variable name.
 */
package app.device.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.elravo.api.entity.DeviceState;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.lang.reflect.Type;

public class DeviceStateConverter implements PropertyConverter<DeviceState, String> {
    @Override
    public String convertToDatabaseValue(DeviceState entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }

    @Override
    public DeviceState convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // The TypeToken here wraps the plain DeviceState class. That gives the same result as
            // passing DeviceState.class to fromJson.
            Type listType = new TypeToken<DeviceState>() {
            }.getType();
            return new Gson().fromJson(databaseValue, listType);
        }

    }
}
