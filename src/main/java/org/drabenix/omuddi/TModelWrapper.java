/*
 * Builds a display node for a full tModel. It has an identifiers group and a categories group as
 * children, then detail rows for the key, name and language, descriptions, overview doc and a
 * statistics block. Missing name, language and overview URL values are shown as "<null>" rather
 * than left blank. The counts gathered while filling the groups feed the closing statistics rows.
 */
package org.drabenix.omuddi;

import java.util.Iterator;

import org.uddi4j.datatype.tmodel.TModel;
import org.uddi4j.util.CategoryBag;
import org.uddi4j.util.IdentifierBag;
import org.uddi4j.util.KeyedReference;

/** 
 * Only a partial wrapper for TModel
 */

public class TModelWrapper extends UDDIEntity {
    
    private TModel tModel;
    
    /**
     * tModel must be non-null, because its name string is read for the super constructor first.
     */
    public TModelWrapper(TModel tModel, String regName) {
        super(TMODEL, tModel.getNameString(), regName);
        this.tModel = tModel;
        
        int numIdentifiers = 0;
        int numCategories = 0;

        // Added even when empty, so the node always has both group children, in this order:
        // identifiers, then categories.
        UDDIEntity identifiersEntity = new UDDIEntity(IDENTIFIERS, "Identifiers", regName);
        IdentifierBag identifiers = tModel.getIdentifierBag();
        if(identifiers!=null && identifiers.getKeyedReferenceVector()!=null) {
            for(Iterator iter = identifiers.getKeyedReferenceVector().iterator(); iter.hasNext();) {
                KeyedReference kr = (KeyedReference)iter.next();
                // Identifier references are tagged IDENTIFIER and category references CATEGORY.
                // This keeps the two bags apart even though both use the same wrapper class and
                // the "name (value)" label.
                identifiersEntity.addChild(new KeyedReferenceWrapper(kr, IDENTIFIER, kr.getKeyName() + " (" + kr.getKeyValue() + ")", regName));
                numIdentifiers++;
            }
        }
        super.addChild(identifiersEntity);
        
        UDDIEntity categoriesEntity = new UDDIEntity(CATEGORIES, "Categories", regName);
        CategoryBag categories = tModel.getCategoryBag();
        if(categories!=null && categories.getKeyedReferenceVector()!=null) {
            for(Iterator iter = categories.getKeyedReferenceVector().iterator(); iter.hasNext();) {
                KeyedReference kr = (KeyedReference)iter.next();
                categoriesEntity.addChild(new KeyedReferenceWrapper(kr, CATEGORY, kr.getKeyName() + " (" + kr.getKeyValue() + ")", regName));
                numCategories++;
            }
        }
        super.addChild(categoriesEntity);
        
        // These placeholders remain when the matching element or text is missing. For example, a
        // name without a language shows lang as "<null>".
        String name = "<null>";
        String lang = "<null>";
        String overviewDoc = "<null>";

        if(tModel.getName()!=null) {
            if(tModel.getName().getText()!=null)
                name = tModel.getName().getText();
            if(tModel.getName().getLang()!=null)
                lang = tModel.getName().getLang();
        }
        
        // The key is passed as returned, without a null default, unlike the name and language.
        addDetailData("Id",tModel.getTModelKey(),"");
        addDetailData("Name", name, lang);        
        addDescriptions(tModel.getDescriptionVector());
        
        // The overview rows appear only when an overview doc exists. The URL needs both the URL
        // element and its string to be non-null; otherwise it shows "<null>".
        if(tModel.getOverviewDoc()!=null) {
            if(tModel.getOverviewDoc().getOverviewURL()!=null && tModel.getOverviewDoc().getOverviewURLString()!=null)
                overviewDoc = tModel.getOverviewDoc().getOverviewURLString();
            
            addDetailData("OverviewDoc URL", overviewDoc, "");
            addDescriptions("OverviewDoc Description", tModel.getOverviewDoc().getDescriptionVector());
        }

        // An all-empty row, then a header row, separate the detail rows from the counts below.
        addDetailData("", "", "");
        addDetailData("Statistics", "", "");
        addDetailData("Number of identifiers", String.valueOf(numIdentifiers),"");
        addDetailData("Number of categories", String.valueOf(numCategories),"");
    }
    
    public TModel getTModel() { return tModel; }
    
}
