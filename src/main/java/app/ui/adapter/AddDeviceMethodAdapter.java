/*
 * Lists the ways a device can be added, each row showing a themed icon and a label chosen from the
 * bean's product link type.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.AddDeviceMethodBean;

public final class AddDeviceMethodAdapter extends BaseListAdapter<AddDeviceMethodBean> {



    public AddDeviceMethodAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public long getItemId(int i) {
        // The id is the hashCode of the bean at that position, so equal-hash beans share an id.
        return getData().get(i).hashCode();
    }




    @NonNull
    @Override
    public MethodViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MethodViewHolder();
    }

    public final class MethodViewHolder extends BaseViewHolder2  {

        private final ImageView iconView;
        private final TextView methodNameView;

        private MethodViewHolder() {
            super(R.layout.item_add_method);
            iconView = findViewById(R.id.icon_method);
            methodNameView = findViewById(R.id.tv_method_name);
        }

        @Override
        public void bind(int i) {
            AddDeviceMethodBean addDeviceMethodBean = getItem(i);
            // Type 1 shows the serial-number option and type 2 the Wi-Fi option; any other value
            // leaves the icon and text as they were, so a recycled holder keeps what its previous
            // row showed.
            int productLinkType = addDeviceMethodBean.getProductLinkType();
            switch (productLinkType){
                case 1:
                    // The drawable comes from a theme attribute through the application instance,
                    // so it follows the active theme instead of one fixed resource.
                    iconView.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_add_device_serialnumber));
                    methodNameView.setText(R.string.serial_number_add);
                    break;
                case 2:
                    iconView.setImageDrawable(AppApplication.getInstance().getThemeDrawable(R.attr.icon_add_device_wifi));
                    methodNameView.setText(R.string.wifi_add);
                    break;
            }

        }
    }
}
