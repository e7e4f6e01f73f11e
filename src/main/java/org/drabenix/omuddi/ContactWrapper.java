/*
 * Wraps a contact as an entity named by the person name, with one "Addresses" group child holding
 * an AddressWrapper per address. The details list the name, use type and descriptions, one "Email"
 * row per email, one "Phone" row per phone, and a statistics block with the address count.
 */
package org.drabenix.omuddi;

import java.util.Collection;
import java.util.Iterator;

import org.uddi4j.datatype.business.Address;
import org.uddi4j.datatype.business.Contact;
import org.uddi4j.datatype.business.Email;
import org.uddi4j.datatype.business.Phone;

public class ContactWrapper extends UDDIEntity {

	private Contact contact;
	
	public ContactWrapper(Contact contact, String regName) {
		super(CONTACT, contact.getPersonNameString(), regName);
		this.contact = contact;
		int numAddresses = 0;
		
		UDDIEntity addressesEntity = new UDDIEntity(ADDRESSES, "Addresses", regName);
		Collection addresses = contact.getAddressVector();
		
		// A null address vector leaves the group empty and the count at 0; the group is added
		// either way.
		if(addresses != null) {
			Address addr = null;
			
			Iterator iter = addresses.iterator();
			
			while(iter.hasNext()) {
				addr = (Address)iter.next();
				addressesEntity.addChild(new AddressWrapper(addr, regName));
				numAddresses++;
			}
		}
		
		super.addChild(addressesEntity);
		
		String useType = "<null>";
		
		if(contact.getUseType() != null) useType = contact.getUseType();
		
		//Add detail fields for Contact details		
		addDetailData("Name", contact.getPersonNameString(), "");
		addDetailData("UseType", useType, "");
		addDescriptions(contact.getDescriptionVector());
		
		if(contact.getEmailVector() != null) {
			Email email = null;
			Iterator iter = contact.getEmailVector().iterator();
			
			while(iter.hasNext()) {
				email = (Email)iter.next();
				// With no text the value is empty. Otherwise it is the text plus " (useType)" when
				// a use type is set, so text "x" with use type "work" gives "x (work)".
				addDetailData("Email", email.getText() == null ?
					                   "" :
					                   email.getText() + (email.getUseType() == null ?
					                   					  "" :
					                   					  " (" + email.getUseType() + ")"), "");
			}
		}
		
		if(contact.getPhoneVector() != null) {
			Phone phone = null;
			Iterator iter = contact.getPhoneVector().iterator();
			
			while(iter.hasNext()) {
				phone = (Phone)iter.next();
				// Phone rows use the same format as email rows.
				addDetailData("Phone", phone.getText() == null ?
						                 "" :
						                 phone.getText() + (phone.getUseType() == null ?
						                 					"" :
						                 					" (" + phone.getUseType() + ")"), "");
			}
		}
		
		//Stats
		addDetailData("", "", "");
		addDetailData("Statistics", "", "");
		addDetailData("Number of addresses", String.valueOf(numAddresses), "");
	}

	public Contact getContact() {
		return contact;
	}
	
}
