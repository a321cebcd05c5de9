/*
 * Slider panel that lets the user filter events from two lists, hardware events and cloud AI
 * events, switched by tapping two tab layouts. initialize binds and colors the views, takes the
 * listener and both item lists out of the data map, and shows the hardware list first. Each tab
 * tap sets cloudListStatus, refreshes visibility and the disable notice, and then calls setup,
 * which builds a fresh adapter for the chosen list and tells the listener that the filter changed.
 * Whether cloud items can be selected depends on EdgeAnalyticManager.purchaseStatus, which is read
 * on each tap.
 */
package com.fenvotor.android.obfuscation.sliders

import android.content.res.Configuration
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager
import com.fenvotor.android.adapter.CCRecyclerViewAdapter
import com.fenvotor.android.controller.activity.CCFragmentActivity
import com.fenvotor.android.lib.R
import com.fenvotor.android.obfuscation.viewholders.CCAdapterEdgeAnalyticFilter
import com.fenvotor.android.obfuscation.viewholders.EdgeAnalyticFilterItem
import com.fenvotor.android.utilities.CCUtils
import com.fenvotor.android.view.CCView
import com.fenvotor.android.view.sliders.CCSliderView
import com.joanzapata.iconify.widget.IconButton

/**
 * data must hold "listener", "items" and "cloud_items" entries, because initialize casts them
 * without checking.
 */
class EdgeAnalyticFilter(activity: CCFragmentActivity?, frameHeight: Int, data: HashMap<String, Any?>) :
    CCSliderView(activity, frameHeight, data) {

    private var cloudLayout: LinearLayout? = null
    private var hardwareLayout: LinearLayout? = null

    private var aTitle: TextView? = null
    private var cloudAiText: TextView? = null
    private var cloudAiDisableText: TextView? = null
    private var cloudLine: View? = null
    private var hardwareline: View? = null
    private var checkAllButton: IconButton? = null
    private var closeButton: IconButton? = null
    private var line: View? = null
    private var recyclerViewHardware: RecyclerView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CCAdapterEdgeAnalyticFilter? = null
    /**
     * Set only by setup; until then the check-all and close buttons do nothing.
     */
    private var listener: EdgeAnalyticFilterListener? = null
    /**
     * True while the cloud AI tab is shown. setup, showViewStatus and updateCloudAiTextView all
     * branch on it, so set it before calling them.
     */
    var cloudListStatus = false

    interface EdgeAnalyticFilterListener {
        fun onFilterCheckAllClick(): Boolean
        fun onFilterCloseButtonClicked()
        fun onFilterUpdated()
    }

    override fun layoutRes(): Int {
        return R.layout.edge_analytic_filter
    }

    override fun initialize(newConfig: Configuration?) {
        super.initialize(newConfig)
        CCView.skin(this)
        this.line = findViewById(R.id.line)
        this.cloudAiText = findViewById(R.id.cloudAiText)
        this.aTitle = findViewById(R.id.aTitle)
        this.cloudAiDisableText = findViewById(R.id.cloudAiDisableText)
        this.recyclerView = findViewById(R.id.recyclerView)
        this.closeButton = findViewById(R.id.closeButton)
        this.checkAllButton = findViewById(R.id.checkAllButton)
        this.cloudLayout = findViewById(R.id.cloudLayout)
        this.hardwareLayout = findViewById(R.id.hardwareLayout)
        this.cloudLine = findViewById(R.id.cloudLine)
        this.hardwareline = findViewById(R.id.hardwareLine)
        this.recyclerViewHardware = findViewById(R.id.hardwareList)

        aTitle?.text = CCUtils.getString(R.string.edge_filter_title)
        aTitle?.setTextColor(CCView.BodyTextColor())
        closeButton?.setTextColor(CCView.BodyTextColor())
        closeButton?.setOnClickListener { onCloseClick() }
        checkAllButton?.setTextColor(CCView.BodyTextColor())
        checkAllButton?.setOnClickListener { onCheckAllClick() }
        showViewStatus()
        line?.setBackgroundColor(CCView.BodyTextColor())
        cloudLine?.setBackgroundColor(CCView.BodyTextColor())
        hardwareline?.setBackgroundColor(CCView.BodyTextColor())

        // adapter is null unless setup has already run, so on a first initialize this call does
        // nothing.
        adapter?.onCreateView(recyclerView)
        // Throws if data has no listener entry or it is of another type; every later setup call
        // reuses this same listener.
        val listener: EdgeAnalyticFilterListener = data!!["listener"] as EdgeAnalyticFilterListener
        // The cast throws if the entry is missing or is not a list; elements that are not filter
        // items are dropped without notice.
        var filterItems: List<EdgeAnalyticFilterItem> =
            (data!!["items"] as List<*>).filterIsInstance<EdgeAnalyticFilterItem>()
        var filterItemsCloudAi: List<EdgeAnalyticFilterItem> =
            (data!!["cloud_items"] as List<*>).filterIsInstance<EdgeAnalyticFilterItem>()

        updateCloudAiTextView()

        hardwareLayout?.setOnClickListener {
            cloudListStatus = false
            showViewStatus()
            updateCloudAiTextView()
            adapter?.onCreateView(recyclerViewHardware)
            // Read again on every tap, so the adapter is built from whatever list data holds at
            // that moment.
            filterItems = (data!!["items"] as List<*>).filterIsInstance<EdgeAnalyticFilterItem>()
            setup(listener, filterItems, recyclerViewHardware!!)
        }
        cloudLayout?.setOnClickListener {
            cloudListStatus = true
            showViewStatus()
            updateCloudAiTextView()
            adapter?.onCreateView(recyclerView)
            filterItemsCloudAi = (data!!["cloud_items"] as List<*>).filterIsInstance<EdgeAnalyticFilterItem>()
            // Runs before setup, so the new adapter sees the items already marked unsupported; the
            // hardware tab skips this step.
            setAllDisableOption(filterItemsCloudAi)
            setup(listener, filterItemsCloudAi, recyclerView!!)
        }
        // cloudListStatus starts false, so the panel opens on the hardware list.
        setup(listener, filterItems, recyclerViewHardware!!)
    }

    fun onCheckAllClick() {
        listener?.apply {
            // The listener's return value decides whether all items become checked or unchecked,
            // and onFilterUpdated then reports the change.
            adapter?.setCheck(onFilterCheckAllClick())
            listener?.onFilterUpdated()
        }
    }

    fun onCloseClick() {
        listener?.apply {
            onFilterCloseButtonClicked()
        }
    }

    private fun setup(
        listener: EdgeAnalyticFilterListener,
        filterItems: List<EdgeAnalyticFilterItem>,
        recyclerView: RecyclerView
    ) {
        this.listener = listener
        // The selection mode depends on the tab and the purchase. Cloud and purchased gives MULTI,
        // cloud without a purchase gives NONE, and hardware is always MULTI.
        adapter = if (cloudListStatus) {
            if (EdgeAnalyticManager.purchaseStatus) {
                CCAdapterEdgeAnalyticFilter(
                    recyclerView,
                    filterItems,
                    CCRecyclerViewAdapter.SelectionMode.MULTI,
                    "cloud_ai_events"
                )
            } else {
                CCAdapterEdgeAnalyticFilter(
                    recyclerView, filterItems, CCRecyclerViewAdapter.SelectionMode.NONE,
                    "cloud_ai_events"
                )
            }
        } else {
            CCAdapterEdgeAnalyticFilter(
                recyclerView, filterItems, CCRecyclerViewAdapter.SelectionMode.MULTI,
                "hardware_events"
            )
        }
        // Also called on every tab switch, not only after the user changes a selection.
        listener.onFilterUpdated()
    }

    fun showViewStatus() {
        // Only one of the two lists, with its underline, is visible at a time.
        if (cloudListStatus) {
            cloudLine?.visibility = View.VISIBLE
            hardwareline?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            recyclerViewHardware?.visibility = View.GONE
        } else {
            cloudLine?.visibility = View.GONE
            hardwareline?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            recyclerViewHardware?.visibility = View.VISIBLE
        }
    }

    // Without a purchase, every cloud AI analytic is marked as unsupported
    fun setAllDisableOption(filterItemsCloudAi: List<EdgeAnalyticFilterItem>) {
        filterItemsCloudAi.forEach {
            // purchaseStatus is checked for each item. An item set to "0" here is not restored by
            // this method if the purchase status changes later.
            if (!EdgeAnalyticManager.purchaseStatus) {
                it.analytic?.supported = "0"
            }
        }
    }

    fun updateCloudAiTextView() {

        // The notice shows only on the cloud tab while nothing is purchased. For example, the
        // cloud tab with purchaseStatus false shows it, and the hardware tab always hides it.
        if (cloudListStatus) {
            if (!EdgeAnalyticManager.purchaseStatus) {
                cloudAiDisableText?.visibility = VISIBLE
            } else {
                cloudAiDisableText?.visibility = GONE
            }
        } else {
            cloudAiDisableText?.visibility = GONE
        }
    }


}
