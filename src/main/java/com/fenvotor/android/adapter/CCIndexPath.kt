/*
 * Holds a row and section pair that locates an entry in an adapter and can be passed through a
 * Parcel, with equality and hashing based on both fields.
 */
package com.fenvotor.android.adapter

import android.os.Parcel
import android.os.Parcelable

/**
 * Index path for positional lookups in an adapter
 */
class CCIndexPath(val row: Int, val section: Int) : Parcelable {
    /**
     * Reads row before section, matching the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

    override fun toString(): String {
        // For row 3 and section 0 this builds "[ROW:SECTION]=[3][0]".
        var indexPath = "[ROW:SECTION]=["
        indexPath += "$row]["
        indexPath += "$section]"
        return indexPath
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other is CCIndexPath) {
            if (row == other.row && section == other.section) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Row 3 in section 2 hashes to 20003, and equal paths always hash alike.
        return row + section * 10000
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(row)
        parcel.writeInt(section)
    }

    /**
     * The adapter builds paths through this companion as CREATOR.indexPathForRow(row, 0).
     */
    companion object CREATOR : Parcelable.Creator<CCIndexPath> {
        @JvmStatic
        fun indexPathForRow(row: Int, section: Int): CCIndexPath {
            return CCIndexPath(row, section)
        }

        override fun createFromParcel(parcel: Parcel): CCIndexPath {
            return CCIndexPath(parcel)
        }

        override fun newArray(size: Int): Array<CCIndexPath?> {
            return arrayOfNulls(size)
        }
    }
}
