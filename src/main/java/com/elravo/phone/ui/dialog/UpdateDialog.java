/*
 * A BaseDialog builder that holds the version text, the release notes and a package address. The
 * setters only store values, and onDialogShow copies the version and notes into the views. onClick
 * closes the dialog, and for the update button with an address it opens that address in an outside
 * app.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.elravo.phone.R;

/**
 * 版本更新: the latest version and what it brings; "update" opens the package's address, "close"
 * keeps the installed version.
 */
public final class UpdateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView versionView;
        private final TextView contentView;
        private String latestVersion;
        private String packageUrl;
        private String updateContent;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.update_dialog);
            versionView = findViewById(R.id.tv_update_name);
            contentView = findViewById(R.id.tv_update_content);
            // Both buttons go to onClick below, which tells them apart by id.
            setOnClickListener(findViewById(R.id.tv_update_update), findViewById(R.id.tv_update_close));
        }

        /**
         * Like the other setters, this only stores the value, and the views change at
         * onDialogShow.
         */
        public Builder setLatestVersion(String latestVersion) {
            this.latestVersion = latestVersion;
            return this;
        }

        public Builder setPackageUrl(String packageUrl) {
            this.packageUrl = packageUrl;
            return this;
        }

        public Builder setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
            return this;
        }

        /** Shows the values set since the dialog was built; called each time it shows. */
        public void onDialogShow() {
            versionView.setText(latestVersion);
            contentView.setText(updateContent);
        }

        @Override
        public void onClick(View view) {
            dismiss();
            // Close, or update without an address, only dismisses the dialog.
            if (view.getId() == R.id.tv_update_update && !TextUtils.isEmpty(packageUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
                // Needed because the builder's context may not be an activity, and starting an
                // activity from a context that is not an activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        }
    }
}
