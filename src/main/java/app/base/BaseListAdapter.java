/*
 * Keeps the items in mDataSet and tells RecyclerView of each change with the narrowest notify
 * call: the whole set for setData and clearData, a range for addData, single items for add and
 * remove. getItemCount reads the list size. isLastPage is a flag the caller sets and reads;
 * nothing in the adapter changes it.
 */
package app.base;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter that holds a list of items: the data side of BaseRecyclerAdapter, with
 * paging state for lists that load page by page.
 */
public abstract class BaseListAdapter<T> extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.BaseViewHolder2> {

    /** The items shown, in order. */
    @NonNull
    private List<T> mDataSet = new ArrayList<>();

    /** Whether the last page has been loaded. */
    private boolean mLastPage;

    public BaseListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        return mDataSet.size();
    }

    /** Replaces the items; a null list clears them. */
    public void setData(@Nullable List<T> data) {
        // The given list is kept, not copied, so later changes the caller makes to it reach the
        // adapter without a notify.
        mDataSet = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @NonNull
    public List<T> getData() {
        return mDataSet;
    }

    /** Appends a page of items. */
    public void addData(@Nullable List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Example: with 5 items and a page of 3, start is 5 and positions 5 to 7 are announced as
        // inserted.
        int start = mDataSet.size();
        mDataSet.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void clearData() {
        mDataSet.clear();
        notifyDataSetChanged();
    }

    public T getItem(@IntRange(from = 0) int position) {
        return mDataSet.get(position);
    }

    public boolean containsItem(T item) {
        return mDataSet.contains(item);
    }

    public void addItem(T item) {
        addItem(mDataSet.size(), item);
    }

    public void addItem(@IntRange(from = 0) int position, T item) {
        // Any position at or past the end appends; e.g. position 9 on 4 items adds at index 4 and
        // notifies 4.
        if (position < mDataSet.size()) {
            mDataSet.add(position, item);
        } else {
            mDataSet.add(item);
            position = mDataSet.size() - 1;
        }
        notifyItemInserted(position);
    }

    public void removeItem(T item) {
        int index = mDataSet.indexOf(item);
        // indexOf uses equals, so the first equal item is removed; an absent item is ignored.
        if (index != -1) {
            removeItem(index);
        }
    }

    public void removeItem(@IntRange(from = 0) int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list before any
        // notify.
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }

    public boolean isLastPage() {
        return mLastPage;
    }

    public void setLastPage(boolean last) {
        mLastPage = last;
    }

    /** A holder for an item view that binds no data. */
    public final class SimpleHolder extends BaseViewHolder2 {

        public SimpleHolder(@LayoutRes int id) {
            super(id);
        }

        @Override
        public void bind(int position) {}
    }
}
