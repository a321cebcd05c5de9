/*
 * Extends DataResponse with the kind of user edit and its value, so whoever handles a finished
 * ModifyUserDataTask can tell which setting the result belongs to.
 */
package com.fenvotor.android.data.user;

import com.fenvotor.android.data.DataResponse;

public class ModifyUserDataResponse extends DataResponse {

	private ModifyUserDataTask.UserModificationType modificationType;
	private String modificationValue;
	
	private ModifyUserDataResponse() {
		this.modificationValue = null;
	}
	
	public ModifyUserDataResponse(ModifyUserDataTask.UserModificationType modificationType, String modificationValue) {
		this();
		
		this.modificationType = modificationType;
		this.modificationValue = modificationValue;
	}

	public ModifyUserDataTask.UserModificationType getModificationType() {
		return this.modificationType;
	}
	
	public String getModificationValue() {
		return this.modificationValue;
	}
}
