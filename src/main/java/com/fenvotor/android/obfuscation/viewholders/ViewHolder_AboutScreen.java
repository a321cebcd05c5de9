package com.fenvotor.android.obfuscation.viewholders;

import android.view.View;

import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCTextView;

/**
 * Holder for the about screen rows.
 */
public class ViewHolder_AboutScreen {
    /**
     * CC Recycler View Holder that represents the contents of a field
     */
    public static class ViewHolder_AboutScreenCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        public CCTextView title;

        /**
         * Looks up the title view once, when the holder is created.
         */
        public ViewHolder_AboutScreenCell(View v) {
            super(v);

            //title
            title = (CCTextView) v.findViewById(R.id.title);
        }
    }
}
