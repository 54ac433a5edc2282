/*
 * Registers itself as the click and long-click listener of its item view and turns those events
 * into calls on the adapter's ItemListener, passing the adapter position and the model found
 * there. Subclasses supply bind, and the adapter calls onRecycled when the view is recycled.
 */
package ir.sysara.widgets.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

  protected final GenericAdapter adapter;

  public BaseViewHolder(View itemView, GenericAdapter adapter) {
    super(itemView);
    this.adapter = adapter;

    itemView.setOnClickListener(this);
    itemView.setOnLongClickListener(this);
  }

  public abstract void bind(T model);

  protected void onRecycled() {

  }

  protected void dispatchItemClick(int id, View view, T model) {
    //noinspection unchecked
    adapter.getListener().onItemClick(id, view, model);
  }

  protected void dispatchItemLongClick(int id, View view, T model) {
    //noinspection unchecked
    adapter.getListener().onItemLongClick(id, view, model);
  }

  @Override
  public void onClick(View v) {
    if ((adapter != null) && (adapter.getListener() != null)) {
      int position = getAdapterPosition();
      // This skips holders with no position, such as removed ones, and positions past the current
      // end of the list.
      if ((position != RecyclerView.NO_POSITION) && (position < adapter.getItemCount())) {
        dispatchItemClick(position, v, (T) adapter.getItem(position));
      }
    }
  }

  @Override
  public boolean onLongClick(View v) {
    if ((adapter != null) && (adapter.getListener() != null)) {
      int position = getAdapterPosition();
      if ((position != RecyclerView.NO_POSITION) && (position < adapter.getItemCount())) {
        dispatchItemLongClick(position, v, (T) adapter.getItem(position));
      }
    }
    // Returning true even when nothing was dispatched consumes the long press, so onClick does not
    // fire after it.
    return true;
  }

  public interface ItemListener<T> {

    /**
     * The id given here is the adapter position taken at click time.
     */
    void onItemClick(int id, View view, T model);

    default void onItemLongClick(int id, View view, T model) {
    }
  }
}
