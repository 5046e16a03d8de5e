/*
 * Shows the steps for adding a device as a vertical timeline. Each row shows the step title, an
 * optional introduction, and an icon loaded from a fixed remote path plus the step's logo name.
 * The lines above and below the icon are hidden at the ends, so the steps read as one joined line.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elravo.phone.R;
import com.elravo.phone.bean.AddDeviceMethodBean;
import app.base.BaseListAdapter;
import com.elravo.phone.glide.ImageLoader;

public final class LinkStepAdapter extends BaseListAdapter<AddDeviceMethodBean.LinkStepsBean> {

    public LinkStepAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public LinkStepViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinkStepViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the step bean's hashCode, so equal beans share an id.
        return getData().get(position).hashCode();
    }

    public final class LinkStepViewHolder extends BaseViewHolder2 {

        private final View topLine;
        private final View bottomLine;
        private final TextView stepNameView;
        private final TextView introduceView;
        private final ImageView iconView;

        private LinkStepViewHolder() {
            super(R.layout.item_add_step);
            topLine = findViewById(R.id.top_line);
            bottomLine = findViewById(R.id.bottom_line);
            stepNameView = findViewById(R.id.tv_step_name);
            introduceView = findViewById(R.id.tv_introduce);
            iconView = findViewById(R.id.icon_step);
        }

        @Override
        public void bind(int position) {
            AddDeviceMethodBean.LinkStepsBean linkStepsBean = LinkStepAdapter.this.getItem(position);
            stepNameView.setText(linkStepsBean.getTitle());

            // A step with no introduction hides that text so the row takes less space.
            if (TextUtils.isEmpty(linkStepsBean.getIntroduce())) {
                introduceView.setVisibility(View.GONE);
            } else {
                introduceView.setVisibility(View.VISIBLE);
                introduceView.setText(linkStepsBean.getIntroduce());
            }
            // A transparent placeholder and error drawable leave the icon area blank while loading
            // and when a logo fails to load.
            ImageLoader.with(iconView)
                    .load("https://assets.example/production/app/images/icon/" +
                            linkStepsBean.getLogo())
                    .placeholder(new ColorDrawable(Color.TRANSPARENT))
                    .error(new ColorDrawable(Color.TRANSPARENT))
                    .into(iconView);

            // With three steps, step 0 has no top line, step 2 has no bottom line, and step 1 has
            // both; a single step takes the first branch and keeps its bottom line.
            if (position == 0) {
                topLine.setVisibility(View.GONE);
                bottomLine.setVisibility(View.VISIBLE);
            } else if (position == LinkStepAdapter.this.getData().size() - 1) {
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            }
        }

    }

}
