/*
 * Shows a list of controller categories, one row per map entry, with each map meant to hold a
 * single title mapped to a SparseArray whose key 0 holds the normal controllers and key 1 the
 * stopped ones. Each row shows the title with the total controller count, a three-column grid of
 * normal controllers, and a separate area for stopped controllers that appears only when that list
 * is not empty. Clicking the title shows or hides both areas, and the switch button shows or hides
 * just the stopped grid. The nested grids get their adapters and layout managers on first bind and
 * reuse them after that.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.ControllerBean;
import com.elravo.phone.R;
import app.base.BaseListAdapter;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CategoryAdapter extends BaseListAdapter<Map<String, SparseArray<List<ControllerBean>>>> {


    public CategoryAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the map's hashCode, so two rows with equal maps get the same id.
        return getData().get(position).hashCode();
    }

    public final class CategoryViewHolder extends BaseViewHolder2 {

        private final TextView titleView;
        private final RecyclerView normalRecycler;
        private final View stopLayout;
        private final View switchButton;
        private final RecyclerView stopRecycler;

        private CategoryViewHolder() {
            // The title starts selected because both controller areas start out visible, and the
            // title click handler flips between the two states.
            super(R.layout.item_controller_sort);
            titleView = findViewById(R.id.tv_category);
            titleView.setSelected(true);
            normalRecycler = findViewById(R.id.normal_recycler_view);
            stopLayout = findViewById(R.id.stop_controller_layout);
            switchButton = findViewById(R.id.btn_switch_stop_controller);
            stopRecycler = findViewById(R.id.stop_recycler_view);
            // The button keeps its own stopped grid in its tag, so the one shared toggleListener
            // knows which view to show or hide.
            switchButton.setTag(stopRecycler);
            // toggleListener belongs to the outer adapter and already holds its value here,
            // because holders are only made through onCreateViewHolder on a finished adapter.
            switchButton.setOnClickListener(toggleListener);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        normalRecycler.setVisibility(View.VISIBLE);
                        stopLayout.setVisibility(View.VISIBLE);
                    } else {
                        normalRecycler.setVisibility(View.GONE);
                        stopLayout.setVisibility(View.GONE);
                    }
                }
            });

        }

        @Override
        public void bind(int position) {
            Map<String, SparseArray<List<ControllerBean>>> map = CategoryAdapter.this.getItem(position);
            Set<String> keys = map.keySet();
            SparseArray<List<ControllerBean>> sortData = null;
            String sortTitle = null;
            // After this loop the title and lists come from the last key in the map; with a
            // single-entry map that is its only entry.
            for (String next : keys) {
                sortTitle = next;
                sortData = map.get(sortTitle);
            }
            List<ControllerBean> normalData = null;
            List<ControllerBean> stopData = null;
            if (sortData != null) {
                normalData = sortData.get(0);
                stopData = sortData.get(1);
            }
            int deviceCount = normalData.size() + stopData.size();
            // The count includes both lists, so 4 normal and 2 stopped controllers show as
            // "Title(6)".
            titleView.setText(sortTitle + "(" + deviceCount + ")");

            ControllerAdapter2 mNormalAdapter = (ControllerAdapter2) normalRecycler.getAdapter();
            // A recycled row already has its adapter and grid layout, so only the first bind
            // creates them.
            if (mNormalAdapter == null) {
                mNormalAdapter = new ControllerAdapter2(CategoryAdapter.this.getContext());
                normalRecycler.setAdapter(mNormalAdapter);
                LinearLayoutManager normalLinearlayoutManager = new GridLayoutManager(CategoryAdapter.this.getContext(), 3);
                normalLinearlayoutManager.setOrientation(RecyclerView.VERTICAL);
                normalRecycler.setLayoutManager(normalLinearlayoutManager);
            }

            mNormalAdapter.setData(normalData);
            // Every bind opens the row again, so a row the user collapsed comes back expanded once
            // it is reused.
            titleView.setSelected(true);
            normalRecycler.setVisibility(View.VISIBLE);

            // With no stopped controllers the whole stopped area is hidden and its grid is neither
            // created nor filled.
            if (stopData.size() == 0) {
                stopLayout.setVisibility(View.GONE);
            } else {
                stopLayout.setVisibility(View.VISIBLE);
                ControllerAdapter2 mStopAdapter = (ControllerAdapter2) stopRecycler.getAdapter();
                if (mStopAdapter == null) {
                    mStopAdapter = new ControllerAdapter2(CategoryAdapter.this.getContext());
                    stopRecycler.setAdapter(mStopAdapter);
                    LinearLayoutManager stopLinearlayoutManager = new GridLayoutManager(CategoryAdapter.this.getContext(), 3);
                    stopLinearlayoutManager.setOrientation(RecyclerView.VERTICAL);
                    stopRecycler.setLayoutManager(stopLinearlayoutManager);
                }
                mStopAdapter.setData(stopData);
            }
        }
    }

    /**
     * Shared by the switch buttons of all rows; it flips the button's selected state and shows the
     * view stored in the tag when selected, or hides it when not.
     */
    private View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());
            View vv = (View) v.getTag();
            if (v.isSelected() == true) {
                vv.setVisibility(View.VISIBLE);
            } else {
                vv.setVisibility(View.GONE);
            }
        }
    };

}
