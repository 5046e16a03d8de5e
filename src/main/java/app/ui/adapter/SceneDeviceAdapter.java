/*
 * Lists device groups for a recommended scene as SettingBar rows, each showing a name, a themed
 * icon and a count of selected devices. The application resolves the image name to a theme
 * attribute, and the count is formatted into a string resource.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;
import com.hjq.widget.layout.SettingBar;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.RecommendSceneDeviceBean;

public final class SceneDeviceAdapter extends BaseListAdapter<RecommendSceneDeviceBean> {

    public SceneDeviceAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public SceneDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SceneDeviceViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // The id is the element's hashCode widened to long, so rows collide only when their beans'
        // hashCode values match.
        return getData().get(position).hashCode();
    }

    public final class SceneDeviceViewHolder extends BaseViewHolder2 {

        private final SettingBar settingBar;

        private SceneDeviceViewHolder() {
            super(R.layout.item_recommend_scene_action);
            settingBar = (SettingBar) findViewById(R.id.item_device_action);
        }

        @Override
        public void bind(int position) {
            RecommendSceneDeviceBean booking = getItem(position);
            settingBar.setLeftText(booking.getName());
            // The image name is looked up as an attr resource. A result of 0 means no such
            // attribute, and the left drawable is then not set, so a recycled row keeps its old
            // icon.
            int id = AppApplication.getInstance().getResourceId(booking.getImage(), "attr");
            if (id != 0) {
                settingBar.setLeftDrawable(AppApplication.getInstance().getThemeDrawable(id));
            }
            // The count fills the selected_count_holder format string; for example, 3 yields that
            // template with 3 substituted.
            settingBar.setRightText(getContext().getString(R.string.selected_count_holder, booking.getSelectedDeviceCount()));
        }
    }

}
