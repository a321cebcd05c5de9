/*
 * Names a mutable ArrayList of SearchEventListItem entries, adding no behaviour.
 */
package com.fenvotor.android.controller.activity.eventexplorer.model

import java.util.ArrayList

class SearchEventList : ArrayList<SearchEventListItem>()
