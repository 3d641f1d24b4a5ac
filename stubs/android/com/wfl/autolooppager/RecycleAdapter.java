// Small working replacement for the AutoLoopPager library: the adapter that makes the pager's
// pages, keeping the holders of pages that left the pager and binding them again for new pages.
package com.wfl.autolooppager;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecycleAdapter<VH extends RecycleAdapter.ViewHolder> {

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    private final List<VH> recycled = new ArrayList<>();

    protected abstract int getCount();

    protected abstract VH onCreateViewHolder(ViewGroup container);

    protected abstract void onBindViewHolder(VH holder, int position);

    protected abstract void onRecycleViewHolder(VH holder);

    VH obtain(ViewGroup container, int position) {
        VH holder = recycled.isEmpty() ? onCreateViewHolder(container) : recycled.remove(recycled.size() - 1);
        onBindViewHolder(holder, position);
        return holder;
    }

    @SuppressWarnings("unchecked")
    void recycle(Object holder) {
        onRecycleViewHolder((VH) holder);
        recycled.add((VH) holder);
    }
}
