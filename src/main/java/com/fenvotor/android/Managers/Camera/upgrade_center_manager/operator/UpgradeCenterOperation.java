/*
 * Base for upgrade-center AsyncTasks that produce a DataResponse subtype and expose the file path
 * they work on.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator;

import android.os.AsyncTask;

import com.fenvotor.android.data.DataResponse;

public abstract class UpgradeCenterOperation<Response extends DataResponse>
        extends AsyncTask<Void, Void, Response> {

    /**
     * Public methods
     */
    public abstract String getFilePath();
}
