/*
 * Lists raw Map rows for QR binding. Each row shows the "name" and "info" values and a status word
 * derived from "bingingState", all read by those exact string keys.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.phone.R;

import java.util.Map;

import app.base.BaseListAdapter;
import com.hjq.base.BaseRecyclerAdapter;

public class QrBindingAdapter extends BaseListAdapter<Map> {
    public QrBindingAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BindingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BindingViewHolder();
    }

    public final class BindingViewHolder extends BaseViewHolder2 {

        private final TextView keyName, bindingName, bindingState;

        BindingViewHolder() {
            super(R.layout.panel_qr_binging_item);
            keyName = (TextView) findViewById(R.id.key_name);
            bindingName = (TextView) findViewById(R.id.binging_name);
            bindingState = (TextView) findViewById(R.id.binging_state);
        }

        @Override
        public void bind(int position) {
            Map itemData = getItem(position);
            // toString is called directly on the values, so each map needs non-null "name" and
            // "info" entries.
            keyName.setText(itemData.get("name").toString());
            bindingName.setText(itemData.get("info").toString());
            // The state is compared with equals against the Integer values 0, 1 and 2, shown as
            // failed, succeeded and binding. A missing key, any other value, or the same number
            // stored as another type such as Long shows empty text.
            if (itemData.get("bingingState") == null) {
                bindingState.setText("");
            } else if (itemData.get("bingingState").equals(0)) {
                bindingState.setText("失败");
            } else if (itemData.get("bingingState").equals(1)) {
                bindingState.setText("成功");
            } else if (itemData.get("bingingState").equals(2)) {
                bindingState.setText("绑定中");
            } else {
                bindingState.setText("");
            }
        }
    }
}
