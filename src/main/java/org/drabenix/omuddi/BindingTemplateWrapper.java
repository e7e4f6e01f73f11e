/*
 * Wraps a binding template as an entity with one child group, "TModelInstanceDetails", holding a
 * TModelInstanceDetailsWrapper per instance info. It then records the id, descriptions, access
 * point, URL type, hosting redirector and a statistics block with the instance count. The group is
 * added even when there are no instance infos.
 */
package org.drabenix.omuddi;

import java.util.Iterator;

import org.uddi4j.datatype.binding.BindingTemplate;
import org.uddi4j.datatype.binding.TModelInstanceDetails;
import org.uddi4j.datatype.binding.TModelInstanceInfo;

public class BindingTemplateWrapper extends UDDIEntity {

	private BindingTemplate bindingTemplate;
	
	public BindingTemplateWrapper(BindingTemplate bindingTemplate, String regName) {
		// The binding key is passed as the name before its null check below, so a keyless binding
		// gets a null name here while its "Id" row shows "<null>".
		super(BINDING_TEMPLATE, bindingTemplate.getBindingKey(), regName);
		this.bindingTemplate = bindingTemplate;
		int numTModelInstanceDetails = 0;
		// The group node exists before the loop so children can be attached to it. It is attached
		// to this entity only once it is filled.
		UDDIEntity tModelDetailsEntity = new UDDIEntity(TMODEL_INSTANCE_INFOS, "TModelInstanceDetails", regName);
		
		TModelInstanceDetails tModelDetails = bindingTemplate.getTModelInstanceDetails();
		// A null details object or a null vector leaves the group empty and the count at 0.
		if(tModelDetails != null && tModelDetails.getTModelInstanceInfoVector() != null) {
			Iterator iter = tModelDetails.getTModelInstanceInfoVector().iterator();
			while(iter.hasNext()) {
				tModelDetailsEntity.addChild(new TModelInstanceDetailsWrapper((TModelInstanceInfo)iter.next(), regName));
				numTModelInstanceDetails++;
			}
		}
		
		super.addChild(tModelDetailsEntity);
		
		String bindingKey = "<null>";
		String accessPoint = "<null>";
		String urlType = "<null>";
		String hostRedirect = "<null>";
		
		if(bindingTemplate.getBindingKey() != null) bindingKey = bindingTemplate.getBindingKey();
		
		// Text and URL type are checked separately, so either can be present without the other.
		if(bindingTemplate.getAccessPoint() != null) {
			if(bindingTemplate.getAccessPoint().getText() != null) accessPoint = bindingTemplate.getAccessPoint().getText();
			if(bindingTemplate.getAccessPoint().getURLType() != null) urlType = bindingTemplate.getAccessPoint().getURLType();
		}
		
		// Only the redirector's binding key is shown, and it stays "<null>" if the redirector or
		// its key is missing.
		if(bindingTemplate.getHostingRedirector() != null && bindingTemplate.getHostingRedirector().getBindingKey() != null) 
			hostRedirect = bindingTemplate.getHostingRedirector().getBindingKey();
		
		addDetailData("Id", bindingKey, "");
		addDescriptions(bindingTemplate.getDescriptionVector());
		addDetailData("AccessPoint", accessPoint, "");
		addDetailData("URL Type", urlType, "");
		addDetailData("HostingRedirector", hostRedirect, "");
		// A blank row separates the fields from the "Statistics" heading row that follows.
		addDetailData("", "", "");
		addDetailData("Statistics", "", "");
		addDetailData("Number of ModelInstanceInfo", String.valueOf(numTModelInstanceDetails), "");
	}

	public BindingTemplate getBindingTemplate() {
		return bindingTemplate;
	}

}
