/*
 * Robolectric tests of how SectionedRecyclerViewAdapter flattens sections into one run of adapter
 * positions. Each test builds an adapter around the CELL custom view type and adds ListSection
 * instances whose items ask that adapter for CELL's key. The tests then check position lookups,
 * view holder creation and change notifications against hand-counted positions. A section built
 * with header and footer resource 0 adds only its item rows.
 */
package com.sectionedrecyclerviewadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectionedRecyclerViewAdapterTest {
    /**
     * Holder class that CELL pairs with ROW; the second test expects item rows to be created as
     * this type.
     */
    public static class Cell extends RecyclerView.ViewHolder {
        public Cell(View view) {
            super(view);
        }
    }

    /**
     * Platform one-line list item, used both as CELL's layout and as the header and footer layout
     * of titled sections.
     */
    private static final int ROW = android.R.layout.simple_list_item_1;
    private static final CustomViewType CELL = new CustomViewType(Cell.class, ROW);

    /** Items use the adapter's custom view type, as CCRecyclerViewAdapter's sections do. */
    private static class ListSection extends StatelessSection {
        /**
         * Lets each item report the adapter's key for CELL, so item rows go through the custom
         * view type.
         */
        final SectionedRecyclerViewAdapter adapter;
        final int count;

        ListSection(SectionedRecyclerViewAdapter adapter, int headerAndFooter, int count) {
            // One resource id serves as both header and footer, and passing 0 builds a section
            // with neither row; the item layout id is 0 because items take their layout from CELL.
            super(new SectionParameters.Builder(0).headerResourceId(headerAndFooter).footerResourceId(headerAndFooter).build());
            this.adapter = adapter;
            this.count = count;
        }

        @Override public int getContentItemsTotal() { return count; }
        @Override public int getItemViewType(int position) { return adapter.getCustomViewTypeKey(CELL); }
        /**
         * Returns null: item holders are expected to come from CELL, not from the section.
         */
        @Override public RecyclerView.ViewHolder getItemViewHolder(View view) { return null; }
        @Override public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) { }
    }

    @Test
    public void adapterPositionsMapToSectionRows() {
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter(CELL);
        ListSection titled = new ListSection(adapter, ROW, 2);   // header, 2 rows, footer: 0..3
        ListSection plain = new ListSection(adapter, 0, 3);      // 3 rows: 4..6
        // The second section gets a null tag, which getSection(null) and
        // notifyItemChangedInSection(null, ...) later use to find it.
        adapter.addSection("titled", titled);
        adapter.addSection(null, plain);

        assertEquals(7, adapter.getItemCount());
        assertSame(titled, adapter.getSectionForPosition(0));
        assertEquals(-1, adapter.getPositionInSection(0));        // header row
        assertEquals(1, adapter.getPositionInSection(2));
        assertSame(titled, adapter.getSectionForPosition(3));     // footer row
        assertSame(plain, adapter.getSectionForPosition(4));
        assertEquals(0, adapter.getPositionInSection(4));
        assertEquals(1, adapter.getSectionPosition(plain));       // section index, not its start
        // Position 7 is one past the last row and NO_POSITION is -1, so both fall outside every
        // section and give null rather than throwing.
        assertNull(adapter.getSectionForPosition(7));
        assertNull(adapter.getSectionForPosition(RecyclerView.NO_POSITION));
        assertSame(plain, adapter.getSection(null));

        adapter.removeAllSections();
        // Once every section is removed, no rows remain.
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void rowsAreCreatedFromCustomTypesAndSectionLayouts() {
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter(CELL);
        adapter.addSection("titled", new ListSection(adapter, ROW, 1));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // With one item between header and footer, the rows are header 0, item 1, footer 2.
        int itemType = adapter.getItemViewType(1);
        assertEquals(adapter.getCustomViewTypeKey(CELL), itemType);
        RecyclerView.ViewHolder item = adapter.onCreateViewHolder(parent, itemType);
        assertTrue(CELL.isInstanceOf(item));
        // ListSection does not override the header holder, and the test expects the adapter's
        // EmptyViewHolder for the header row.
        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        assertTrue(header instanceof SectionedRecyclerViewAdapter.EmptyViewHolder);
        // A null custom type has no key and gives -1.
        assertEquals(-1, adapter.getCustomViewTypeKey(null));
    }

    @Test
    public void itemChangeInSectionIsSentAtItsAdapterPosition() {
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter(CELL);
        adapter.addSection("titled", new ListSection(adapter, ROW, 2));
        adapter.addSection(null, new ListSection(adapter, 0, 3));
        final List<Integer> changed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Records only the start position; a single-item change arrives here with a count of
            // 1.
            @Override public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                changed.add(positionStart);
            }
        });

        // Item 1 of "titled" comes after its header: 1 + 1 = adapter position 2.
        adapter.notifyItemChangedInSection("titled", 1);
        // The untagged section starts at 4, after titled's header, two items and footer, so its
        // item 2 is at 4 + 2 = 6; the cast selects the String-tag overload.
        adapter.notifyItemChangedInSection((String) null, 2);
        assertEquals(2, (int) changed.get(0));
        assertEquals(6, (int) changed.get(1));
    }
}
