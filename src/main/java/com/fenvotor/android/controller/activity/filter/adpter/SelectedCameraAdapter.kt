/*
 * Shows the cameras already chosen as text-only rows. Each row is inflated from
 * SelectedSelectionAdapterBinding, and SelectedCameraViewHolder.bind writes the camera's name into
 * it. The list passed to the constructor is the only data source, so its size sets the row count.
 */
package com.fenvotor.android.controller.activity.filter.adpter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.eventexplorer.adapter.RecyclerItemListener
import com.fenvotor.android.lib.databinding.SelectedSelectionAdapterBinding
import com.fenvotor.android.model.camera.Camera

class SelectedCameraAdapter(private var selectedCameraList: ArrayList<Camera>) :
    RecyclerView.Adapter<SelectedCameraViewHolder>() {


    private val onItemClickListener: RecyclerItemListener = object : RecyclerItemListener {
        override fun onItemSelected(recipe: String, action: String?) {

        }
    }

    override fun getItemCount(): Int {
        return selectedCameraList.size
    }

    override fun onBindViewHolder(holder: SelectedCameraViewHolder, position: Int) {
        // bind receives only the camera and position, and it displays the name with its first
        // letter uppercased.
        val item = selectedCameraList[position]
        holder.bind(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedCameraViewHolder {
        // attachToRoot is false so RecyclerView can attach the row itself, while parent still
        // supplies the layout params.
        val itemBinding = SelectedSelectionAdapterBinding

            .inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        return SelectedCameraViewHolder(itemBinding)
    }
}
