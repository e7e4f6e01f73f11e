/*
 * Builds a display node for a UDDI business service. The node gets two child groups, binding
 * templates and categories, followed by detail rows for its keys, names, descriptions and a
 * statistics block. The counts kept while filling each group become the statistics rows at the
 * end, so the numbers always match the children added.
 */
package org.drabenix.omuddi;

import java.util.Iterator;

import org.uddi4j.datatype.binding.BindingTemplate;
import org.uddi4j.datatype.binding.BindingTemplates;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.util.CategoryBag;
import org.uddi4j.util.KeyedReference;

/**
 * Only a partial wrapper for BusinessService
 */

public class ServiceWrapper extends UDDIEntity {

    private BusinessService businessService;
    
    /**
     * businessService must be non-null, because its default name is read for the super constructor
     * before anything else runs.
     */
    public ServiceWrapper(BusinessService businessService, String regName) {
        super(BUSINESS_SERVICE, businessService.getDefaultNameString(), regName);
        this.businessService = businessService;
        
        int numBindingTemplates = 0;
        int numCategories = 0;
        
        // The group is created and added even when the service has no binding templates, so the
        // node always has this child, possibly empty.
        UDDIEntity bindingTemplatesEntity = new UDDIEntity(BINDING_TEMPLATES, "BindingTemplates", regName);
        BindingTemplates bindings = businessService.getBindingTemplates();
        // Both checks are needed: a missing bag or a bag without a vector leaves the group empty
        // and the count at 0.
        if(bindings!=null && bindings.getBindingTemplateVector()!=null) {
            for(Iterator iter = bindings.getBindingTemplateVector().iterator(); iter.hasNext();) {
                bindingTemplatesEntity.addChild(new BindingTemplateWrapper((BindingTemplate)iter.next(), regName));
                numBindingTemplates++;
            }
        }
        super.addChild(bindingTemplatesEntity);
        
        UDDIEntity categoriesEntity = new UDDIEntity(CATEGORIES, "Categories", regName);
        CategoryBag categories = businessService.getCategoryBag();
        if(categories!=null && categories.getKeyedReferenceVector()!=null) {
            for(Iterator iter = categories.getKeyedReferenceVector().iterator(); iter.hasNext();) {
                KeyedReference kr = (KeyedReference)iter.next();
                // The label joins key name and value, so a key name of region with value north is
                // shown as "region (north)".
                categoriesEntity.addChild(new KeyedReferenceWrapper(kr, CATEGORY, kr.getKeyName() + " (" + kr.getKeyValue() + ")", regName));
                numCategories++;
            }
        }
        super.addChild(categoriesEntity);

        addDetailData("Id", businessService.getServiceKey(), "");
        addDetailData("BusinessEntity Id", businessService.getBusinessKey(), "");
        
        addNames(businessService.getNameVector());
        addDescriptions(businessService.getDescriptionVector());

        // An all-empty row separates the identity rows from the statistics block.
        addDetailData("", "", "");
        addDetailData("Statistics", "", "");
        // For example, a service with three binding templates gets the row "Number of binding
        // templates" with value "3".
        addDetailData("Number of binding templates", String.valueOf(numBindingTemplates),"");
        addDetailData("Number of categories", String.valueOf(numCategories),"");
    }
    
    public BusinessService getBusinessService() { return businessService; }

}
