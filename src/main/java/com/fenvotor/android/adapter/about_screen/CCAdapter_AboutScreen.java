/*
 * Builds an About list in a RecyclerView from two titled sections: links (terms, contact and, for
 * non-free users, rate) and version. The constructor calls populateData, which uses
 * getSectionWithId to find or create each section in a fresh collection, fills it with
 * AboutScreenItem values and passes the collection to reloadSections. The nested section class
 * maps each entry to a link or regular cell type. On bind it sets the cell title and a click
 * listener that opens a web page, an email app or the store rating page. The two static cell types
 * are built in a static block, so they exist before any adapter is constructed.
 */
package com.fenvotor.android.adapter.about_screen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.adapter.CCAdapterSection;
import com.fenvotor.android.adapter.CCAdapterSections;
import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.obfuscation.viewholders.ViewHolder_AboutScreen;
import com.fenvotor.android.utilities.CCUtils;
import com.sectionedrecyclerviewadapter.CustomViewType;

import java.util.Iterator;

public class CCAdapter_AboutScreen extends CCRecyclerViewAdapter {
    private static CustomViewType AboutScreenLinkCell;
    private static CustomViewType AboutScreenRegularCell;

    /**
     * Entries stored in the sections; the order populateData adds them in is the order rows appear
     * within each section.
     */
    public enum AboutScreenItem {
        TERMS,
        CONTACT,
        RATE,
        VERSION,
        ;
    }
    public static CustomViewType getRegularCellType() {
        return AboutScreenRegularCell;
    }
    public static CustomViewType getLinkCellType() {
        return AboutScreenLinkCell;
    }
    
    static {
        // Both cell types share one view holder class and differ only in layout, which is why any
        // entry can be cast to ViewHolder_AboutScreenCell on bind.
        AboutScreenRegularCell = new CustomViewType(ViewHolder_AboutScreen.ViewHolder_AboutScreenCell.class, R.layout.about_screen_regular_cell);
        AboutScreenLinkCell = new CustomViewType(ViewHolder_AboutScreen.ViewHolder_AboutScreenCell.class, R.layout.about_screen_link_cell);
    }
    
    public CCAdapter_AboutScreen(RecyclerView recyclerView) {
        // Both cell types go to the base constructor before populateData runs, so sections are
        // only added once base setup has finished.
        super(recyclerView, AboutScreenLinkCell, AboutScreenRegularCell);

        populateData();
    }
    /**
     * Scans linearly and skips any section that is not a container wrapping a
     * CCDataSourceSection_AboutScreen; returns the first whose title equals sectionId. If none
     * matches, it creates one, wraps it and appends it. For example, the first call with
     * "About.Section.Links" on an empty collection creates and appends that section, and a second
     * call with the same id returns it instead of adding a duplicate.
     */
    private CCDataSourceSection_AboutScreen getSectionWithId(String sectionId, CCAdapterSections sections, CCAdapter_AboutScreen adapter) {
        CCDataSourceSection_AboutScreen result = null;
        
        Iterator<CCAdapterSection> iter = sections.iterator();
        while ( iter.hasNext() ) {
            CCAdapterSection section = iter.next();
            if ( (section instanceof CCAdapterSectionRecyclerContainer) == false ) {
                continue;
            }
            CCAdapterSectionRecyclerContainer container = (CCAdapterSectionRecyclerContainer)(section);
            if ( (container.getSection() instanceof CCDataSourceSection_AboutScreen) == false ) {
                continue;
            }
            result = (CCDataSourceSection_AboutScreen)(container.getSection());
            if ( result.title.equals(sectionId) ) {
                break;
            }
            // Cleared so that a non-matching section seen last is not returned as if it had
            // matched when the loop ends.
            result = null;
        }
        if ( result == null ) {
            result = new CCDataSourceSection_AboutScreen(adapter, sectionId);
            CCAdapterSectionRecyclerContainer container = new CCAdapterSectionRecyclerContainer(result);
            sections.add(container);
        }
        return result;
    }
    /**************************************************************************
     * CCDataSourceSection_AboutScreen
     *************************************************************************/
    public static class CCDataSourceSection_AboutScreen extends CCRecyclerViewAdapter.CCDataSourceSection_Title {
        public CCDataSourceSection_AboutScreen(CCRecyclerViewAdapter parent, String title) {
            super(parent, title);
        }

        @Override
        public CustomViewType getCustomViewTypeAtPosition(int position) {
            // Regular is the default, and VERSION is the only item left on it; the cast assumes
            // every entry is an AboutScreenItem.
            CustomViewType type = CCAdapter_AboutScreen.getRegularCellType();
            AboutScreenItem item = (AboutScreenItem)entries.get(position);

            switch ( item ) {
                case CONTACT:
                case TERMS:
                case RATE:
                    type = CCAdapter_AboutScreen.getLinkCellType();
                    break;
                case VERSION:
                    // uses the default regular type
                    break;
            }
            return type;
        }

        @Override
        public CCRecyclerViewAdapterSection makeCopy() {
            // The copy gets only the adapter and title; this constructor adds no entries.
            return new CCDataSourceSection_AboutScreen(weakReferenceAdapter.get(), title);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindItemViewHolder(holder, position);

            AboutScreenItem item = (AboutScreenItem)entries.get(position);

            // Read from the weak reference and captured for the RATE listener below.
            final CCAdapter_AboutScreen adapter = (CCAdapter_AboutScreen)(weakReferenceAdapter.get());

            ViewHolder_AboutScreen.ViewHolder_AboutScreenCell cell = (ViewHolder_AboutScreen.ViewHolder_AboutScreenCell)(holder);

            switch ( item ) {
                case TERMS: {
                    cell.title.setText(getContext().getResources().getString(R.string.label_terms_of_use));
                    // The listener is set on every bind because holders are recycled. VERSION rows
                    // use a separate view type, so their holders are not pooled with these link
                    // cells.
                    cell.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The target URL comes from a string resource; if no app can view
                                // it, a toast is shown and the message is logged.
                                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getResources().getString(R.string.user_registration_terms_of_use)));
                                getContext().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getContext(), "No application can handle this request. Please install a web browser.", Toast.LENGTH_LONG).show();
                                Log.e("exception=>",e.getMessage());
                            }
                        }
                    });
                    break;
                }
                case CONTACT: {
                    cell.title.setText(getContext().getResources().getString(R.string.label_support_email));
                    cell.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String supportEmail = null;

                            // The support address comes from a string resource when the app name
                            // resource equals this fixed name, otherwise from the current user's
                            // model; a null address shows a toast instead of launching anything.
                            String app_name = getContext().getString(R.string.app_name);
                            if (app_name.equals("Sample Brand Viewer")) {
                                supportEmail = getContext().getString(R.string.support_email);
                            } else {
                                supportEmail = Model.getInstance().getUserModel().getUser().getSupportEmail();
                            }
                            if ( supportEmail != null ) {
                                try {
                                    Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                                    // Opens the address as a mailto URI with ACTION_VIEW; any
                                    // exception from the launch is caught and shown as a toast.
                                    emailIntent.setData(Uri.parse("mailto:" + supportEmail));

                                    getContext().startActivity(emailIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getContext(), "No application can handle this request. Please install an email application.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getContext(), "No support email provided", Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                    break;
                }
                case RATE: {
                    cell.title.setText(getContext().getResources().getString(R.string.label_rate_us));
                    cell.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Routed through the static helper to the adapter's private store
                            // launcher.
                            rateAppFromScreen(adapter, getContext());
                        }
                    });
                    break;
                }
                case VERSION:
                    // Shows this fixed string as the version and sets no click listener.
                    cell.title.setText("3.12.0.15");
                    break;
            }
        }

    }
    public static void rateAppFromScreen(final CCAdapter_AboutScreen adapter, Context context) {
            adapter.launchStoreForRating(context);
    }
    private void launchStoreForRating(Context context) {
        final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        final Intent goToMarket = CCUtils.INSTANCE.createStoreRatingIntent(uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            } catch (Exception ex) {
                ex.printStackTrace();
                // The toast uses the adapter's own getContext(), not the context parameter.
                Toast.makeText(getContext(), "No application can handle this request. Please install a web browser.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void populateData() {
        // A new collection each call, so reloadSections receives a full replacement rather than
        // additions.
        CCAdapterSections sections = new CCAdapterSections();

        CCRecyclerViewAdapter.CCRecyclerViewAdapterSection section = getSectionWithId("About.Section.Links", sections, this);
        section.addEntry(AboutScreenItem.TERMS);
        section.addEntry(AboutScreenItem.CONTACT);
        // RATE is added only for users who are not free users; TERMS and CONTACT are always
        // present.
        if ( !Model.getInstance().getUserModel().getUser().isFreeUser() ) {
            section.addEntry(AboutScreenItem.RATE);
        }

        section = getSectionWithId("About.Section.Version", sections, this);
        section.addEntry(AboutScreenItem.VERSION);

        reloadSections(sections);
    }
}
