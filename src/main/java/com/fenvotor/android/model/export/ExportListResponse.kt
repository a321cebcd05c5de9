/*
 * Gives a list of export items a concrete type that keeps its element type at runtime.
 */
package com.fenvotor.android.model.export

class ExportListResponse : ArrayList<ExportListResponseItem>()
