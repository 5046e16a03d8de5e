/*
 * Turns a list of DeviceCustomKeyBean into a JSON string for one greenDAO column and back again,
 * with Gson. A null on either side passes through as null. A new Gson is made on each call and
 * nothing is shared.
 */
package app.device.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.elravo.api.entity.DeviceCustomKeyBean;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.List;

public class DeviceCustomKeyListConverter implements PropertyConverter<List<DeviceCustomKeyBean>, String> {


    @Override
    public String convertToDatabaseValue(List<DeviceCustomKeyBean> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            // An empty list is written as "[]", not as null, so reading it back gives an empty
            // list.
            return new Gson().toJson(entityProperty);
        }
    }

    @Override
    public List<DeviceCustomKeyBean> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // The TypeToken keeps the full List<DeviceCustomKeyBean> type at runtime. Without it,
            // Gson would return untyped elements.
            Type listType = new TypeToken<List<DeviceCustomKeyBean>>() {
            }.getType();
            return new Gson().fromJson(databaseValue, listType);
        }
    }

}
