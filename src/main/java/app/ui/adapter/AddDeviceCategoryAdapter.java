/*
 * Shows device categories as rows, each with the category name and a nested two-column grid of
 * that category's network-configuration methods drawn by AddDeviceAdapter. A tap in any nested
 * grid is turned into the DeviceConfigNetworkBean at the tapped position and passed to the one
 * listener registered on this outer adapter, so callers handle every inner selection in one place.
 * Each row holder builds its inner adapter once and reuses it on later binds, only replacing its
 * data.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import app.base.BaseListAdapter;

import com.elravo.phone.R;
import com.elravo.phone.bean.AddDeviceBean;

public final class AddDeviceCategoryAdapter extends BaseListAdapter<AddDeviceBean> {

    private OnItemClickListener listener;

    public AddDeviceCategoryAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public long getItemId(int i) {
        // The id is the hashCode of the bean at that position, so beans with equal hash codes get
        // the same id.
        return getData().get(i).hashCode();
    }


    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CategoryViewHolder();
    }

    public final class CategoryViewHolder extends BaseViewHolder2  {

        private final TextView nameView;
        private final RecyclerView networkRecyclerView;

        private CategoryViewHolder() {
            super(R.layout.item_add_device_category);
            nameView = findViewById(R.id.tv_device_type_name);
            networkRecyclerView = findViewById(R.id.recycler_view);
        }

        @Override
        public void bind(int i) {
            AddDeviceBean addDeviceBean = getItem(i);
            nameView.setText(addDeviceBean.getProductClassName());

            AddDeviceAdapter networkAdapter =
                    (AddDeviceAdapter) networkRecyclerView.getAdapter();
            // A recycled holder already carries its inner adapter and layout manager, so they are
            // built only on the first bind and later binds just swap the data.
            if (networkAdapter == null) {
                networkAdapter = new AddDeviceAdapter(getContext());
                networkRecyclerView.setAdapter(networkAdapter);
                // Two spans with vertical orientation lay the methods out in two columns that grow
                // downward.
                GridLayoutManager linearLayout = new GridLayoutManager(getContext(), 2);
                linearLayout.setOrientation(RecyclerView.VERTICAL);
                networkRecyclerView.setLayoutManager(linearLayout);
            }
            networkAdapter.setData(addDeviceBean.getDistributionNetworkMethods());
            // The listener is replaced on every bind; it reads the item from the clicked
            // RecyclerView's own adapter at click time, so it sees whatever data was bound last.
            networkAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View view, int i) {
                    // With no outer listener set, taps in the inner grid are ignored.
                    if (AddDeviceCategoryAdapter.this.listener != null) {
                        AddDeviceAdapter adapter = (AddDeviceAdapter) recyclerView.getAdapter();
                        AddDeviceBean.DeviceConfigNetworkBean deviceConfigNetworkBean = adapter.getItem(i);
                        listener.onItemClick(deviceConfigNetworkBean);
                    }

                }
            });

        }
    }



    public interface OnItemClickListener {
        void onItemClick(AddDeviceBean.DeviceConfigNetworkBean item);
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.listener = listener;
    }
}
