/*
 * Shows an anchored popup that lists icon-and-title options in a vertical RecyclerView. The option
 * list and the item click listener can be set before or after creation. The setters store them in
 * fields, and onCreate hands those fields to a new adapter; if the adapter already exists they are
 * also passed to it at once. Both setters return the dialog so calls can be chained.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.AttachPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.List;

public class OptionDialog extends AttachPopupView {
    private RecyclerView recyclerView;
    private List<OptionItem> options;
    private OnItemClickListener itemClickListener;
    private OptionAdapter adapter;


    public OptionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.option_list);
        adapter = new OptionAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Applies the values that setOptions and setItemClickListener stored before the popup was
        // built, because the adapter did not exist when they were called.
        adapter.setList(options);
        adapter.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onShow() {
        super.onShow();
    }


    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_option_ly;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    public OptionDialog setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (adapter != null) {
            adapter.setOnItemClickListener(itemClickListener);
        }
        return this;
    }

    public static class OptionItem {
        @DrawableRes
        public int icon;
        public String title;
        @ColorInt
        private int color = Color.TRANSPARENT;

        public OptionItem(@DrawableRes int icon, String title) {
            this.icon = icon;
            this.title = title;
        }

        public OptionItem(@DrawableRes int icon, String title, @ColorInt int color) {
            this.icon = icon;
            this.title = title;
            this.color = color;
        }

        /**
         * A static accessor is needed because the field is private; the adapter reads the colour
         * only through this method.
         */
        public static int getColor(OptionItem item) {
            return item.color;
        }
    }


    public OptionDialog setOptions(List<OptionItem> options) {
        this.options = options;
        if (adapter != null) {
            adapter.setList(options);
        }
        return this;
    }

    public class OptionAdapter extends BaseQuickAdapter<OptionItem, BaseViewHolder> {
        public OptionAdapter() {
            super(R.layout.option_item);
        }

        @Override
        public void convert(BaseViewHolder helper, OptionItem item) {
            // The icon id is resolved through AppApplication.getThemeDrawable rather than being
            // set on the view directly.
            helper.setImageDrawable(R.id.icon, AppApplication.getInstance().getThemeDrawable(item.icon));
            helper.setText(R.id.title, item.title);
            // The title colour changes only for items built with the three-argument constructor
            // and a non-transparent colour. All other items keep the colour defined in
            // option_item.
            if (OptionItem.getColor(item) != Color.TRANSPARENT) {
                helper.setTextColor(R.id.title, OptionItem.getColor(item));
            }
        }
    }
}
