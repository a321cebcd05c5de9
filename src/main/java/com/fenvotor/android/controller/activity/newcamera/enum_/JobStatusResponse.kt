/*
 * A named, non-generic list type holding JobStatusResponseItem records.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

class JobStatusResponse : ArrayList<JobStatusResponseItem>()
