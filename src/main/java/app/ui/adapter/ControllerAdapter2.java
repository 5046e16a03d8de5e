/*
 * Lists controllers with an icon, name, code number and a status, and opens a page when a row is
 * tapped. All rows share one click listener. bind stores the row's ControllerBean in the row tag,
 * and the listener reads it back on tap. The listener then picks the destination page by comparing
 * the product model string. The status views depend on two inputs: whether the controller is
 * disabled, and its numeric state type.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.api.entity.ControllerBean;
import com.elravo.phone.R;
import com.elravo.phone.ui.activity.ControllerDeviceAcitvity;
import com.elravo.phone.ui.activity.ControllerSettingActivity;
import com.elravo.phone.ui.activity.LLRegionalGatewayActivity;

import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;

public final class ControllerAdapter2 extends BaseListAdapter<ControllerBean> {

    /**
     * A single listener built once per adapter and shared by every holder. It works only after
     * bind has put a ControllerBean in the clicked row's tag, because the cast on the next lines
     * reads that tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ControllerBean controllerBean = (ControllerBean) v.getTag();
            // The product model decides which page handles the controller
            if (controllerBean.getProductModel().equals("0x1503")) {
                LLRegionalGatewayActivity.start(getContext(), controllerBean);
            } else if (controllerBean.getProductModel().equals("0x1005")
                    || controllerBean.getProductModel().equals("0x0509")) {
                ControllerSettingActivity.start(getContext(), controllerBean.getControllerSerialNo());
            } else {
                // This page takes the serial number as text, so it is converted with toString
                // here, unlike the settings call above.
                ControllerDeviceAcitvity.start(getContext(), controllerBean.getControllerSerialNo().toString());
            }
        }
    };

    public ControllerAdapter2(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ControllerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ControllerHolder();
    }

    public final class ControllerHolder extends BaseViewHolder2 {

        private final ImageView iconView;
        private final TextView nameView;
        private final TextView codeNoView;
        private final ImageView statusIconView;
        private final TextView statusTextView;

        private ControllerHolder() {
            super(R.layout.item_controller_sub);
            iconView = findViewById(R.id.icon_controller);
            nameView = findViewById(R.id.tv_controller_name);
            codeNoView = findViewById(R.id.tv_controller_id);
            statusIconView = findViewById(R.id.icon_controller_status);
            statusTextView = findViewById(R.id.tv_controller_status);

            // Attached once, when the holder is created. The listener does not know the row's
            // controller; it relies on the tag written in bind.
            itemView.setOnClickListener(clickListener);
        }

        @Override
        public void bind(int position) {
            ControllerBean controllerBean = getItem(position);

            // Holders are recycled, so the tag must be rewritten on every bind. Otherwise a tap
            // would open the controller the holder showed before.
            itemView.setTag(controllerBean);

            // A disabled controller hides both status views whatever its state type, and the
            // switch below is skipped.
            if (controllerBean.isIsDisable()) {
                statusTextView.setVisibility(View.INVISIBLE);
                statusIconView.setVisibility(View.INVISIBLE);
            } else {
                statusIconView.setVisibility(View.VISIBLE);
                // State 1 (normal) enables both views and hides the text. States 2 (fault) and 0
                // (offline) disable both and show the text. Any other value matches no case, so
                // the text, the enabled flags and the text visibility keep what the recycled
                // holder last had; only the icon is made visible.
                switch (controllerBean.getStateType()) {
                    case 1:
                        statusTextView.setText(R.string.normal);

                        statusTextView.setEnabled(true);
                        statusIconView.setEnabled(true);

                        statusTextView.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        statusTextView.setText(R.string.fault);

                        statusTextView.setEnabled(false);
                        statusIconView.setEnabled(false);

                        statusTextView.setVisibility(View.VISIBLE);
                        break;
                    // Same visual result as a fault (both views disabled, text shown), with only
                    // the string differing.
                    case 0:
                        statusTextView.setText(R.string.offline);

                        statusTextView.setEnabled(false);
                        statusTextView.setVisibility(View.VISIBLE);

                        statusIconView.setEnabled(false);
                        break;
                }
            }

            ImageLoader.with(iconView)
                    .load(controllerBean.getImageUrl())
                    .into(iconView);

            // Name and code number are set on every path, including for disabled controllers.
            nameView.setText(controllerBean.getName());
            codeNoView.setText(controllerBean.getCodeNo());
        }
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the hashCode of the item at this position.
        return getData().get(position).hashCode();
    }
}
