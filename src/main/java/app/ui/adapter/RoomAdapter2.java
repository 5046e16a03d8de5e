/*
 * Shows a list of room names, one TextView per row, each bound straight from the String at its
 * position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.phone.R;
import app.base.BaseListAdapter;

public final class RoomAdapter2 extends BaseListAdapter<String> {

    public RoomAdapter2(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomViewHolder();
    }

    public final class RoomViewHolder extends BaseViewHolder2 {
        private final TextView roomNameView;

        private RoomViewHolder() {
            super(R.layout.room_demo_item);

            roomNameView = findViewById(R.id.tv_room);
        }

        @Override
        public void bind(int position) {
            // The text is the room name string at this position, with no formatting.
            roomNameView.setText(RoomAdapter2.this.getItem(position));
        }
    }
}
