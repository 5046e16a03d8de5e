/*
 * Shows the sequencer control layout and looks up its grid view; it sends no requests and adds
 * nothing of its own to the base refresh.
 */
package app.device.control.panel;

import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.ControlDataAirConditionerBean;
import com.elravo.phone.R;

import app.ui.adapter.ModeTabAdapter;
import app.ui.adapter.ModeValueAdapter;

public final class SequencerFragment extends BaseDeviceFragment {

    public static SequencerFragment newInstance() {
        return new SequencerFragment();
    }

    private ControlDataAirConditionerBean acStatusDataBean;
    private ControlDataAirConditionerBean.ControlData acStatusData;
    private String sequencerName;
    private GridView sequencerGrid;
    private RecyclerView sequencerList;
    private ModeTabAdapter sequencerAdapter;
    private ModeValueAdapter sequencerHelper;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sequencer;
    }

    @Override
    public void refreshView() {
        super.refreshView();
    }

    @Override
    public void initView() {
        super.initView();
        // The grid is looked up before refreshView runs, so the view already exists when the
        // refresh starts.
        sequencerGrid = findViewById(R.id.sequecer_gridView);
        refreshView();
    }
}
