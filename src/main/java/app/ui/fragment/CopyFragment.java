/*
 * Fragment that only supplies the copy_fragment layout for a CopyActivity host; its view and data
 * setup hooks do nothing.
 */
package app.ui.fragment;

import com.elravo.phone.R;
import com.elravo.phone.ui.activity.CopyActivity;

import app.base.BaseFragment;

public final class CopyFragment extends BaseFragment<CopyActivity> {

    public static CopyFragment newInstance() {
        return new CopyFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.copy_fragment;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
