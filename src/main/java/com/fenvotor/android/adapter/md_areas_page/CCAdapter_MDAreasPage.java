/*
 * Builds a one-section RecyclerView list of settings for a single region shown by MDAreasFragment.
 * The constructor reads the fragment's first supported settings section, keeps the fields whose
 * requirements the edit-camera control model meets, then appends a synthetic ADD_REMOVE_BUTTON
 * field. The nested section shows the ADD_REMOVE_BUTTON type as a button cell and every other type
 * as a slider cell. Slider cells read their value from region.data and report each change to the
 * fragment. The button switches the region's active state through the fragment.
 */
package com.fenvotor.android.adapter.md_areas_page;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.adapter.CCAdapterSection;
import com.fenvotor.android.adapter.CCAdapterSections;
import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.controller.activity.camera.MDAreas.MDAreasFragment;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.Section;
import com.fenvotor.android.obfuscation.viewholders.ViewHolder_MDAreasPage;
import com.fenvotor.android.view.CCView;
import com.sectionedrecyclerviewadapter.CustomViewType;

import java.lang.ref.WeakReference;
import java.util.List;

public class CCAdapter_MDAreasPage extends CCRecyclerViewAdapter
{
	/**
	 * Registered with the superclass in the constructor; they are static so the static nested
	 * section can return the same instances.
	 */
	private static CustomViewType MDAreasPageSliderCell = new CustomViewType(ViewHolder_MDAreasPage.ViewHolder_MDAreasPageCell_Slider.class, R.layout.md_areas_cell_slider);
	private static CustomViewType MDAreasPageButtonCell = new CustomViewType(ViewHolder_MDAreasPage.ViewHolder_MDAreasPageCell_Button.class, R.layout.md_areas_cell_button);

	/**
	 * Both references are weak; binding does nothing once either the region or the fragment has
	 * been collected.
	 */
	private WeakReference<MDAreasFragment.MDAreasRegion> region;
	private WeakReference<MDAreasFragment> parent;

	public CCAdapter_MDAreasPage(RecyclerView recyclerView, MDAreasFragment.MDAreasRegion region, MDAreasFragment parent)
	{
		super(recyclerView, MDAreasPageSliderCell, MDAreasPageButtonCell);

		this.region = new WeakReference<>(region);
		this.parent = new WeakReference<>(parent);
		// Population runs last, after the weak references are set.
		this.populateDataWithSettings(parent);
	}

	public static CustomViewType sliderCellType()
	{
		return MDAreasPageSliderCell;
	}
	public static CustomViewType buttonCellType()
	{
		return MDAreasPageButtonCell;
	}
	/**
	 * These take the adapter as a parameter so the static nested section can reach private fields
	 * through its weak adapter reference.
	 */
	public static WeakReference getRegion(CCAdapter_MDAreasPage _this)
	{
		return _this.region;
	}
	public static WeakReference getParent(CCAdapter_MDAreasPage _this)
	{
		return _this.parent;
	}
	public static class CCDataSourceSection_MDAreasPage extends CCDataSourceSection_Title
	{
		public CCDataSourceSection_MDAreasPage(CCRecyclerViewAdapter recyclerViewAdapter, String sectionName)
		{
			super(recyclerViewAdapter, sectionName);
		}

		@Override
		public CCRecyclerViewAdapterSection makeCopy()
		{
			return new CCDataSourceSection_MDAreasPage((CCRecyclerViewAdapter)weakReferenceAdapter.get(), title);
		}

		@Override
		public CustomViewType getCustomViewTypeAtPosition(int itemPostion)
		{
			CameraField field = (CameraField)this.entries.get(itemPostion);

			// A slider cell is the default, so any type other than ADD_REMOVE_BUTTON gets a slider
			// cell, an unrecognised type included. For example, "slider_discrete" gives a slider
			// cell and "ADD_REMOVE_BUTTON" gives a button cell.
			CustomViewType category = sliderCellType();
			String fieldType = field.getType();
			if(!(fieldType.equals("slider") || fieldType.equals("slider_discrete"))) {
				if (fieldType.equals("ADD_REMOVE_BUTTON")) {
					category = buttonCellType();
				}
			}
			return category;
		}

		@Override
		public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			super.onBindItemViewHolder(holder, position);

			CameraField field = (CameraField)this.entries.get(position);

			// Binding is skipped when the adapter, region or fragment is gone; only the two slider
			// types and ADD_REMOVE_BUTTON are bound.
			if(weakReferenceAdapter.get() != null) {
				CCAdapter_MDAreasPage _this = (CCAdapter_MDAreasPage) weakReferenceAdapter.get();
				if (CCAdapter_MDAreasPage.getRegion(_this).get() != null && CCAdapter_MDAreasPage.getParent(_this).get() != null) {
					final MDAreasFragment.MDAreasRegion region = (MDAreasFragment.MDAreasRegion) CCAdapter_MDAreasPage.getRegion(_this).get();
					final MDAreasFragment fragment = (MDAreasFragment) CCAdapter_MDAreasPage.getParent(_this).get();

					String fieldType = field.getType();
					final String fieldName = field.getName();
					// The identifier is the displayed title, and a slider falls back to the field
					// name when it is null.
					String fieldTitle = field.getIdentifier();

					if (fieldType.equals("slider") || fieldType.equals("slider_discrete")) {
						final ViewHolder_MDAreasPage.ViewHolder_MDAreasPageCell_Slider sliderCell = ((ViewHolder_MDAreasPage.ViewHolder_MDAreasPageCell_Slider) holder);
						if (fieldTitle == null) {
							fieldTitle = fieldName;
						}
						sliderCell.title.setText(fieldTitle);
						// region.data maps field names to String values. When a name is missing,
						// the region supplies a default from the field's name and type.
						String sensitivityValue = (String) region.data.get(fieldName);
						if (sensitivityValue == null) {
							sensitivityValue = region.defaultValueForName(fieldName, fieldType);
						}
						sliderCell.slider.setAttributes(field, sensitivityValue);
						// A new listener is set on every bind, so a recycled cell reports to the
						// region and field of its current binding.
						sliderCell.slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
						{
							@Override
							public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
							{
								String value = sliderCell.slider.stringValue();
								sliderCell.sliderValue.setText(value);
								// Every progress change is forwarded, whether from the user or
								// not, because fromUser is not checked. Global values are synced
								// only once, when the touch is released.
								fragment.onMDAreaValueChanged(region, fieldName, value);
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar)
							{

							}

							@Override
							public void onStopTrackingTouch(SeekBar seekBar)
							{
								fragment.syncGlobalValuesFromRegion(region);
							}
						});
						sliderCell.sliderValue.setText(sensitivityValue);
					} else if (fieldType.equals("ADD_REMOVE_BUTTON")) {
						final ViewHolder_MDAreasPage.ViewHolder_MDAreasPageCell_Button buttonCell = ((ViewHolder_MDAreasPage.ViewHolder_MDAreasPageCell_Button) holder);
						// An active region that is the only active one shows Reset, an active
						// region among several shows Delete, and both use a red style. An inactive
						// region shows Add with the border colours.
						if (region.isActive()) {
							if (fragment.numberOfActiveRegions() <= 1) {
								buttonCell.button.setText(getContext().getResources().getString(R.string.MDAreasPage_Button_Title_Reset));
							} else {
								buttonCell.button.setText(getContext().getResources().getString(R.string.MDAreasPage_Button_Title_Delete));
							}
							styleButton(buttonCell.button, Color.RED, CCView.CornerRadius(), CCView.BorderWidth(), Color.RED);
						} else {
							buttonCell.button.setText(getContext().getResources().getString(R.string.MDAreasPage_Button_Title_Add));
							styleButton(buttonCell.button, CCView.BorderColor(), CCView.CornerRadius(), CCView.BorderWidth(), CCView.BorderColor());
						}
						buttonCell.button.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// An active region is deactivated only when more than one region
								// is active. The last active region is set active again, which is
								// the Reset case; an inactive region is activated.
								if (region.isActive()) {
									if (fragment.numberOfActiveRegions() > 1) {
										fragment.setActive(region, false);
									} else {
										fragment.setActive(region, true);
									}
								} else {
									fragment.setActive(region, true);
								}
							}
						});
					}
				}
			}
		}
	}
	/**
	 * Each call builds a new GradientDrawable, so styled buttons never share one background
	 * instance.
	 */
	public static void styleButton(Button button, int fillColor, float cornerRadius, int borderWidth, int strokeColor)
	{
		setBGWith(button, fillColor, cornerRadius, borderWidth, strokeColor);
	}
	private static void setBGWith(Button button, int fillColor, float cornerRadius, int borderWidth, int strokeColor) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fillColor);
		gd.setCornerRadius(cornerRadius);
		gd.setStroke(borderWidth, strokeColor);
		button.setBackground(gd);
	}
	/**
	 * A placeholder row with no settings behind it; its ADD_REMOVE_BUTTON type routes it to the
	 * button cell.
	 */
	private CameraField createAddRemoveButtonData()
	{
		return new CameraField("ADD_REMOVE_BUTTON", "ADD_REMOVE_BUTTON");
	}
	/**
	 * Finds the container for the section titled "MDAreasPage", or creates one and appends it. The
	 * caller passes an empty collection, so a section is created on that path.
	 */
	private CCDataSourceSection_MDAreasPage getSectionWithId(CCAdapterSections sections, CCAdapter_MDAreasPage _this)
	{
		CCDataSourceSection_MDAreasPage existingSection = null;
		for (CCAdapterSection section : sections)
		{
			if (section instanceof CCAdapterSectionRecyclerContainer)
			{
				CCAdapterSectionRecyclerContainer sectionContainer = (CCAdapterSectionRecyclerContainer)section;
				if(sectionContainer.getSection() instanceof CCDataSourceSection_MDAreasPage) {
					CCDataSourceSection_MDAreasPage castSection = (CCDataSourceSection_MDAreasPage) sectionContainer.getSection();
					if (castSection.title.equals("MDAreasPage"))
					{
						existingSection = castSection;
						break;
					}
				}
			}
		}

		if (existingSection == null)
		{
			existingSection = new CCDataSourceSection_MDAreasPage(_this, "MDAreasPage");
			sections.add(new CCAdapterSectionRecyclerContainer(existingSection));
		}
		return existingSection;
	}

	private void populateDataWithSettings(MDAreasFragment fragment)
	{
		CCAdapterSections sections = new CCAdapterSections();
		CCRecyclerViewAdapterSection section = this.getSectionWithId(sections, this);

		// Only the first supported settings section is read, and it is cast to Section.
		Section areaTypeSection = ((Section) fragment.getSupportedSettings().get(0));

		List<CameraField> fieldCategories = areaTypeSection.getFields();
		for (CameraField field : fieldCategories)
		{
			// Fields whose requirements the current edit-camera control model does not meet get no
			// row.
			if(Model.getInstance().getEditCameraControlModel().meetsRequirements(field.getRequirements()))
		    {
                section.addEntry(field);
		    }
		}
		// Appended after the loop, so the add/remove button is always the last row.
		section.addEntry(createAddRemoveButtonData());
		reloadSections(sections);
	}
}
