/*
 * Shows recommended scenes as rows with a name, a description and a background image chosen by
 * resource name. Each bind looks up the scene's small-image name among the app's mipmap resources.
 * Rows with no matching resource keep whatever background they already had.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseListAdapter;
import com.elravo.phone.R;
import com.elravo.phone.bean.RecommendSceneBean;

import java.util.List;

public final class RecommendSceneAdapter extends BaseListAdapter<RecommendSceneBean> {

    public RecommendSceneAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setData(@Nullable List<RecommendSceneBean> data) {
        super.setData(data);
    }

    @NonNull
    @Override
    public RecommendSceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendSceneViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // The id is the element's hashCode widened to long, so whether rows share an id depends on
        // the bean's hashCode.
        return getData().get(position).hashCode();
    }

    public final class RecommendSceneViewHolder extends BaseViewHolder2 {

        private final TextView nameView;

        private final TextView descriptionView;

        private RecommendSceneViewHolder() {
            super(R.layout.item_recommend_scene);
            nameView = (TextView) findViewById(R.id.tv_scene_name);
            descriptionView = (TextView) findViewById(R.id.tv_describe);
        }

        @Override
        public void bind(int position) {
            RecommendSceneBean booking = getItem(position);
            nameView.setText(booking.getName());
            descriptionView.setText(booking.getDescription());
            String smallImage = booking.getSmallImage();
            // getIdentifier returns 0 when no mipmap has that name, and the background is then
            // left alone. A recycled row may therefore still show the previous scene's image.
            int id = getContext().getResources().getIdentifier(smallImage, "mipmap", getContext().getPackageName());
            if (id != 0) {
                itemView.setBackgroundResource(id);
            }

        }


    }

}
