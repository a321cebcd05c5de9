/*
 * Declares no properties, so every instance is empty and carries no data.
 */
package com.fenvotor.android.controller.activity.eventexplorer.request

class Attributes {
}
