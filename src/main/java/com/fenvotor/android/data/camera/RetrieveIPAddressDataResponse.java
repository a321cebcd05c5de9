/*
 * Carries only the inherited response code of an IP lookup.
 */
package com.fenvotor.android.data.camera;

import com.fenvotor.android.data.DataResponse;

public class RetrieveIPAddressDataResponse extends DataResponse
{
}
