/*
 * Describes the link from a registration field to the field it depends on: a mandatory flag, a
 * parent id, visibility and the parent RegistrationField itself.
 * RegistrationField.isRequiredForParent treats a field as required only when this link is
 * mandatory and the linked field's id is non-zero. Parcelling writes and reads these four values
 * in the same order.
 */
package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RegistrationFieldParent implements Parcelable {
	
	private boolean Mandatory;
	private String ParentId;
	private boolean Visible;
	/**
	 * not sure if it is useful to put this property here but for now
	 * seems usefull to keep a reference to the element field
	 * based on the description and so on
	 */
	private RegistrationField Parent;

	public RegistrationFieldParent() {
		// The default parent is an empty RegistrationField with id 0, so isRequiredForParent does
		// not treat it as a real parent.
		Parent = new RegistrationField();
	}
	
	
	/**
	 * Runs this() first, then replaces the default parent with whatever readParcelable returns.
	 * Booleans arrive as 1 for true.
	 */
	public RegistrationFieldParent(Parcel in) {
		this();
		setMandatory(in.readInt() == 1 ? true : false);
		setId(in.readString());
		setVisibility(in.readInt() == 1 ? true : false);
		setParentRegField((RegistrationField) in.readParcelable(RegistrationField.class.getClassLoader()));

	}

	public void setMandatory(boolean p_mandatory) {
		Mandatory = p_mandatory;
	}
	public boolean isMandatory() {
		return Mandatory;
	}

	public void setId(String p_id) {
		ParentId = p_id;
	}
	public String getId() {
		return ParentId;
	}

	public void setVisibility(boolean p_visible) {
		Visible = p_visible;
	}
	public boolean isVisible() {
		return Visible;
	}

	public void setParentRegField(RegistrationField parent) {
		this.Parent = parent;
	}
	public RegistrationField getParentRegField() {
		return Parent;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the parcel constructor: mandatory, id, visibility, parent field.
		dest.writeInt(isMandatory() ? 1 : 0);
		dest.writeString(getId());
		dest.writeInt(isVisible() ? 1 : 0);
		// The nested field is parcelled with RegistrationField's own writer, which in turn writes
		// its own parent link.
		dest.writeParcelable(getParentRegField(), 0);
	}
	

	 public static final Creator<RegistrationFieldParent> CREATOR = new Creator<RegistrationFieldParent>() {  
        @Override  
        public RegistrationFieldParent createFromParcel(Parcel source) {
            return new RegistrationFieldParent(source);  
        }  

        @Override  
        public RegistrationFieldParent[] newArray(int size) {  
            return new RegistrationFieldParent[size];  
        }  
    }; 
}
