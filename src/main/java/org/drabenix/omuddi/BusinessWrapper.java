/*
 * Builds the tree node for a business entity, named by its default name. The constructor adds five
 * group children in a fixed order: Contacts, PublisherAssertions, Identifiers, Categories and
 * Services. Each group is filled by the matching wrapper and is added even when its source is null
 * or empty. Items are counted per group while filling, and after the children the constructor
 * writes the id, names, descriptions, discovery URLs and authorized name. A statistics block with
 * the five counts comes last.
 */
package org.drabenix.omuddi;

import java.util.Collection;
import java.util.Iterator;

import org.uddi4j.datatype.business.BusinessEntity;
import org.uddi4j.datatype.business.Contact;
import org.uddi4j.datatype.business.Contacts;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.datatype.service.BusinessServices;
import org.uddi4j.response.RelatedBusinessInfo;
import org.uddi4j.util.CategoryBag;
import org.uddi4j.util.IdentifierBag;
import org.uddi4j.util.KeyedReference;

public class BusinessWrapper extends UDDIEntity {
	
	public static final int NUM_CHILDREN = 4;
	
	private BusinessEntity businessEntity;
	/**
	 * Each element is cast to RelatedBusinessInfo in the loop below. A null collection leaves the
	 * PublisherAssertions group empty.
	 */
	private Collection relatedBusinessInfos;

	public BusinessWrapper(BusinessEntity businessEntity,
						   Collection relatedBusinessInfos, String regName) {
		super(BUSINESS_ENTITY, businessEntity.getDefaultNameString(), regName);
		this.businessEntity = businessEntity;
		this.relatedBusinessInfos = relatedBusinessInfos;
		
		// There is one counter per group, each bumped as a child is added and reported in the
		// statistics rows at the end.
		int numContacts = 0;
		int numServices = 0;
		int numIdentifiers = 0;
		int numCategories = 0;
		int numRelatedBusinesses = 0;
		
		UDDIEntity contactsEntity = new UDDIEntity(CONTACTS, "Contacts", regName);
		
		//Create the Contact children
		Contacts contacts = businessEntity.getContacts();
		
		// A null contacts object or a null contact vector leaves the group empty, but it is still
		// added.
		if(contacts != null && contacts.getContactVector() != null) {
			Iterator iter = contacts.getContactVector().iterator();
			while(iter.hasNext()) {
				contactsEntity.addChild(new ContactWrapper((Contact)iter.next(), regName));
				numContacts++;
			}
		}
		
		super.addChild(contactsEntity);
		
		// This group comes from the related-business collection passed by the caller, not from the
		// business entity itself.
		UDDIEntity relatedBusinessEntity = new UDDIEntity(PUBLISHER_ASSERTIONS, "PublisherAssertions", regName);
		
		//Create the PublisherAssertion children
		if(relatedBusinessInfos != null) {
			Iterator iter = relatedBusinessInfos.iterator();
			while(iter.hasNext()) {
				relatedBusinessEntity.addChild(new PublisherAssertionWrapper((RelatedBusinessInfo)iter.next(), regName));
				numRelatedBusinesses++;
			}
		}
		
		super.addChild(relatedBusinessEntity);
		
		//Start building the rest of the top-level entries
		UDDIEntity identifiersEntity = new UDDIEntity(IDENTIFIERS, "Identifiers", regName);
		IdentifierBag identifiers = businessEntity.getIdentifierBag();
		// As with contacts, a missing bag or vector gives an empty group and a count of 0.
		if(identifiers != null && identifiers.getKeyedReferenceVector() != null) {
			Iterator iter = identifiers.getKeyedReferenceVector().iterator();
			while(iter.hasNext()) {
				KeyedReference kr = (KeyedReference)iter.next();
				// Identifier children are IDENTIFIER under an IDENTIFIERS parent, labelled
				// "name (value)"; a null name or value prints as "null", e.g. "null (123)".
				identifiersEntity.addChild(new KeyedReferenceWrapper(kr, IDENTIFIER, kr.getKeyName() + " (" + kr.getKeyValue() + ")", regName));
				numIdentifiers++;
			}
		}
		
		super.addChild(identifiersEntity);
		
		UDDIEntity categoriesEntity = new UDDIEntity(CATEGORIES, "Categories", regName);
		CategoryBag categories = businessEntity.getCategoryBag();
		
		// Categories use the same null guard as identifiers.
		if(categories != null && categories.getKeyedReferenceVector() != null) {
			Iterator iter = categories.getKeyedReferenceVector().iterator();
			while(iter.hasNext()) {
				KeyedReference kr = (KeyedReference)iter.next();
				// Categories mirror identifiers but use CATEGORY under CATEGORIES, so the two groups
				// can be told apart by type alone.
				categoriesEntity.addChild(new KeyedReferenceWrapper(kr, CATEGORY, kr.getKeyName() + " (" + kr.getKeyValue() + ")", regName));
				numCategories++;
			}
		}
		
		super.addChild(categoriesEntity);
		
		UDDIEntity servicesEntity = new UDDIEntity(BUSINESS_SERVICES, "Services", regName);
		BusinessServices services = businessEntity.getBusinessServices();
		
		// Each service gets its own ServiceWrapper, which builds that service's subtree.
		if(services != null && services.getBusinessServiceVector() != null) {
			Iterator iter = services.getBusinessServiceVector().iterator();
			while(iter.hasNext()) {
				servicesEntity.addChild(new ServiceWrapper((BusinessService)iter.next(), regName));
				numServices++;
			}
		}
		
		super.addChild(servicesEntity);
		
		//Insert summary information about this business for display in the details view
		
		//Business-level information
		addDetailData("Id", businessEntity.getBusinessKey(), "");
		addNames(businessEntity.getNameVector());
		addDescriptions(businessEntity.getDescriptionVector());
		addDiscoveryURLs(businessEntity.getDiscoveryURLs());
		addDetailData("Authorized Name", businessEntity.getAuthorizedName(), "");
		
		//Stats
		addDetailData("", "", "");
		addDetailData("Statistics", "", "");
		addDetailData("Number of contacts", String.valueOf(numContacts), "");
		addDetailData("Number of related businesses", String.valueOf(numRelatedBusinesses), "");
		addDetailData("Number of identifiers", String.valueOf(numIdentifiers), "");
		addDetailData("Number of categories", String.valueOf(numCategories), "");
		addDetailData("Number of services", String.valueOf(numServices), "");
	}
	
	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}
	
}
