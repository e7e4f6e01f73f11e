/*
 * Wraps a UDDI address as a tree entity and records its fields as detail rows, in this order: use
 * type, tModel key, one row per address line, then the sort code. Any missing field shows as
 * "<null>". The getter returns the wrapped address unchanged.
 */
package org.drabenix.omuddi;

import java.util.Iterator;

import org.uddi4j.datatype.business.Address;
import org.uddi4j.datatype.business.AddressLine;

public class AddressWrapper extends UDDIEntity {
	
	private Address address;

	public AddressWrapper(Address address, String regName) {
		// The entity name falls back in steps, and empty strings are skipped as well as nulls.
		// With use type "" and tModel key "uuid:x" the name is "uuid:x". With both null or empty
		// it is "Address".
		super(ADDRESS, address.getUseType() != null && address.getUseType().length() > 0 ? address.getUseType() : (address.getTModelKey() != null && address.getTModelKey().length() > 0 ? address.getTModelKey() : "Address"), regName);
		this.address = address;
		
		String useType = "<null>";
		String tModelKey = "<null>";
		String sortCode = "<null>";
		
		if(address.getUseType() != null) useType = address.getUseType();
		if(address.getTModelKey() != null) tModelKey = address.getTModelKey();
		if(address.getSortCode() != null) sortCode = address.getSortCode();
		
		addDetailData("UseType", useType, "");
		addDetailData("TModelKey", tModelKey, "");
		
		if(address.getAddressLineVector() != null) {
			Iterator iter = address.getAddressLineVector().iterator();
			
			while(iter.hasNext()) {
				AddressLine addrLine = (AddressLine)iter.next();
				
				String keyName = "<null>";
				String keyValue = "<null>";
				
				if(addrLine.getKeyName() != null)
					keyName = addrLine.getKeyName();
				if(addrLine.getKeyValue() != null)
					keyValue = addrLine.getKeyValue();
				// When a line has text, the text replaces the key name as the row label. For key
				// name "city", text "Main St" and value null, the row is "Main St" / "<null>".
				if(addrLine.getText() != null)
					keyName = addrLine.getText();
				
				addDetailData(keyName, keyValue, "");
			}
		}
		
		// The sort code is added after the loop, so it follows every address-line row.
		addDetailData("Sort Code", sortCode, "");
	}
	
	public Address getAddress() {
		return address;	
	}
}
