/*
 * Lists plain strings, one text row each.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.phone.R;

import app.base.BaseListAdapter;

public final class StatusAdapter extends BaseListAdapter<String> {

    public StatusAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public StatusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StatusHolder();
    }

    public final class StatusHolder extends BaseViewHolder2 {

        private final TextView statusTextView;

        private StatusHolder() {
            super(R.layout.status_item);
            this.statusTextView = findViewById(R.id.tv_status_text);
        }

        @Override
        public void bind(int position) {
            String statusText = getItem(position);
            // The item string is shown exactly as given.
            statusTextView.setText(statusText);
        }
    }
}
