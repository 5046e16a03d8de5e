package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.LinkStepAdapter;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.bean.AddDeviceMethodBean;
import com.elravo.phone.ui.dialog.BottomCodeAddDialog;

import java.util.ArrayList;

// Step 2 in the device‑add flow.  This activity displays a set of
// instructions depending on how the device is linked (wired vs. Wi‑Fi)
// and provides a continue button.  Depending on the link type,
// different additional dialogs or screens are displayed.
public final class AddDevice2Activity extends AppActivity {

    private RecyclerView recyclerView;
    private CheckBox checkBox;
    private View nextButton;
    private LinkStepAdapter adapter;
    // Available add methods for the device, parsed from intent extras
    private ArrayList<AddDeviceMethodBean> links;
    // Flags describing the device and add method
    private String addDeviceName;
    private String productModel;
    private int productLinkType;
    // Dialog for entering wired add code on DS‑X devices
    private BottomCodeAddDialog codeDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device2;
    }

    @Override
    public void initData() {
        // Nothing to load at this step
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        checkBox = findViewById(R.id.check_box);
        nextButton = findViewById(R.id.btn_next);
        setOnClickListener(nextButton);
        // Extract add device parameters passed from previous screens
        links = getIntent().getParcelableArrayListExtra("links");
        addDeviceName = getIntent().getStringExtra("addDeviceName");
        productModel = getIntent().getStringExtra("productModel");
        // Missing extra falls back to 0, which matches no case in onClick, so the next button then
        // does nothing.
        productLinkType = getIntent().getIntExtra("productLinkType", 0);
        // Throws if the "addDeviceName" extra is absent. The literal "1" selects the Wi-Fi network
        // title instead of the named-device title.
        if (addDeviceName.equals("1")) {
            setTitle(getString(R.string.add_wifi_network));
        } else {
            setTitle(getString(R.string.add_device_holder, addDeviceName));
        }
        // Display the appropriate link instructions
        showLinkSteps();
        // Enable the next button only when the user confirms reading the instructions
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextButton.setEnabled(isChecked);
            }
        });
    }

    // Configure the recycler view with the steps for the appropriate link type
    private void showLinkSteps() {
        // The adapter is created once and reused, so onNewIntent only swaps the steps in place.
        if (adapter == null) {
            adapter = new LinkStepAdapter(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
        // The first entry whose link type matches wins. If none matches, the adapter keeps
        // whatever steps it already had.
        for (AddDeviceMethodBean bean : links) {
            if (bean.getProductLinkType() == productLinkType) {
                adapter.setData(bean.getLinkSteps());
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            // The logic differs based on the connection type
            switch (productLinkType) {
                case 1:
                    // Wired (or DS‑X) add
                    if (productModel.equals("DS-X")) {
                        showCodeDialog();
                    } else {
                        Intent intent = new Intent(this, AddDevice3Activity.class);
                        intent.putExtra("deviceSn", getIntent().getStringExtra("deviceSn"));
                        intent.putExtra("productLinkType", productLinkType);
                        startActivity(intent);
                    }
                    break;
                case 2:
                    // Wi‑Fi add: navigate to the Wi‑Fi configuration screen, passing a flag
                    // indicating whether wired add is allowed
                    Intent intent = new Intent(this, SetNetWorkWifiActivity.class);
                    // hasWiredAdd is set true only when the offered methods include type 1.
                    // Otherwise the extra is left unset.
                    for (AddDeviceMethodBean bean : links) {
                        if (bean.getProductLinkType() == 1) {
                            intent.putExtra("hasWiredAdd", true);
                            break;
                        }
                    }
                    // Runs after the loop, so for the "1" name it overrides a true set above.
                    if (addDeviceName.equals("1")) {
                        intent.putExtra("hasWiredAdd", false);
                    }
                    startActivity(intent);
                    break;
            }
        }
    }

    // Present a bottom dialog for entering the validation code required by
    // the DS‑X product.  After the code is entered the next activity is
    // launched with the code appended to the intent.  The dialog is created
    // only once.
    private void showCodeDialog() {
        if (codeDialog == null) {
            codeDialog = new BottomCodeAddDialog(this);
            codeDialog.setDialogClickListener(new BottomCodeAddDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String code) {
                    Intent intent = new Intent(AddDevice2Activity.this, AddDevice3Activity.class);
                    intent.putExtra("deviceSn", getIntent().getStringExtra("deviceSn"));
                    intent.putExtra("productLinkType", productLinkType);
                    intent.putExtra("validateCode", code);
                    startActivity(intent);
                }
            });
            // The dialog is registered with this builder only on first creation. Later calls just
            // show the existing dialog.
            new com.lxj.xpopup.XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(codeDialog);
        }
        codeDialog.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent); // its serial number goes on with Next
        // When a new intent is delivered to the activity, update
        // productLinkType and rebuild the steps.
        productLinkType = intent.getIntExtra("productLinkType", 0);
        showLinkSteps();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keep next button enabled state in sync with the checkbox (in case
        // the activity is returning to the foreground)
        nextButton.setEnabled(checkBox.isChecked());
    }
}
