/*
 * Empty type with no fields, used as each feature item's attributes value.
 */
package com.fenvotor.android.controller.activity.model.accountFeatures

class Attributes
