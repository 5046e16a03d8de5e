/*
 * Stores a list of DeviceBindingData in one database text column as JSON, using Gson both ways,
 * for greenDAO. A null list and a null column value map to each other. Nothing else is checked.
 */
package app.device.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.elravo.api.entity.DeviceBindingData;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.List;

/**
 * greenDAO calls this converter for the entity property it is attached to, on every write and read
 * of that property.
 */
public class DeviceBindingListConverter implements PropertyConverter<List<DeviceBindingData>, String> {


    @Override
    public String convertToDatabaseValue(List<DeviceBindingData> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }

    @Override
    public List<DeviceBindingData> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // DeviceBindingData objects instead of generic maps.
            Type listType = new TypeToken<List<DeviceBindingData>>() {
            }.getType();
            return new Gson().fromJson(databaseValue, listType);
        }
    }

}
