/*
 * Lists rooms as single text rows. Each item is a raw map: its "name" entry heads the row, and its
 * "data" entry, a list of SceneAutoCreateInfo, adds one line per scene with a mark that mark picks
 * from the scene's state.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.api.entity.SceneAutoCreateInfo;

import java.util.List;
import java.util.Map;

import app.base.BaseListAdapter;

/**
 * The rooms whose preset scenes are being created, one row each: the room's name, then each
 * scene with its state (2 in progress "…", 1 created "✓", 3 failed "✗", others not yet sent).
 */
public final class SceneAutoCreateAdapter extends BaseListAdapter<Map> {

    public SceneAutoCreateAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomViewHolder();
    }

    public final class RoomViewHolder extends BaseViewHolder2 {

        private final TextView label;

        private RoomViewHolder() {
            super(android.R.layout.simple_list_item_1); // Android's one-line row
            label = findViewById(android.R.id.text1);
        }

        @Override
        public void bind(int position) {
            Map room = getItem(position);
            // String.valueOf turns a missing name into the text "null".
            StringBuilder text = new StringBuilder(String.valueOf(room.get("name")));
            // Unchecked cast: a "data" value that is not a List fails here with a
            // ClassCastException.
            List<SceneAutoCreateInfo> scenes = (List<SceneAutoCreateInfo>) room.get("data");
            if (scenes != null) {
                for (SceneAutoCreateInfo scene : scenes) {
                    // Example: a room "Hall" with scene Light at state 1 and scene Fan at state 2
                    // shows "Hall", "Light ✓" and "Fan …" on three lines.
                    text.append('\n').append(scene.getSceneName()).append(' ').append(mark(scene.getState()));
                }
            }
            label.setText(text);
        }
    }

    private static String mark(int state) {
        switch (state) {
            case 1:
                return "✓";
            case 2:
                return "…";
            case 3:
                return "✗";
            default:
                // Any state other than 1, 2 or 3 gets no mark, which leaves only a trailing space
                // after the scene name.
                return "";
        }
    }
}
