/*
 * Lists scene members with the user's name, nickname and a switch that is on when the member isn't
 * disabled. The switch only shows that state; no change listener is set here.
 */
package app.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.widget.view.SwitchButton;
import com.elravo.api.entity.SceneManagerBean;
import com.elravo.phone.R;

public class SceneMemberAdapter extends BaseQuickAdapter<SceneManagerBean, BaseViewHolder> {

    public SceneMemberAdapter() {
        super(R.layout.private_scene_member_item);

    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, SceneManagerBean sceneManagerBean) {
        baseViewHolder.setText(R.id.nickname, sceneManagerBean.getUserData().getName());
        baseViewHolder.setText(R.id.remarks, sceneManagerBean.getUserData().getNickName());
        SwitchButton switchCompat = baseViewHolder.getView(R.id.btn_switch);
        // The flag is inverted, so a disabled member shows the switch off.
        switchCompat.setChecked(!sceneManagerBean.isIsDisable());
    }


}
