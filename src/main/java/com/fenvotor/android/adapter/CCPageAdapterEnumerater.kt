/*
 * Callback receiving each instantiated page's index path and its view holder.
 */
package com.fenvotor.android.adapter

interface CCPageAdapterEnumerater {
    fun enumerate(indexPath: CCIndexPath, viewHolder: CCPageAdapterViewHolder);
}
