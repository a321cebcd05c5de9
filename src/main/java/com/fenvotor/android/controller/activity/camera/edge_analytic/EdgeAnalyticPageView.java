/*
 * A custom view that shows one page of an edge analytic: a header with a title and an underline, a
 * coloured square marker, and a list driven by an adapter. The programmatic constructor stores the
 * analytic, a weak reference to the owning fragment and the page index, then calls initialize,
 * which looks up the child views from the layout named by layoutRes and skins the container. setup
 * must run after construction to fill in the title, the square's style and the adapter. It relies
 * on the fields that only the programmatic constructor sets.
 */
package com.fenvotor.android.controller.activity.camera.edge_analytic;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager;
import com.fenvotor.android.adapter.edge_analytics.CCAdapter_EdgeAnalyticPage;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCColor;
import com.fenvotor.android.utilities.ColorUtilKt;
import com.fenvotor.android.view.CCTextView;
import com.fenvotor.android.view.CCView;

import java.lang.ref.WeakReference;

public class EdgeAnalyticPageView extends CCView {

    private ConstraintLayout  pageContainer = null;
    private ConstraintLayout  topHeader = null;
    private View              headerLine = null;
    private CCTextView        name = null;
    private CCView            mdAreaSquare = null;
    private RecyclerView      list = null;

    private CCAdapter_EdgeAnalyticPage adapter = null;


    // fields required for setup
    private int index;
    /**
     * Held weakly and handed to the adapter unchanged in setup.
     */
    private WeakReference<EdgeAnalyticFragment> parent;
    private EdgeAnalyticManager.EdgeAnalytic edgeAnalytic;

    // for use in xml loading
    public EdgeAnalyticPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public EdgeAnalyticPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fields are assigned after the chained constructor returns, so they are already set when the
     * explicit initialize call below runs.
     */
    public EdgeAnalyticPageView(EdgeAnalyticManager.EdgeAnalytic edgeAnalytic, WeakReference<EdgeAnalyticFragment> parent, int index, Context context){
        this(context, null);
        this.edgeAnalytic = edgeAnalytic;
        this.parent = parent;
        this.index = index;

        // Called with a null Configuration; child view lookups happen here, so setup can only run
        // after this constructor finishes.
        initialize(null);
    }


    @Override
    public void initialize(Configuration configuration) {
        super.initialize(configuration);

        // find all controls
        pageContainer                     = findViewById(R.id.pageContainer);
        topHeader                         = findViewById(R.id.topHeader);
        headerLine                        = findViewById(R.id.headerLine);
        name                              = findViewById(R.id.name);
        mdAreaSquare                      = findViewById(R.id.mdAreaSquare);
        list                              = findViewById(R.id.list);

        // skin all controls
        CCView.skin(pageContainer);
    }

    @Override
    public final int layoutRes() { return R.layout.edge_analytic_page_view; }


    public void setup(){

        // A null title hides the whole header below. name.setText(null) is still called later.
        String displayName = edgeAnalytic.pageTitle(index);
        // The local copy shadows the field, so the anonymous values below read a final value.
        final int index = this.index;
        final int color = edgeAnalytic.pageSquareColor(index);

        if (displayName == null){
            topHeader.setVisibility(View.GONE);
        }

        headerLine.setBackgroundColor(BorderColor());
        name.setTextColor(BorderColor());

        // Page 0 gets a solid square with a darker border and rounded corners (radius 25). Every
        // other page gets a fill at half alpha, a border in the full colour and square corners.
        // Both use a border width of 6.
        if (index == 0) {
            mdAreaSquare.setBackgroundColor(color);
            mdAreaSquare.setBorderColor(ColorUtilKt.mixDarker(color, 0.6f));
            mdAreaSquare.setBorderWidth(6);
            mdAreaSquare.setCornerRadius(25);
        }else{
            mdAreaSquare.setBackgroundColor(CCColor.adjustAlpha(color, .5f));
            mdAreaSquare.setBorderColor(color);
            mdAreaSquare.setBorderWidth(6);
            mdAreaSquare.setCornerRadius(0);
        }

        name.setText(displayName);
        // The adapter is built last, after the header is styled, and is kept in a field. It
        // receives the list, the parent reference, the analytic and the page index.
        adapter = new CCAdapter_EdgeAnalyticPage(list, parent, edgeAnalytic, index);
    }

}
