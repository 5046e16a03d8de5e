/*
 * Builds a share sheet that lists share platforms in a single-row grid and sends the prepared
 * content to the chosen one. ShareDialogBuilder creates one ShareAction in its constructor. Each
 * with* call adds content to it and then calls refreshLayout, which shows a copy-link entry only
 * while the content reports share type 16. Tapping an entry either hands the ShareAction and the
 * optional listener to UmengClient.share for that platform or, for the copy-link entry, puts the
 * media URL on the clipboard; the dialog closes afterwards in both cases. ShareItem holds one
 * entry's icon, label and platform, and ShareAdapter draws the entries.
 */
package app.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseListAdapter;

import com.elravo.phone.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMQQMini;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import com.hjq.base.BaseDialog;
import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.umeng.UmengClient;
import com.hjq.umeng.UmengShare;
import com.hjq.umeng.Platform;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  描述：分享对话框
 */

public final class ShareDialogs {

    public static final class ShareDialogBuilder extends BaseDialog.Builder<ShareDialogBuilder> implements BaseRecyclerAdapter.OnItemClickListener {

        @Nullable
        private UmengShare.OnShareListener listener;
        /**
         * Kept outside the initial list so refreshLayout can add or remove this same instance; its
         * null platform is what marks it as the copy-link entry in onItemClick.
         */
        private final ShareItem linkItem;
        private final ShareAdapter adapter;
        private final RecyclerView recyclerView;
        private final ShareAction shareAction;


        public ShareDialogBuilder(Activity activity) {
            super(activity);

            setContentView(R.layout.share_dialog);

            List<ShareItem> data = new ArrayList<>();

            data.add(new ShareItem(getDrawable(R.drawable.share_wechat_ic), getString(R.string.share_platform_wechat), Platform.WECHAT));
            data.add(new ShareItem(getDrawable(R.drawable.share_moment_ic), getString(R.string.share_platform_moment), Platform.CIRCLE));
            data.add(new ShareItem(getDrawable(R.drawable.share_qq_ic), getString(R.string.share_platform_qq), Platform.QQ));
            data.add(new ShareItem(getDrawable(R.drawable.share_qzone_ic), getString(R.string.share_platform_qzone), Platform.QZONE));
            linkItem = new ShareItem(getDrawable(R.drawable.share_link_ic), getString(R.string.share_platform_link), null);
            adapter = new ShareAdapter(activity);
            adapter.setData(data);
            adapter.setOnItemClickListener(this);
            recyclerView = findViewById(R.id.rv_share_list);
            // The span count equals the number of entries, so every entry sits in one row; the
            // four platforms give four columns.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, data.size()));
            recyclerView.setAdapter(adapter);

            shareAction = new ShareAction(activity);
        }

        private void refreshLayout()
        {
            // The layout changes only when the link entry has to appear or disappear, and the grid
            // manager is rebuilt with the new count, for example four columns becoming five when
            // type 16 content arrives.
            if (shareAction.getShareContent().getShareType() != 16) {
                if (adapter.containsItem(linkItem)) {
                    adapter.removeItem(linkItem);
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), adapter.getCount()));
                }
            } else {
                if (!adapter.containsItem(linkItem)) {
                    adapter.addItem(linkItem);
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), adapter.getCount()));
                }
            }
        }

        public ShareDialogBuilder setListener(UmengShare.OnShareListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Like the other with* methods, this feeds the shared ShareAction and returns the builder
         * for chaining; because each call rechecks the share type, the grid follows whatever
         * content was set last.
         */
        public ShareDialogBuilder withEmoji(UMEmoji emoji) {
            shareAction.withMedia(emoji);
            refreshLayout();
            return this;
        }


        public ShareDialogBuilder withImage(UMImage image) {
            shareAction.withMedia(image);
            refreshLayout();
            return this;
        }

        public ShareDialogBuilder withWeb(UMWeb web) {
            shareAction.withMedia(web);
            refreshLayout();
            return this;
        }

        public ShareDialogBuilder withMini(UMMin mini)
        {
            shareAction.withMedia(mini);
            refreshLayout();
            return this;
        }

        public ShareDialogBuilder withQQMini(UMQQMini mini)
        {
            shareAction.withMedia(mini);
            refreshLayout();
            return this;
        }

        public ShareDialogBuilder withMusic(UMusic music) {
            shareAction.withMedia(music);
            refreshLayout();
            return this;
        }

        public ShareDialogBuilder withText(String text) {
            shareAction.withText(text);
            refreshLayout();
            return this;
        }

        public ShareDialogBuilder withVideo(UMVideo video)
        {
            shareAction.withMedia(video);
            refreshLayout();
            return this;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position)
        {
            // Of the entries built here only linkItem has a null platform, so the null branch is
            // the copy-link case.
            ShareItem item = adapter.getItem(position);
            Platform platform = item.platform;
            if (platform != null) {
                UmengClient.share(getActivity(), platform, shareAction, listener);
            } else {
                // platform 为空 就是复制链接
                if (shareAction.getShareContent().getShareType() == 16) {
                    ClipboardManager clipboardManager = getSystemService(ClipboardManager.class);
                    // The URL comes from the media set on the ShareAction and is labelled "url" on
                    // the clip.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("url", shareAction.getShareContent().mMedia.toUrl()));
                    ToastUtils.show( R.string.share_platform_copy_hint);
                }
            }

            dismiss();
        }
    }

    /**
     * An immutable entry; a null platform marks the copy-link action instead of a share target.
     */
    public static class ShareItem {

        public final Drawable icon;
        public final String name;
        public final Platform platform;

        private ShareItem(Drawable icon, String name, Platform platform) {
            this.icon = icon;
            this.name = name;
            this.platform = platform;
        }
    }

    public static class ShareAdapter extends BaseListAdapter<ShareItem> {

        private ShareAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShareViewHolder();
        }

        /**
         * Each holder inflates share_item and looks up the icon and label once; bind only fills
         * them from the entry at the given position.
         */
        public final class ShareViewHolder extends BaseViewHolder2 {

            private final ImageView iconView;

            private final TextView nameView;

            private ShareViewHolder() {
                super(R.layout.share_item);
                iconView = findViewById(R.id.iv_share_image);
                nameView = findViewById(R.id.tv_share_text);
            }

            @Override
            public void bind(int position) {
                ShareItem item = getItem(position);
                iconView.setImageDrawable(item.icon);
                nameView.setText(item.name);
            }
        }
    }

}
