/*
 * Bundles a click target with the arguments it needs, so one View.OnClickListener class can serve
 * two different lists. The constructor that is used fixes type: the PaginationAdapter constructor
 * sets 0 and routes clicks to PaginationAdapter.onEventItemClick, and the CameraSubSettingModel
 * constructor sets 1 and routes them to
 * CommonSubSettingAdapterViewHolder.onMultipleSelectionClick. The fields are held as Object,
 * Serializable and RecyclerView.ViewHolder and cast back in onClick, so their runtime types must
 * match the type the constructor set.
 */
package com.fenvotor.android.controller.activity.eventexplorer.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.controller.activity.eventexplorer.model.SearchEventListItem;
import com.fenvotor.android.controller.activity.newcamera.adapter.CommonSubSettingAdapterViewHolder;
import com.fenvotor.android.controller.activity.newcamera.enum_.CameraSubSettingModel;

import java.io.Serializable;
import java.util.ArrayList;

public final class AdapterClickListener implements View.OnClickListener {
    public final Object owner;
    public final int position;
    public final RecyclerView.ViewHolder holder;
    public final Serializable data;
    /**
     * Picks the handler in onClick and is set only by the constructors: 0 for an event item, 1 for
     * a sub-setting multi-selection.
     */
    public final int type;

    public AdapterClickListener(PaginationAdapter owner, SearchEventListItem data, int position, PaginationAdapter.MovieVH holder) {
        this.type = 0;
        this.owner = owner;
        this.data = data;
        this.position = position;
        this.holder = holder;
    }

    public AdapterClickListener(int position, CameraSubSettingModel owner, ArrayList data, CommonSubSettingAdapterViewHolder holder) {
        this.type = 1;
        this.position = position;
        this.owner = owner;
        this.data = data;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                PaginationAdapter.onEventItemClick((PaginationAdapter) this.owner, (SearchEventListItem) this.data, this.position, (PaginationAdapter.MovieVH) this.holder, view);
                return;
            // Reached for type 1, where the casts hold because the second constructor stored
            // exactly these types.
            default:
                CommonSubSettingAdapterViewHolder.onMultipleSelectionClick(this.position, (CameraSubSettingModel) this.owner, (ArrayList) this.data, (CommonSubSettingAdapterViewHolder) this.holder, view);
                return;
        }
    }
}
