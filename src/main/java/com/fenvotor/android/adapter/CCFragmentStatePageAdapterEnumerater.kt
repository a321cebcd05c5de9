package com.fenvotor.android.adapter

/**
 * This represents a class that is used to perform enumeration tasks in traversing the child views of the
 * CCFragmentStatePageAdapter.
 */
fun interface CCFragmentStatePageAdapterEnumerater {
    /**
     * Main function to enumerate through all available fragments and index paths
     *
     * @param indexPath indexPath of the fragment
     * @param fragment  fragment to do work on
     */
    fun enumerate(indexPath: CCIndexPath, fragment: CCStatePageAdapterFragment?)
}
