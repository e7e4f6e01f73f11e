package org.drabenix.omuddi;

import java.util.Iterator;

import org.uddi4j.response.RelatedBusinessInfo;
import org.uddi4j.response.SharedRelationships;
import org.uddi4j.util.KeyedReference;

/**
 * PublisherAssertionWrapper is a wrapper for the UDDI4J 
 * RelatedBusinessInfo class
 * 
 */
public class PublisherAssertionWrapper extends UDDIEntity {
	
	private RelatedBusinessInfo relBusInfo;
	
	public PublisherAssertionWrapper(RelatedBusinessInfo relBusInfo, String regName) {
		// PUBLISHER_ASSERTION for the assertion. Its single child is SHARED_RELATIONSHIPS, which
		// holds one SHARED_RELATIONSHIP entry per shared relationship.
		super(PUBLISHER_ASSERTION, relBusInfo.getNameString(), regName);
		this.relBusInfo = relBusInfo;
		
		// Local variables
		int numSharedRelationships = 0;
		
		// Shared relationship entity
		UDDIEntity sharedRelationshipsEntity = new UDDIEntity (SHARED_RELATIONSHIPS, "Shared Relationships", regName);
		
		// Retrieve SharedRelationships object from the RelatedBusinessInfo object
		SharedRelationships rels = relBusInfo.getSharedRelationships();
		
		// Check that there actually are some shared relationships
		if (rels != null && rels.getKeyedReferenceVector() != null){
			// Create an iterator to step through all the shared relationships
			Iterator iter = rels.getKeyedReferenceVector().iterator();
			
			// Iterate through all the shared relationships
			while (iter.hasNext()) {
				KeyedReference kr = (KeyedReference)iter.next();
				// Each relationship is labelled "keyName (keyValue)".
				sharedRelationshipsEntity.addChild(new KeyedReferenceWrapper(kr, SHARED_RELATIONSHIP, 
						kr.getKeyName() + " (" + kr.getKeyValue() + ")", regName));				
				// The count is shown later under Statistics.
				numSharedRelationships++;
			}
		}
		
		// Add the shared relationships to the publisher assertion entity
		super.addChild(sharedRelationshipsEntity);
		
		// Set up default variables
		String name = "<null>";
		String lang = "<null>";
		String desc = "<null>";
		
		// Check to see if a name exists
		if (relBusInfo.getName() != null) {
			// Extract the name
			if (relBusInfo.getName().getText() != null) {
				name = relBusInfo.getName().getText();
			}
			// Extract the language variable
			if (relBusInfo.getName().getLang() != null) {
				lang = relBusInfo.getName().getLang();
			}
		}
		// Extract the description
		if (relBusInfo.getDefaultDescriptionString() != null) {
			desc = relBusInfo.getDefaultDescriptionString();
		}
		
		// Add basic details from the RelatedBusinessInfo to this wrapper
		this.addDetailData("Name", name, lang);
		this.addDetailData("Business Key", relBusInfo.getBusinessKey(), "");
		this.addDetailData("Description", desc, "");
		// The blank row separates the basic details from the Statistics heading.
		this.addDetailData("", "","");
		this.addDetailData("Statistics","","");
		this.addDetailData("Number of shared relationships", String.valueOf(numSharedRelationships),"");
	}
	
	public RelatedBusinessInfo getRelatedBusinessInfo() {
		return relBusInfo;
	}
}
