/*
 * Resolves Android data-binding requests for 19 layouts into their generated binding classes. The
 * static `layoutCodes` table assigns each layout resource id a code from 1 to 19, and
 * `layoutNames` holds the same layouts' names in code order. `getLayoutId` turns a root-view tag
 * back into a resource id by scanning those two tables together. `getDataBinder` goes the other
 * way: it turns a resource id into a code, checks the view's tag against the expected string and
 * builds the matching binding. `collectDependencies` adds the library's base adapters mapper, and
 * the view-array overload never builds a binding.
 */
package ir.sysara;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.sysara.databinding.FragmentAboutEventsBindingImpl;
import ir.sysara.databinding.FragmentBuyPackageBindingImpl;
import ir.sysara.databinding.FragmentEventCategoryItemListBindingImpl;
import ir.sysara.databinding.FragmentEventCategoryListBindingImpl;
import ir.sysara.databinding.FragmentEventDetailBindingImpl;
import ir.sysara.databinding.FragmentEventDiscoveryBindingImpl;
import ir.sysara.databinding.FragmentEventFeedBindingImpl;
import ir.sysara.databinding.FragmentEventListBindingImpl;
import ir.sysara.databinding.FragmentMyEventsBindingImpl;
import ir.sysara.databinding.FragmentMyEventsHistoryBindingImpl;
import ir.sysara.databinding.FragmentMyEventsVideosBindingImpl;
import ir.sysara.databinding.FragmentMyOngoingEventsBindingImpl;
import ir.sysara.databinding.FragmentOrganizerBindingImpl;
import ir.sysara.databinding.FragmentPrejoinBindingImpl;
import ir.sysara.databinding.FragmentRecordeedFilesBindingImpl;
import ir.sysara.databinding.FragmentTicketDetailsBindingImpl;
import ir.sysara.databinding.LayoutStateBindingImpl;
import ir.sysara.databinding.LayoutToolbarBindingImpl;
import ir.sysara.databinding.RowItemEventCategoryBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    // Maps layout resource ids to the internal binding index used in getDataBinder.
    private static final SparseIntArray layoutCodes = new SparseIntArray(19);

    static {
        // Codes run from 1 to 19 with no gaps, and each code must agree with its `case` in
        // `getDataBinder` and with position code - 1 in `layoutNames`. Adding or reordering a
        // layout therefore means changing all three places together. Code 0 is never used, because
        // `SparseIntArray.get` returns 0 for a missing key.
        layoutCodes.put(R.layout.fragment_about_events, 1);
        layoutCodes.put(R.layout.fragment_buy_package, 2);
        layoutCodes.put(R.layout.fragment_event_category_item_list, 3);
        layoutCodes.put(R.layout.fragment_event_category_list, 4);
        layoutCodes.put(R.layout.fragment_event_detail, 5);
        layoutCodes.put(R.layout.fragment_event_discovery, 6);
        layoutCodes.put(R.layout.fragment_event_feed, 7);
        layoutCodes.put(R.layout.fragment_event_list, 8);
        layoutCodes.put(R.layout.fragment_my_events, 9);
        layoutCodes.put(R.layout.fragment_my_events_history, 10);
        layoutCodes.put(R.layout.fragment_my_events_videos, 11);
        layoutCodes.put(R.layout.fragment_my_ongoing_events, 12);
        layoutCodes.put(R.layout.fragment_organizer, 13);
        layoutCodes.put(R.layout.fragment_prejoin, 14);
        layoutCodes.put(R.layout.fragment_recordeed_files, 15);
        layoutCodes.put(R.layout.fragment_ticket_details, 16);
        layoutCodes.put(R.layout.layout_state, 17);
        layoutCodes.put(R.layout.layout_toolbar, 18);
        layoutCodes.put(R.layout.row_item_event_category, 19);
    }

    // Layout names by code: code N is at index N - 1.
    private static final String[] layoutNames = {
        "fragment_about_events", "fragment_buy_package", "fragment_event_category_item_list",
        "fragment_event_category_list", "fragment_event_detail", "fragment_event_discovery",
        "fragment_event_feed", "fragment_event_list", "fragment_my_events",
        "fragment_my_events_history", "fragment_my_events_videos", "fragment_my_ongoing_events",
        "fragment_organizer", "fragment_prejoin", "fragment_recordeed_files",
        "fragment_ticket_details", "layout_state", "layout_toolbar", "row_item_event_category"
    };

    /**
     * Scans all 19 entries and builds an expected tag for each one, so the cost is linear in the
     * number of layouts. `SparseIntArray` orders its entries by key (the resource id), not by
     * code, but the scan still finds any match because it compares every entry. A null tag or any
     * other tag that matches no entry gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // Takes a root tag such as "layout/layout_toolbar_0" and gives its layout id, or 0.
        for (int i = 0; i < layoutCodes.size(); i++) {
            // The `- 1` maps the 1-based code to the 0-based array slot. For example, tag
            // "layout/fragment_prejoin_0" matches the entry whose value is 14, because
            // `layoutNames[13]` is "fragment_prejoin", so the method returns the key
            // `R.layout.fragment_prejoin`.
            if (("layout/" + layoutNames[layoutCodes.valueAt(i) - 1] + "_0").equals(tag)) {
                return layoutCodes.keyAt(i);
            }
        }
        // Returns 0 when no entry matches, meaning the tag belongs to none of this mapper's
        // layouts.
        return 0;
    }

    /**
     * Maps only `BR._all` to a name; every other id gives null.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // BR holds only _all.
        return localId == BR._all ? "_all" : null;
    }

    /**
     * Returns exactly one dependency, the base adapters mapper, so the capacity of 1 is never
     * exceeded.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> list = new ArrayList<>(1);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return list;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A resource id not in the table yields 0, so the `> 0` test sends unknown layouts
        // straight to the final `return null` without reading any tag.
        int localizedLayoutId = layoutCodes.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag is read only for known layouts. A missing tag throws `RuntimeException`
            // before the switch, while a tag that differs from the expected one throws
            // `IllegalArgumentException` inside its case.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only its exact "layout/<name>_0" tag. For example,
            // `R.layout.layout_toolbar` maps to code 18 and needs the tag
            // "layout/layout_toolbar_0" to build `LayoutToolbarBindingImpl`. A tag such as
            // "layout/layout_toolbar_1" throws with the received tag in the message.
            switch (localizedLayoutId) {
                case 1:
                    if ("layout/fragment_about_events_0".equals(tag)) return new FragmentAboutEventsBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_about_events is invalid. Received: " + tag);
                case 2:
                    if ("layout/fragment_buy_package_0".equals(tag)) return new FragmentBuyPackageBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_buy_package is invalid. Received: " + tag);
                case 3:
                    if ("layout/fragment_event_category_item_list_0".equals(tag)) return new FragmentEventCategoryItemListBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_event_category_item_list is invalid. Received: " + tag);
                case 4:
                    if ("layout/fragment_event_category_list_0".equals(tag)) return new FragmentEventCategoryListBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_event_category_list is invalid. Received: " + tag);
                case 5:
                    if ("layout/fragment_event_detail_0".equals(tag)) return new FragmentEventDetailBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_event_detail is invalid. Received: " + tag);
                case 6:
                    if ("layout/fragment_event_discovery_0".equals(tag)) return new FragmentEventDiscoveryBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_event_discovery is invalid. Received: " + tag);
                case 7:
                    if ("layout/fragment_event_feed_0".equals(tag)) return new FragmentEventFeedBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_event_feed is invalid. Received: " + tag);
                case 8:
                    if ("layout/fragment_event_list_0".equals(tag)) return new FragmentEventListBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_event_list is invalid. Received: " + tag);
                case 9:
                    if ("layout/fragment_my_events_0".equals(tag)) return new FragmentMyEventsBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_my_events is invalid. Received: " + tag);
                case 10:
                    if ("layout/fragment_my_events_history_0".equals(tag)) return new FragmentMyEventsHistoryBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_my_events_history is invalid. Received: " + tag);
                case 11:
                    if ("layout/fragment_my_events_videos_0".equals(tag)) return new FragmentMyEventsVideosBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_my_events_videos is invalid. Received: " + tag);
                case 12:
                    if ("layout/fragment_my_ongoing_events_0".equals(tag)) return new FragmentMyOngoingEventsBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_my_ongoing_events is invalid. Received: " + tag);
                case 13:
                    if ("layout/fragment_organizer_0".equals(tag)) return new FragmentOrganizerBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_organizer is invalid. Received: " + tag);
                case 14:
                    if ("layout/fragment_prejoin_0".equals(tag)) return new FragmentPrejoinBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_prejoin is invalid. Received: " + tag);
                case 15:
                    if ("layout/fragment_recordeed_files_0".equals(tag)) return new FragmentRecordeedFilesBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_recordeed_files is invalid. Received: " + tag);
                case 16:
                    if ("layout/fragment_ticket_details_0".equals(tag)) return new FragmentTicketDetailsBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_ticket_details is invalid. Received: " + tag);
                case 17:
                    if ("layout/layout_state_0".equals(tag)) return new LayoutStateBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for layout_state is invalid. Received: " + tag);
                case 18:
                    if ("layout/layout_toolbar_0".equals(tag)) return new LayoutToolbarBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for layout_toolbar is invalid. Received: " + tag);
                case 19:
                    if ("layout/row_item_event_category_0".equals(tag)) return new RowItemEventCategoryBindingImpl(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for row_item_event_category is invalid. Received: " + tag);
                // Reached only if a code outside 1 to 19 is put into `layoutCodes` without a
                // matching case; that layout then gets null instead of an exception.
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Returns null in every path. An absent or empty array returns at once, and a known layout
     * whose first view has no tag throws `RuntimeException`. Every other input falls through to
     * null, so callers get no binding from a view array for any of these layouts.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutCodes.get(layoutId);
        // Only `views[0]` is checked for a tag; later elements are not read.
        if (localizedLayoutId > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }
}
