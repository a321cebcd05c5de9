/*
 * Declares Filters, a class with no members; the filters fields in these request classes are typed
 * Any instead.
 */
package com.fenvotor.android.controller.activity.newcamera.apirequest

class Filters
