/*
 * Builds a display node for one tModel instance reference. It fetches the full tModel from the
 * registry returned by OmnisUDDI.getRegistry() and attaches it as a child. It then adds detail
 * rows taken from the instance's descriptions and optional instance details. A failed lookup
 * leaves the node without the tModel child, but the rest is still built.
 */
package org.drabenix.omuddi;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.uddi4j.datatype.binding.TModelInstanceInfo;
import org.uddi4j.datatype.tmodel.TModel;

/**
 * Only a partial wrapper for TModelInstanceInfo
 */

public class TModelInstanceDetailsWrapper extends UDDIEntity {
    
    private TModelInstanceInfo tModelInstance;
    
    public TModelInstanceDetailsWrapper(TModelInstanceInfo tModelInstance, String regName) {
        super(TMODEL_INSTANCE_INFO, tModelInstance.getTModelKey(), regName);
        this.tModelInstance = tModelInstance;

        // The key defaults to an empty string, so the Key row and the lookup never receive null.
        // The super constructor above still gets the raw key, which may be null.
        String key = "";
    
        if(tModelInstance.getTModelKey()!=null)
            key = tModelInstance.getTModelKey();
    
        addDetailData("Key", key, "");      
        
        // Any exception here is printed to standard error and the child is skipped. That includes
        // a lookup error, an empty result, where next() throws, or a result of another type.
        try {
            Vector keyv = new Vector();
            keyv.add(key);       
            UDDIWrapper wrapper = new UDDIWrapper(OmnisUDDI.getRegistry());
            Collection tmp_results = wrapper.getTModelDetail(keyv);
            Iterator iter = tmp_results.iterator();
            // Only the first returned tModel is used. Any further results are ignored.
            TModel tModel = (TModel)iter.next();
            super.addChild(new TModelWrapper(tModel, regName));
        }
        catch(Exception e) {
            System.err.println(e);
        }
        
        addDescriptions(tModelInstance.getDescriptionVector());
        
        // Each nested section is added only when its element is present, so a bare instance
        // reference yields just the key, the child and the descriptions.
        if(tModelInstance.getInstanceDetails()!=null) {
            addDescriptions("Instance Description", tModelInstance.getInstanceDetails().getDescriptionVector());
            if(tModelInstance.getInstanceDetails().getOverviewDoc()!=null) {
                addDescriptions("Overview Description", tModelInstance.getInstanceDetails().getOverviewDoc().getDescriptionVector());
                // The URL stays empty when the string is null or its getter throws
                // NullPointerException. The Overview URL row is still added whenever an overview
                // doc exists.
                String overviewURL = "";
                try {
                    if(tModelInstance.getInstanceDetails().getOverviewDoc().getOverviewURLString()!=null) {
                        overviewURL = tModelInstance.getInstanceDetails().getOverviewDoc().getOverviewURLString(); 
                    }
                }
                catch(NullPointerException npe) {
                    System.err.println("Still have the same problem!");
                }
                addDetailData("Overview URL", overviewURL, "");
            }
            
            // The Instance Parms row appears only when the parms element exists. Its text defaults
            // to an empty string when absent.
            if(tModelInstance.getInstanceDetails().getInstanceParms()!=null) {
                String parms = "";
                if(tModelInstance.getInstanceDetails().getInstanceParms().getText()!=null)
                    parms = tModelInstance.getInstanceDetails().getInstanceParms().getText();
                addDetailData("Instance Parms", parms, "");
            }
        }
        

    }
    
    public TModelInstanceInfo getTModelInstanceInfo() { return tModelInstance; }

}
