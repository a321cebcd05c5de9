/*
 * Holds one notification section: its raw heading name, the options listed under it, whether it is
 * expanded, and a channel name. NotificationHeadingAdapter reads the heading name and the public
 * expanded flag directly. The option list is kept by reference, so changes made through
 * getOptionList reach every holder of the same list.
 */
package com.fenvotor.android.controller.activity.notification;

import com.fenvotor.android.model.camera.field.StringSelectorOptions;

import java.util.ArrayList;

public class NotificationResponse {
    public String headingName;
    public ArrayList<StringSelectorOptions> optionList;
    public boolean expanded;
    public String channelName;

    /**
     * Arguments are stored as given, with no null checks or copies.
     */
    public NotificationResponse(String headingName, ArrayList<StringSelectorOptions> optionList, boolean expanded, String channelName) {
        this.headingName = headingName;
        this.optionList = optionList;
        this.expanded = expanded;
        this.channelName = channelName;
    }

    public String getChcName() {
        return channelName;
    }

    public String getHeadingName() {
        return headingName;
    }

    public ArrayList<StringSelectorOptions> getOptionList() {
        return optionList;
    }

    public void setChcName(String channelName) {
        this.channelName = channelName;
    }

    public void setHeadingName(String headingName) {
        this.headingName = headingName;
    }

    public void setOptionList(ArrayList<StringSelectorOptions> optionList) {
        this.optionList = optionList;
    }
}
