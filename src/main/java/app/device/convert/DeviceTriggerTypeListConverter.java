/*
 * Maps a list of DeviceTriggerType to a JSON text column for greenDAO and back with Gson. A null
 * list is stored as a null column and read back as null. Each call builds its own Gson instance.
 */
package app.device.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.elravo.api.entity.DeviceTriggerType;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.List;

public class DeviceTriggerTypeListConverter implements PropertyConverter<List<DeviceTriggerType>, String> {
    @Override
    public String convertToDatabaseValue(List<DeviceTriggerType> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }

    @Override
    public List<DeviceTriggerType> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // Capturing the generic list type lets Gson build DeviceTriggerType elements. A JSON
            // value that does not match this type makes fromJson throw.
            Type listType = new TypeToken<List<DeviceTriggerType>>() {
            }.getType();
            return new Gson().fromJson(databaseValue, listType);
        }
    }


}
