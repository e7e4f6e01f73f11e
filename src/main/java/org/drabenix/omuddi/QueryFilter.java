/*
 * Collects UDDI search criteria for a single query. Each add method appends one entry to its list,
 * and the matching getter converts the list into the uddi4j container the inquiry needs, or
 * returns null when nothing was added. A non-null id turns the filter into a key lookup, reported
 * by isIdQuery.
 */
package org.drabenix.omuddi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import org.uddi4j.datatype.Name;
import org.uddi4j.util.CategoryBag;
import org.uddi4j.util.DiscoveryURL;
import org.uddi4j.util.DiscoveryURLs;
import org.uddi4j.util.IdentifierBag;
import org.uddi4j.util.KeyedReference;
import org.uddi4j.util.TModelBag;

public class QueryFilter {

	/**
	 * Any non-null value, even "", makes isIdQuery true.
	 */
	private String id;
	private String businessKey;
	private Collection names = new ArrayList();
	private Collection discoveryURLs = new ArrayList();
	private Collection identifiers = new ArrayList();
	private Collection categories = new ArrayList();
	private Collection tModels = new ArrayList();
	private Collection findQualifiers = new ArrayList();
	/**
	 * Starts as true, and uddiSearch never changes it.
	 */
	private boolean gatherExtendedDetails = true;
	
	public QueryFilter()
	{
	}
	
	public boolean getGatherExtendedDetails()
	{
		return gatherExtendedDetails;
	}
	
	public void setGatherExtendedDetails(boolean gatherExtendedDetails)
	{
		this.gatherExtendedDetails = gatherExtendedDetails;
	}
	
	public void addName(String name, String lang)
	{
		// Each call appends another Name, so several names can be combined; duplicates are kept.
		names.add(new Name(name, lang));
	}
	
	public Vector getNames()
	{
		// Returns null rather than an empty Vector, and each call copies the list into a new
		// Vector.
		if (names.size() == 0) return null;
		return new Vector(names);
	}
	
	public void addDiscoveryURL(String url, String useType)
	{
		discoveryURLs.add(new DiscoveryURL(url, useType));
	}
	
	public DiscoveryURLs getDiscoveryURLs()
	{
		if (discoveryURLs.size() == 0) return null;
		return new DiscoveryURLs(new Vector(discoveryURLs));
	}
	
	public void addIdentifier(String keyValue, String tModelKey)
	{
		// The key name is always null here. Note that keyValue comes before tModelKey.
		identifiers.add(new KeyedReference(null, keyValue, tModelKey));
	}
	
	public IdentifierBag getIdentifiers()
	{
		if (identifiers.size() == 0) return null;
		IdentifierBag bag = new IdentifierBag();
		bag.setKeyedReferenceVector(new Vector(identifiers));
		return bag;
	}
	
	public void addCategory(String keyName, String keyValue, String tModelKey)
	{
		categories.add(new KeyedReference(keyName, keyValue, tModelKey));
	}
	
	public CategoryBag getCategories()
	{
		if (categories.size() == 0) return null;
		CategoryBag bag = new CategoryBag();
		bag.setKeyedReferenceVector(new Vector(categories));
		return bag;
	}
	
	public void addTModel(String tModelKey)
	{
		// Stores the raw tModel key strings, which getTModelKeys wraps into a TModelBag.
		tModels.add(tModelKey);
	}
	
	public TModelBag getTModelKeys()
	{
		if (tModels.size() == 0) return null;
		return new TModelBag(new Vector(tModels));
	}
	
	public void setBusinessKey(String businessKey)
	{
		this.businessKey = businessKey;
	}
	
	public String getBusinessKey()
	{
		return businessKey;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public String getId()
	{
		return id;
	}
		
	public boolean isIdQuery()
	{
		return (id != null);
	}
		
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// Names goes through getNames, so it prints null when no name was added, while the other
		// collections use their own toString, e.g. [].
		sb.append("Id = "+'\"'+this.getId()+'\"'+", Names = "+this.getNames()+", discovery URLs = "+discoveryURLs+", identifiers = "+
			identifiers+", categories = "+categories+", findQualifiers = "+findQualifiers+", tModels = "+tModels);
		return sb.toString();
	}
}
