/*
 * Shares one click listener between two unrelated popups by holding three untyped fields and
 * casting them in onClick according to type. Type 0 treats them as an EventPlayer, a
 * SearchEventListItem and a PopupWindow for onPopupCloudAiDownloadClick. Any other type treats
 * them as a settings delegate, the settings list and one setting for
 * SettingsCellTextCell.onCellClick.
 */
package com.fenvotor.android.controller.activity.eventplayer;

import android.view.View;
import android.widget.PopupWindow;

import com.fenvotor.android.adapter.settings.CCAdapterSetting;
import com.fenvotor.android.adapter.settings.CCAdapterSettings;
import com.fenvotor.android.adapter.settings.CCAdapterSettingsDelegate;
import com.fenvotor.android.controller.activity.eventexplorer.model.SearchEventListItem;
import com.fenvotor.android.obfuscation.viewholders.SettingsCellTextCell;

public final class EventPlayerPopupClickListener implements View.OnClickListener {
    public final Object target;
    /**
     * For type 0 this holds the SearchEventListItem rather than settings.
     */
    public final Object settings;
    public final Object anchor;
    public final int type;

    /**
     * Callers must pass objects that match the chosen type, because a mismatch only shows up as a
     * ClassCastException at click time.
     */
    public EventPlayerPopupClickListener(Object target, Object settings, int type, Object anchor) {
        this.type = type;
        this.target = target;
        this.settings = settings;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                EventPlayer.onPopupCloudAiDownloadClick((EventPlayer) this.target, (SearchEventListItem) this.settings, (PopupWindow) this.anchor, view);
                return;
            default:
                SettingsCellTextCell.onCellClick((CCAdapterSettingsDelegate) this.target, (CCAdapterSettings) this.settings, (CCAdapterSetting) this.anchor, view);
                return;
        }
    }
}
