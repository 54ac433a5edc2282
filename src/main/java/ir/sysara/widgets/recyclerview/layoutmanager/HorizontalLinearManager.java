/*
 * Linear layout manager fixed to horizontal orientation and always laid out right to left,
 * whatever the view's layout direction. Exceptions from measure and layout passes in the parent
 * class are caught and dropped.
 */
package ir.sysara.widgets.recyclerview.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalLinearManager extends LinearLayoutManager {

	public HorizontalLinearManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		// This runs after super, so it overrides any orientation read from XML attributes.
		configureHorizontal();
	}

	  private void configureHorizontal() {
		setOrientation(RecyclerView.HORIZONTAL);
	  }

	@Override
	protected boolean isLayoutRTL() {
		// With reverseLayout off, reporting right to left makes the first item start at the right
		// edge.
		return true;
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		try {
			super.onMeasure(recycler, state, widthSpec, heightSpec);
		}catch (Exception ignored){}

	  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      super.onLayoutChildren(recycler, state);
    }catch (Exception ignored){}
  }
}
