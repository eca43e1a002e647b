package com.melvero.enjoy.lib.sdl.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.sdl.data.type.RegistrationReqFieldType;

import java.util.HashMap;

/**
 * Registration form field. Fields sort by position, lowest first.
 */
public class RegistrationField implements Parcelable, Comparable<RegistrationField> {
	
	private int id;
	private String name;
	/**
	 * To know what kind of data this field supports
	 */
	private int type;
	/**
	 * if not null then is the current value set to this field
	 */
	private String value;
	private HashMap<String, String> values;
	private boolean required;
	private boolean canModify;
	
	/**
	 * If not null it has a regular expression 
	 * app should use validationMask and check against it
	 */
	private String validationRegex;
	/**
	 * to "know" what field this is. For example if it is Phone, Email, FirstName, Address...
	 */
	private RegistrationReqFieldType field = RegistrationReqFieldType.Unknown;
	/**
	 * In fact just the position of this filed in comparation to the others
	 * the lowest value will be shown earlyer in the selection drop-down
	 */
	private int position;
	/**
	 * Text to be displayed to the user in case the current rehex is not maching
	 */
	private String validationMask;
	
	private String customFieldKey;
	/**
	 * If a field has a dependency to some other field
	 * this is the description of the parent field
	 */
	private String descriptionParent;
	/**
	 * true if this field is really needed and so, it blocks the registering flow
	 */
	private boolean isBlocking;
	/**
	 * text to be shown if exist 
	 */
	private String IsBlockingMessage;
	/**
	 * is the field depending to another one
	 */
	private RegistrationFieldParent parent;
	/**
	 * is true if this is the parent field for many fields
	 */
	private boolean isParent;
	/**
	 * based on the type and who parents it, we have to show and hide keyboard
	 */
	private boolean showKeyboard;
	
	
	public RegistrationField()
	{
		
	}
	
	/**
	 * The read order must mirror writeToParcel field for field. Adding or moving a field means
	 * changing both places in step.
	 */
	@SuppressWarnings("unchecked")
	public RegistrationField(Parcel in){
		this();
		setId(in.readInt());
		setName(in.readString());
		setType(in.readInt());
		setValue(in.readString());
		setValues(in.readHashMap(HashMap.class.getClassLoader()));
		setRequired(in.readInt() == 1 ? true : false);
		setCanModify(in.readInt() == 1 ? true : false);
		setValidationRegex(in.readString());
		setField(RegistrationReqFieldType.fromInt(in.readInt()));
		setPosition(in.readInt());
		setValidationMask(in.readString());
		setCustomFieldKey(in.readString());
		setDescriptionParent(in.readString());
		setIsBlocking(in.readInt() == 1 ? true : false);
		setBlockingMessage(in.readString());
		// The parent object is read first, then the isParent flag. The two setParent overloads are
		// told apart by argument type.
		setParent((RegistrationFieldParent) in.readParcelable(RegistrationFieldParent.class.getClassLoader()));
		setParent(in.readInt() == 1 ? true : false);
		setShowKeyboard(in.readInt() == 1 ? true : false);
	}

	public int getId() {
		return id;
	}

	public void setId(int p_id) {
		id = p_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String p_name) {
		name = p_name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String p_value) {
		value = p_value;
	}

	public HashMap<String, String> getValues() {
		return values;
	}

	public void setValues(HashMap<String, String> p_list) {
		values = p_list;
	}
	
	/**
	 * The first value stored for a key wins; later values with the same key are ignored.
	 */
	public void addValue(String p_key, String p_value) {
		if(values == null)
			values = new HashMap<String, String>();
		if(values.containsKey(p_key) == false)
			values.put(p_key, p_value);
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean p_req) {
		required = p_req;
	}

	public boolean isCanModify() {
		return canModify;
	}

	public void setCanModify(boolean p_can) {
		canModify = p_can;
	}

	public String getValidationRegex() {
		return validationRegex;
	}

	public void setValidationRegex(String p_regex) {
		validationRegex = p_regex;
	}
	
	public RegistrationReqFieldType getField() {
		return field;
	}

	public void setField(RegistrationReqFieldType p_field) {
		field = p_field;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getValidationMask() {
		return validationMask;
	}

	public void setValidationMask(String p_mask) {
		validationMask = p_mask;
	}

	public String getCustomFieldKey() {
		return customFieldKey;
	}

	public void setCustomFieldKey(String p_customFieldKey) {
		customFieldKey = p_customFieldKey;
	}
	
	public void setType(int value){
		type = value;
	}
	
	public int getType(){
		return type;
	}

	public void setDescriptionParent(String desc) {
		this.descriptionParent = desc;
	}

	public String getDescriptionParent() {
		return descriptionParent;
	}

	public void setIsBlocking(boolean block) {
		this.isBlocking = block;
	}

	public boolean isBlocking() {
		return isBlocking;
	}

	public void setBlockingMessage(String msg) {
		this.IsBlockingMessage = msg;
	}

	public String getBlockingMessage() {
		return IsBlockingMessage;
	}

	public void setParent(RegistrationFieldParent p_parent) {
		parent = p_parent;
	}
	public RegistrationFieldParent getParent() {
		return parent;
	}

	public boolean isParent() {
		return isParent;
	}

	public void setParent(boolean parent) {
		isParent = parent;
	}
	
	/**
	 * Check if the input text matches with the expected Regex for the field
	 * @param p_input
	 * @return boolean
	 */
	public boolean matchValidation(String p_input)
	{
		// A null regex accepts any input. Otherwise the whole input must match, since
		// String.matches does not find partial matches; e.g. "[0-9]+" accepts "123" but not "12a".
		// Input must be non-null whenever a regex is set.
		return validationRegex == null || (validationRegex.equals("") && false == p_input.equals("")) 
				|| p_input.matches(validationRegex);
	}
	
	/**
	 * make a quick check on whom's is the parent if this field
	 * then ask if the parent is mandatory - if so then this field is a requirement for registering
	 * and cannot be "skyped"
	 * @return
	 */
	public boolean isRequiredForParent(String p_input)
	{
		// True only when a parent exists, its field has a non-zero id, and the parent is
		// mandatory. A default parent holds a blank field with id 0, so it never makes this true.
		RegistrationField t_parentField = null;
		if(getParent() != null)
			t_parentField = getParent().getParentRegField();
		
		return t_parentField != null && t_parentField.getId() != 0
				&& getParent().isMandatory();
		
		
	}
	
	public void setShowKeyboard(boolean p_bool) {
		showKeyboard = p_bool;
	}
	
	public boolean showKeyboard() {
		return showKeyboard;
	}
	
	/**
	 * Compares position only. Two fields with the same position compare as 0 even when their ids
	 * differ.
	 */
	public int compareTo(RegistrationField another) {
		int cmpPosition = another.getPosition();
        if (this.position > cmpPosition)
            return 1;
        else if (this.position == cmpPosition)
            return 0;
        else
            return -1;
	}
	/**
	 * Two fields are equal when their ids are. This takes a RegistrationField, so calls through
	 * Object.equals, such as collections make, do not reach it.
	 */
	public boolean equals(RegistrationField  another){
		if (id == another.id)
			return true;
		
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order is mirrored by the Parcel constructor; booleans go as 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(getId());
		dest.writeString(getName());
		dest.writeInt(getType());
		dest.writeString(getValue());
		dest.writeMap(getValues());
		dest.writeInt(isRequired() ? 1 : 0);
		dest.writeInt(isCanModify() ? 1 : 0);
		dest.writeString(getValidationRegex());
		// field starts as Unknown, so value() has an enum to read unless setField was given null.
		dest.writeInt(getField().value());
		dest.writeInt(getPosition());
		dest.writeString(getValidationMask());
		dest.writeString(getCustomFieldKey());
		dest.writeString(getDescriptionParent());
		dest.writeInt(isBlocking() ? 1 : 0);
		dest.writeString(getBlockingMessage());
		// The parent is nested as a Parcelable, and it in turn parcels its own field.
		dest.writeParcelable(getParent(), 0);
		dest.writeInt(isParent() ? 1 : 0);
		dest.writeInt(showKeyboard ? 1 : 0);
	}
	

	 public static final Creator<RegistrationField> CREATOR = new Creator<RegistrationField>() {  
         @Override  
         public RegistrationField createFromParcel(Parcel source) {
             return new RegistrationField(source);  
         }  
 
         @Override  
         public RegistrationField[] newArray(int size) {  
             return new RegistrationField[size];  
         }  
     }; 
}
