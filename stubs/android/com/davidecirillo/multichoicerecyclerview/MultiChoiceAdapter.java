// Small working replacement for the MultiChoiceRecyclerView library: a RecyclerView adapter whose
// rows a tap chooses and unchooses; it keeps the chosen positions and shows each row's state
// through setActive.
package com.davidecirillo.multichoicerecyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class MultiChoiceAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Set<Integer> chosen = new TreeSet<>();

    /** Shows whether the row in view is chosen. */
    public abstract void setActive(@NonNull View view, boolean state);

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (at == RecyclerView.NO_POSITION) {
                    return;
                }
                if (!chosen.remove(at)) {
                    chosen.add(at);
                }
                setActive(v, chosen.contains(at));
            }
        });
        setActive(holder.itemView, chosen.contains(position));
    }
}
