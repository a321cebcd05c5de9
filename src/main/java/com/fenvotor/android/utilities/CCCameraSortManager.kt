/*
 * Keeps a saved camera order for each group and returns cameras in that order. get copies the list
 * and keeps every camera for admin or owner users, or only cameras sharing a label with the user
 * otherwise. It then hands that list to the private set, which loads the stored comma-separated
 * hash string and drops hashes with no camera. It appends hashes of new cameras, writes the result
 * back to CCUserDefaults and rebuilds the list from it. The public set stores the given list's
 * current order.
 */
package com.fenvotor.android.utilities

import android.util.Log
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.model.camera.CameraList

object CCCameraSortManager {

    private const val CAMERA_PAGE_SORT_SAVE = "CAMERA_PAGE_SORT_SAVE"


    /**
     * A linear search that returns the first non-null camera whose hash matches, or null if none
     * does.
     */
    private fun cameraForHash(cameraHash: String?, cameras: CameraList) : Camera? {

        var foundCamera : Camera? = null

        for (camera in cameras) {

            if (camera != null && camera.cameraHash() == cameraHash) {

                foundCamera = camera
                break
            }
        }

        return foundCamera
    }

    /**
     * If the user has no cameraLabels list, the result is empty.
     */
    private fun filterOutForSubUser(cameraList: CameraList): CameraList {

        val filteredList = CameraList()
        val cameraLabels = Model.getInstance()?.userModel?.user?.cameraLabels

        cameraLabels?.let {

            for (camera in cameraList) {

                camera.cameraSettings.cameraLabels?.forEach { label ->

                    if (!filteredList.contains(camera)) {

                        for (cameraLabel in it) {
                            if (cameraLabel.labelId == label) {
                                filteredList.add(camera)
                                break
                            }
                        }
                    }
                }
            }
        }

        return filteredList
    }

    /**
     * Hashes with no camera are skipped, and a repeated hash adds its camera only once.
     */
    private fun generateCamerasFromSortingSave(sortSave: List<String?>?,
                                               cameras: CameraList) : CameraList {

        val camerasFromSave = CameraList()

        sortSave?.let {

            for (cameraHash in it) {

                val foundCamera = cameraForHash(cameraHash, cameras)

                if (foundCamera != null) {

                    if (!camerasFromSave.contains(foundCamera)) {
                        camerasFromSave.add(foundCamera)
                    }
                }
            }
        }

        return camerasFromSave
    }

    /**
     * For example, cameras with hashes a, b, c give "a,b,c".
     */
    private fun generateDefaultSave(cameras: CameraList) : String? {

        val cameraHashes = mutableListOf<String?>()

        for (camera in cameras) {
            cameraHashes.add(camera.cameraHash())
        }

        return cameraHashes.joinToString(",")
    }

    // Return the set list of cameras based on a saved sorting order
    private fun set(cameraList: CameraList?, groupId: String?, set: Boolean) : CameraList {

        var generatedList = CameraList()

        cameraList?.let {

            var key = CAMERA_PAGE_SORT_SAVE

            if (groupId != null) {
                // For example, groupId "7" stores the order under "CAMERA_PAGE_SORT_SAVE_7".
                key = "${CAMERA_PAGE_SORT_SAVE}_$groupId"
            }

            val hashesToAdd = mutableListOf<String>()
            val hashesToRemove = mutableListOf<String>()
            val defaultSave = generateDefaultSave(it)
            // With set true the stored order is ignored and the list's own order becomes the save.
            val sortSave = if (set) {
                defaultSave
            } else {
                CCUserDefaults.getObjectForKey(key,defaultSave!!)
            } as String

            // Example: saved "b,a,x" with cameras a, b, c drops x, appends c, and stores and
            // returns b, a, c.
            val existingSave = sortSave.split(",").toMutableList()

            // Loop the cameras and find any that aren't saved in the sort order
            for (camera in it) {

                if ((camera != null) && !existingSave.contains(camera.cameraHash())) {
                    hashesToAdd.add(camera.cameraHash())
                }
            }

            // Loop the sort order and see if each camera is available
            for (camera in existingSave) {

                if (cameraForHash(camera,it) == null) {
                    hashesToRemove.add(camera)
                }
            }

            existingSave.removeAll(hashesToRemove)
            existingSave.addAll(hashesToAdd)

            // The cleaned order is written back on every call, so get also updates storage.
            CCUserDefaults.setObjectForKey(key,existingSave.joinToString(","))

            generatedList = generateCamerasFromSortingSave(existingSave.toList(),it)
        }

        return generatedList
    }

    // Return the set list of cameras based on a saved sorting order
    fun get(cameraList: CameraList?, groupId: String?) : CameraList {

        var generatedList = CameraList()

        cameraList?.let {

            val filteredList = CameraList()
            filteredList.addAll(it)

            val userModel = Model.getInstance()?.userModel

            // With no user model, get returns an empty list and leaves storage untouched.
            if (null != userModel) {

                val showAllCameras = userModel.user.isUSerAdminOrOwnerType()
                Log.e("userPermissionView=>", "" + showAllCameras)

                generatedList.addAll(if (showAllCameras) {
                    filteredList
                } else {
                    filterOutForSubUser(filteredList)
                })

                // Ordering runs on the already filtered list, so for sub-users the hashes of
                // hidden cameras are removed from the save.
                generatedList = set(generatedList, groupId, false)
            }
        }

        return generatedList
    }

    fun set(cameraList: CameraList?, groupId: String?) {
        set(cameraList,groupId,true)
    }


}
