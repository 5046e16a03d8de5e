/*
 * Lets the user choose between the network service and a local service with its own API and
 * WebSocket URLs, and saves the choice. initData reads the current state from HttpBaseData: with
 * no local URL it selects the network service with empty fields, and otherwise it shows the stored
 * mode and both URLs. The two rows set isNetService and the check marks, and Save writes the mode
 * and both URLs to HttpBaseData and to SpUtils preferences, then closes.
 */
package com.elravo.phone.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elravo.phone.aop.SingleClick;
import app.utils.SpUtils;

import com.elravo.api.http.HttpBaseData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.EditTextLayout;

public class PrivateCloudActivity extends AppActivity {
    private LinearLayout netServiceLayout;
    private LinearLayout localServiceLayout;
    private ImageView netCheck;
    private ImageView localCheck;
    private EditTextLayout apiUrlLayout;
    private EditTextLayout wsUrlLayout;
    /**
     * True when the network service is selected; the two check images always show it and its
     * opposite, and it is saved inverted as the local-service flag.
     */
    private boolean isNetService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_private_cloud;
    }

    @Override
    public void initView() {
        getTitleBar().setRightTitle(R.string.save);
        netServiceLayout = findViewById(R.id.net_serivce);
        localServiceLayout = findViewById(R.id.local_service);
        netCheck = findViewById(R.id.net_check);
        localCheck = findViewById(R.id.local_check);
        apiUrlLayout = findViewById(R.id.edit_api);
        wsUrlLayout = findViewById(R.id.edit_ws);
        setOnClickListener(R.id.net_serivce, R.id.local_service);

    }

    @Override
    public void initData() {
        // A missing local URL counts as never configured, so the network service is preselected
        // whatever the stored flag is.
        if (HttpBaseData.getInstance().getLocalServiceUrl() == null) {
            isNetService = true;
            netCheck.setSelected(isNetService);
            localCheck.setSelected(!isNetService);
            apiUrlLayout.getEditText().setText("");
            wsUrlLayout.getEditText().setText("");
        } else {
            isNetService = !HttpBaseData.getInstance().isLocalService;
            netCheck.setSelected(isNetService);
            localCheck.setSelected(!isNetService);
            apiUrlLayout.getEditText().setText(HttpBaseData.getInstance().getLocalServiceUrl());
            wsUrlLayout.getEditText().setText(HttpBaseData.getInstance().getLocalServiceWs());
        }

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_serivce:
                isNetService = true;
                netCheck.setSelected(isNetService);
                localCheck.setSelected(!isNetService);
                break;
            case R.id.local_service:
                isNetService = false;
                netCheck.setSelected(isNetService);
                localCheck.setSelected(!isNetService);
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
        // Both URLs are stored exactly as typed, even when the network service is selected, so an
        // empty field saves an empty string.
        HttpBaseData.getInstance().setLocalService(!isNetService);
        HttpBaseData.getInstance().setLocalServiceUrl(apiUrlLayout.getEditText().getText().toString());
        HttpBaseData.getInstance().setLocalServiceWs(wsUrlLayout.getEditText().getText().toString());
        // Stores the same value passed to setLocalService, true when the local service is chosen,
        // under the key "is_net_service".
        SpUtils.getDefaultInstance().putBoolean("is_net_service", !isNetService);
        SpUtils.getDefaultInstance().putString("local_api_url", apiUrlLayout.getEditText().getText().toString());
        SpUtils.getDefaultInstance().putString("local_ws_url", wsUrlLayout.getEditText().getText().toString());

        finish();
    }
}
