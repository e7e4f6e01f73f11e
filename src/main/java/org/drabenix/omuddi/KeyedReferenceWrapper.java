/*
 * Wraps a keyed reference under a type and label chosen by the caller, so one class serves both
 * identifiers and categories. The details are the tModel key, name and value, each "<null>" when
 * absent.
 */
package org.drabenix.omuddi;

import org.uddi4j.util.KeyedReference;

public class KeyedReferenceWrapper extends UDDIEntity {
	
	private KeyedReference keyRef;

	public KeyedReferenceWrapper(KeyedReference keyRef, int type, String name, String regName) {
		// The label passed in is separate from the "Name" row, which shows only the key name.
		super(type, name, regName);
		this.keyRef = keyRef;
		
		String theName = "<null>";
		String val = "<null>";
		String tModelKey = "<null>";
		
		if(keyRef.getKeyName() != null) theName = keyRef.getKeyName();
		if(keyRef.getKeyValue() != null) val = keyRef.getKeyValue();
		if(keyRef.getTModelKey() != null) tModelKey = keyRef.getTModelKey();
	
		addDetailData("tModelKey", tModelKey, "");
		addDetailData("Name", theName, "");
		addDetailData("Value", val, "");
	}

	public KeyedReference getKeyedReference() {
		return keyRef;
	}
}
