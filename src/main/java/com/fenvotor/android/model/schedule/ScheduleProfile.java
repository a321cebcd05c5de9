/*
 * Holds one schedule: its name, its hash, its entry list, three lists of camera ids and a
 * selection flag for the UI. Getters return the stored lists themselves and setters keep the
 * caller's list, so ScheduleModel changes entries in place through getEntryList().
 */
package com.fenvotor.android.model.schedule;

import java.util.ArrayList;

public class ScheduleProfile {
	private String mScheduleName = null;
	private String mScheduleHash = null;
	/**
	 * Starts as an empty list, so getEntryList() is non-null unless setEntryList is given null.
	 */
	private ScheduleEntryList mEntryList = new ScheduleEntryList();
	private ArrayList<String> cameraIds = new ArrayList<String>();
	private ArrayList<String> selectedCameraIdsEventRecording = new ArrayList<>();
	private ArrayList<String> selectedCameraIdsNotification = new ArrayList<>();
	private boolean selected;


	public ScheduleProfile() {
		this("", "");
	}
	
	public ScheduleProfile(String scheduleName) {
		this("", scheduleName);
	}
	
	/**
	 * The other two constructors delegate here with an empty hash; the one-argument form sets only
	 * the name.
	 */
	public ScheduleProfile(String scheduleHash, String scheduleName) {
		mScheduleHash = scheduleHash;
		mScheduleName = scheduleName;
	}

	/**
	 * Each entry passed in is removed once, by the list's equals-based remove; entries not present
	 * are skipped silently.
	 */
	public void deleteEntries(ScheduleEntryList entries) {
		for (ScheduleEntry entry : entries) {
			mEntryList.remove(entry);
		}
	}

	public void deleteEntry(ScheduleEntry entry) {
		mEntryList.remove(entry);
	}

	public ArrayList<String> getCameraIds() {
		return cameraIds;
	}
	
	
	public ScheduleEntryList getEntryList() {
		return mEntryList;
	}

	public String getScheduleHash() {
		return mScheduleHash;
	}

	public String getScheduleName() {
		return mScheduleName;
	}

	public ArrayList<String> getSelectedCameraIdsEventRecording() {
		return selectedCameraIdsEventRecording;
	}

	public ArrayList<String> getSelectedCameraIdsNotification() {
		return selectedCameraIdsNotification;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Stores the given list reference, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setCameraIds(ArrayList<String> cameraIds) {
		this.cameraIds = cameraIds;
	}

	public void setEntryList(ScheduleEntryList entryList) {
		mEntryList = entryList;
	}

	public void setScheduleHash(String scheduleHash) {
		mScheduleHash = scheduleHash;
	}

	public void setScheduleName(String scheduleName) {
		mScheduleName = scheduleName;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSelectedCameraIdsEventRecording(ArrayList<String> selectedCameraIdsEventRecording) {
		this.selectedCameraIdsEventRecording = selectedCameraIdsEventRecording;
	}

	public void setSelectedCameraIdsNotification(ArrayList<String> selectedCameraIdsNotification) {
		this.selectedCameraIdsNotification = selectedCameraIdsNotification;
	}

}
