/*
 * Final utility class with one static dispatch method taking a listener, position, view and item.
 */
package ir.sysara.widgets.recyclerview;

import android.view.View;

public final class ItemEventHelper {
    public static void dispatch(BaseViewHolder.ItemListener listener, int position, View view, Object item) {
    }
}
