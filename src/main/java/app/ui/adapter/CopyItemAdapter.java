/*
 * Adapter for String items that always reports ten rows. Each row is inflated from the copy_item
 * layout through ItemHolder. Binding does nothing, so every row shows only the layout's static
 * content whatever data the base adapter holds.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elravo.phone.R;

import app.base.BaseListAdapter;

public final class CopyItemAdapter extends BaseListAdapter<String> {

    public CopyItemAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder();
    }

    @Override
    public int getItemCount() {
        return 10;
    }

    public final class ItemHolder extends BaseViewHolder2 {

        private ItemHolder() {
            super(R.layout.copy_item);
        }

        @Override
        public void bind(int position) {

        }
    }
}
