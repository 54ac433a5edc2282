/*
 * RecyclerView adapter base that holds the model list and the listener that holders read on each
 * click. Subclasses create and bind holders. onBindViewHolder skips null models and records the
 * highest bound position while animation is enabled. The list passed to the constructor is stored
 * as is and is not copied, so changes made through getItems need a matching notify call.
 */
package ir.sysara.widgets.recyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericAdapter<M, VH extends BaseViewHolder, P extends BaseViewHolder.ItemListener<M>> extends RecyclerView.Adapter<VH> {

    private final List<M> items;
    private P listener;

    /**
     * -1 means no position has been bound yet.
     */
    private int maxPosition = -1;
    private boolean animationEnabled = false;

    protected GenericAdapter() {
        this(new ArrayList<>());
    }

    protected GenericAdapter(List<M> items) {
        this(items, null);
    }

    protected GenericAdapter(List<M> items, P listener) {
        this.items = items;
        this.listener = listener;
    }

    private void updateMaxPosition(VH vh, int position) {
        if (isAnimationEnabled()) {
            if (position > maxPosition) {
                maxPosition = position;
            }
        }
    }

    public void appendItems(List<M> items) {
        // start is the old size: with 5 items and 3 appended, the inserted range is positions 5 to
        // 7.
        int start = this.getItemCount();
        this.items.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public List<M> getItems() {
        return items;
    }

    public M getItem(int position) {
        return items.get(position);
    }

    public P getListener() {
        return listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<M> newItems) {
        this.items.clear();
        // The list is cleared and refilled in place, so the list object itself does not change.
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setListener(P listener) {
        this.listener = listener;
        // Every row is refreshed when the listener changes.
        notifyDataSetChanged();
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        M item = getItem(position);
        // A null model is left unbound, so a reused holder keeps showing what it held before.
        if (item == null) {
            return;
        }

        updateMaxPosition(vh, position);

        bindItem(vh, position);
    }

    @Override
    public void onViewRecycled(VH holder) {
        // The holder's hook runs before the framework's own recycling step.
        holder.onRecycled();

        super.onViewRecycled(holder);
    }

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItem(VH holder, int position);
}
