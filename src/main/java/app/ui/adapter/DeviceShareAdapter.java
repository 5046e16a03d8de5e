/*
 * Shows share-record rows, one holder per row built from the item_device_share_record layout, with
 * stable ids taken from each record. Each holder caches its views once. On every bind it first
 * resets the recover button, then applies the position rule.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.api.entity.DeviceShareRecord;
import com.elravo.phone.R;

import app.base.BaseListAdapter;
import com.hjq.base.BaseRecyclerAdapter;

/**
 *    desc   : 共享设备记录适配器
 */
public final class DeviceShareAdapter extends BaseListAdapter<DeviceShareRecord> {

    public DeviceShareAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ShareRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShareRecordViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // The id is the record's hashCode, so equal records get equal ids. Ids stay stable only
        // while a listed record's hash does not change.
        return getData().get(position).hashCode();
    }

    public final class ShareRecordViewHolder extends BaseViewHolder2 {

        private final ImageView iconView;
        private final TextView deviceName;
        private final TextView shareTime;
        private final TextView recoverButton;
        private final CharSequence recoverDefaultText;

        ShareRecordViewHolder() {
            super(R.layout.item_device_share_record);
            iconView = findViewById(R.id.icon_share);
            deviceName = findViewById(R.id.tv_device_name);
            shareTime = findViewById(R.id.tv_share_time);
            recoverButton = findViewById(R.id.btn_recover);
            // The layout's own label is saved here so bind can put it back on reused holders.
            recoverDefaultText = recoverButton.getText();
        }

        @Override
        public void bind(int position) {
            // All three button properties are reset first, because a recycled holder may still
            // carry the enabled state, selected state and text it was given at position 2.
            recoverButton.setEnabled(false);
            recoverButton.setSelected(false);
            recoverButton.setText(recoverDefaultText);
            // 仅第三项显示固定时间并启用按钮
            if (position == 2) {
                recoverButton.setSelected(true);
                recoverButton.setText("124:56:24");
                recoverButton.setEnabled(true);
            }
        }
    }
}
