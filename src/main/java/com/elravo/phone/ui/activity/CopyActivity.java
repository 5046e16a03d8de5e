/*
 * Shows the copy_activity layout and nothing else; both the view setup and data setup hooks are
 * empty.
 */
package com.elravo.phone.ui.activity;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

public final class CopyActivity extends AppActivity {

    @Override
    public int getLayoutId() {
        return R.layout.copy_activity;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

}
