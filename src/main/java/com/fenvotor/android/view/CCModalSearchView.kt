package com.fenvotor.android.view

import android.content.Context
import android.content.res.Configuration
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import com.fenvotor.android.controller.activity.CCFragmentActivity
import com.fenvotor.android.lib.R

private fun setSearchSelectWith(
    listView: ListView,
    list: List<String>,
    selectedItem: String?,
    showCheckmark: Boolean
): ArrayAdapter<String> {
    // Defaults forceSelected to false.
    return setSearchSelectWith(listView, list, selectedItem, showCheckmark, false)
}

@Suppress("SameParameterValue")
private fun setSearchSelectWith(
    listView: ListView,
    list: List<String>,
    selectedItem: String?,
    showCheckmark: Boolean,
    forceSelected: Boolean
): ArrayAdapter<String> {
    val context: Context = listView.context
    val adapter: ArrayAdapter<String> = SearchSelectAdapter(
        context,
        list,
        selectedItem,
        showCheckmark,
        forceSelected
    )
    listView.setAdapter(adapter)
    // A null or absent selection gives -1, so no scroll is scheduled.
    val pos: Int = adapter.getPosition(selectedItem)
    if (pos >= 0) {
        // Scroll so the selected item sits in the middle of the list once laid out
        listView.post { scrollToCenteredSelection(listView, pos) }
    }
    return adapter
}

/**
 * Scrolls so the item at the position sits in the middle of the list; the list must be laid out.
 */
fun scrollToCenteredSelection(listView: ListView, position: Int) {
    val lvHeight: Int = listView.height
    val itemHeight: Int = listView.context.resources.getDimension(R.dimen.cc_simple_list_item_height)
        .toInt()
    val offset: Int = lvHeight / 2 - itemHeight / 2
    listView.setSelectionFromTop(position, offset)
}

/**
 * Modal list of titles (camera groups) with a search field that narrows it. The current title is
 * checked and centred. Tapping a title reports it; the primary button reports the custom entry
 * (all cameras) and the secondary one, shown only when labels may be edited, asks to manage
 * labels. Each of them closes the dialog first.
 */
class CCModalSearchView : CCDialog {

    interface CCModalSearchViewClickListener {
        fun onItemClick(title: String)
        fun onCustomClicked()
        fun onManageLabelsClicked()
    }

    companion object {
        @JvmStatic
        fun show(activity: CCFragmentActivity, titles: List<String>, selectedTitle: String?, canEditLabels: Boolean,
                 listener: CCModalSearchViewClickListener?) {
            val searchView = CCModalSearchView(activity, titles, selectedTitle, canEditLabels, listener)
            CCDialogFragment.showAlert(activity.supportFragmentManager, searchView, false, false, true, false)
        }

        @JvmStatic
        fun onPrimaryViewClick(searchView: CCModalSearchView, @Suppress("UNUSED_PARAMETER") view: View) {
            searchView.hide()
            searchView.listener?.onCustomClicked()
        }

        @JvmStatic
        fun onSecondaryViewClick(searchView: CCModalSearchView, @Suppress("UNUSED_PARAMETER") view: View) {
            searchView.hide()
            searchView.listener?.onManageLabelsClicked()
        }

        @JvmStatic
        fun scrollListToPosition(listView: ListView, position: Int) {
            listView.setSelection(position)
        }
    }

    private var titles: List<String> = ArrayList()
    private var selectedTitle: String? = null
    private var canEditLabels = false
    var listener: CCModalSearchViewClickListener? = null

    private var searchField: EditText? = null
    private var listView: ListView? = null
    private var adapter: ArrayAdapter<String>? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The values are stored before initialize, which builds the list from them.
     */
    constructor(context: Context, titles: List<String>, selectedTitle: String?, canEditLabels: Boolean,
                listener: CCModalSearchViewClickListener?) : super(context) {
        this.titles = titles
        this.selectedTitle = selectedTitle
        this.canEditLabels = canEditLabels
        this.listener = listener
        initialize(null)
    }

    override fun initialize(newConfiguration: Configuration?) {
        super.initialize(newConfiguration)
        // The list is built once, when the layout is inflated.
        if (newConfiguration != null) return

        searchField = findViewById(R.id.modal_search_field)
        listView = findViewById(R.id.modal_search_list)
        val primaryButton = findViewById<CCButton>(R.id.modal_search_primary_button)
        val secondaryButton = findViewById<CCButton>(R.id.modal_search_secondary_button)

        primaryButton?.setText(R.string.all_cameras_button_title)
        primaryButton?.setOnClickListener(com.fenvotor.android.view.CCModalSearchViewClickListener(this, 0))
        secondaryButton?.setText(R.string.action_manage_labels)
        secondaryButton?.setOnClickListener(com.fenvotor.android.view.CCModalSearchViewClickListener(this, 1))
        secondaryButton?.visibility = if (canEditLabels) View.VISIBLE else View.GONE

        listView?.let { list ->
            adapter = setSearchSelectWith(list, ArrayList(titles), selectedTitle, true)
            list.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                val title = adapter?.getItem(position)
                if (title != null) {
                    hide()
                    listener?.onItemClick(title)
                }
            }
        }

        searchField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The list shows the titles with a word starting with the text; it goes back to
                // the top for the new results.
                adapter?.filter?.filter(s) { _ ->
                    listView?.let { list -> list.post { scrollListToPosition(list, 0) } }
                }
            }
        })
    }

    override fun layoutRes(): Int = R.layout.cc_modal_search_view
}
