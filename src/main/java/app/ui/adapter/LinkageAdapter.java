/*
 * Lists linkages and keeps a map of selected ones keyed by serial number. In set mode every row
 * shows as checked, with a label saying whether the linkage is enabled or disabled. Otherwise,
 * rows already in the selection are hidden and collapsed to zero size, so only unselected linkages
 * remain visible. updateLinkageStates rebuilds the selection from start/stop records, and
 * addSelectedLinkage and removeSelectedLinkage edit it; each of these redraws the list.
 * getSelectedLinkageList returns the selection in insertion order.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseListAdapter;
import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.LinkageStartStop;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 联动 适配器
 */
public final class LinkageAdapter extends BaseListAdapter<LinkageBean> {

    private int type;
    /**
     * Fixed at construction; bind uses it to choose between the two display modes.
     */
    private boolean isSetMode = false;
    /**
     * A LinkedHashMap keeps insertion order for getSelectedLinkageList and holds each serial
     * number once. A later put replaces the bean but keeps the original position.
     */
    private LinkedHashMap<String, LinkageBean> selectedLinkages = new LinkedHashMap<>();

    public LinkageAdapter(Context context, boolean isSetMode, int type) {
        super(context);
        this.isSetMode = isSetMode;
        this.type = type;
    }

    /**
     * The selection is cleared first, so a null record list or an empty adapter leaves nothing
     * selected, and in those cases no redraw is triggered. Each record is matched to the first
     * item with the same serial number. That item takes the record's disable flag and joins the
     * selection; records with no matching item are dropped.
     */
    public void updateLinkageStates(List<LinkageStartStop> linkageStartStops) {
        selectedLinkages.clear();
        if (linkageStartStops != null) {
            if (getData() != null && getData().size() > 0 ){
                for (LinkageStartStop linkageStartStop : linkageStartStops) {
                        for (LinkageBean linkageBean : getData()) {
                            if (linkageBean.getLinkageSerialNo().equals(linkageStartStop.getLinkageSerialNo())) {
                                linkageBean.setIsDisable(linkageStartStop.isDisable());
                                selectedLinkages.put(linkageBean.getLinkageSerialNo(), linkageBean);
                                break;
                            }
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a new list on each call, in the order serial numbers were first added to the map.
     */
    public List<LinkageBean> getSelectedLinkageList() {
        List<LinkageBean> list = new ArrayList<>();
        for (String startStopSerialNo : selectedLinkages.keySet()) {
            list.add(selectedLinkages.get(startStopSerialNo));
        }
        return list;
    }

    @NonNull
    @Override
    public LinkageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinkageViewHolder();
    }

    /**
     * Adding a serial number that is already present replaces the stored bean but keeps its place
     * in the order.
     */
    public void addSelectedLinkage(LinkageBean linkageBean) {
        selectedLinkages.put(linkageBean.getLinkageSerialNo(),linkageBean);
        notifyDataSetChanged();
    }

    public void removeSelectedLinkage(String linkageSerialNo) {
       selectedLinkages.remove(linkageSerialNo);
        notifyDataSetChanged();
    }

    public final class LinkageViewHolder extends BaseViewHolder2 {

        private final TextView nameView;
        private final TextView startStopView;
        private final TextView checkView;

        private LinkageViewHolder() {
            super(R.layout.item_select_linkage);
            nameView = (TextView) findViewById(R.id.tv_name);
            startStopView = (TextView) findViewById(R.id.tv_start_stop);
            checkView = (TextView) findViewById(R.id.check_view);
        }

        @Override
        public void onClick(View view) {
            LinkageBean linkageBean = (LinkageBean) itemView.getTag();
            super.onClick(view);
        }

        @Override
        public void bind(int position) {
            LinkageBean linkageBean = getItem(position);
            nameView.setText(linkageBean.getName());
            itemView.setTag(getItem(position));
            // In set mode the check mark is always on, and the label text and colour follow the
            // bean's disable flag.
            if (isSetMode) {
                checkView.setSelected(true);
                if (linkageBean.isIsDisable()) {
                    startStopView.setText(getString(R.string.stop_using));
                    startStopView.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor3));
                } else {
                    startStopView.setText(getString(R.string.start_using));
                    startStopView.setTextColor(AppApplication.getInstance().getThemeColor(R.attr.textColor2));
                }
            } else {
                // Outside set mode, presence in the selection decides the row. Selected rows are
                // hidden and shrunk to 0 by 0 so they leave no gap. Unselected rows are restored
                // to full width and wrapped height.
                LinkageBean linkageBeanTemp = selectedLinkages.get(linkageBean.getLinkageSerialNo());
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (linkageBeanTemp != null) {
                    itemView.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    checkView.setSelected(true);
                } else{
                    // Unselected rows have their disable flag reset to false on the bean itself,
                    // not just in the view.
                    linkageBean.setIsDisable(false);
                    layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    itemView.setVisibility(View.VISIBLE);
                    checkView.setSelected(false);
                }
                // The params object was edited in place, so it is set again to request a new
                // layout with the changed size.
                itemView.setLayoutParams(layoutParams);
                // In this mode the start/stop label is hidden whatever the row's state.
                startStopView.setVisibility(View.GONE);
            }
        }


    }

}
