package com.fenvotor.android.adapter

/**
 * This class makes it easy to contain a list of sections that are used in adapters.
 */
class CCAdapterSections : ArrayList<CCAdapterSection>()
