/*
 * Holds one node of a tree of registry items: an int kind taken from the constants below, a
 * display name returned by toString, the registry name, ordered child nodes and a list of
 * name/value/language detail rows. Package code fills a node through addChild and the add helpers,
 * which turn uddi4j names, descriptions and discovery URLs into detail rows. Readers then walk the
 * tree by index and read the rows through getDetailData.
 */
package org.drabenix.omuddi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.uddi4j.datatype.Description;
import org.uddi4j.datatype.Name;
import org.uddi4j.util.DiscoveryURL;
import org.uddi4j.util.DiscoveryURLs;

public class UDDIEntity {

	/**
	 * Kind codes run from 0 to 19; the constructor stores any int without checking it against
	 * these.
	 */
	public static final int BUSINESS_ENTITY = 0;
	public static final int BUSINESS_SERVICE = 1;
	public static final int BUSINESS_SERVICES = 2;
	public static final int CONTACT = 3;
	public static final int CONTACTS = 4;
	public static final int TMODEL = 5;
	public static final int CATEGORIES = 6;
	public static final int CATEGORY = 7;
	public static final int IDENTIFIERS = 8;
	public static final int IDENTIFIER = 9;
	public static final int BINDING_TEMPLATES = 10;
	public static final int BINDING_TEMPLATE = 11;
	public static final int TMODEL_INSTANCE_INFOS = 12;
	public static final int TMODEL_INSTANCE_INFO = 13;
	public static final int ADDRESS = 14;
	public static final int ADDRESSES = 15;
	public static final int PUBLISHER_ASSERTIONS = 16;
	public static final int PUBLISHER_ASSERTION = 17;
	public static final int SHARED_RELATIONSHIPS = 18;
	public static final int SHARED_RELATIONSHIP = 19;
	private ArrayList children = new ArrayList();
	/**
	 * getDetailData hands out this same list, so rows added later show up in a collection a caller
	 * already holds.
	 */
	private ArrayList detailData = new ArrayList(); // of Object[]
													// {name,value,lang}
	private int type;
	private String name;
	private String regName;
	public static final String NULL_VALUE = "<null>";

	public UDDIEntity(int type, String name, String regName) {
		this.type = type;
		this.name = name;
		this.regName = regName;
	}

	protected void clearChildren() {
		children.clear();
	}

	protected void addChild(UDDIEntity entity) {
		children.add(entity);
	}

	protected void addDetailData(String name, String value, String lang) {
		detailData.add(new Object[] { name, value, lang });
	}

	public String getRegistryName() {
		return regName;
	}

	/**
	 * Throws IndexOutOfBoundsException unless idx is between 0 and getChildCount() - 1.
	 */
	public UDDIEntity getChild(int idx) {
		return (UDDIEntity) children.get(idx);
	}

	/**
	 * Uses == rather than equals, so only the very same instance matches; returns -1 when absent,
	 * and the first position when one node was added twice, e.g. at 0 and 2 gives 0.
	 */
	public int getIndexOfChild(Object child) {
		int idx = -1;
		for (int i = 0; i < this.getChildCount(); i++) {
			if (child == this.getChild(i)) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	public int getChildCount() {
		return children.size();
	}

	public int getType() {
		return type;
	}

	public String toString() {
		return name;
	}

	public Collection getDetailData() {
		return detailData;
	}

	void addNames(Collection names) {
		if (names != null) {
			for (Iterator iter = names.iterator(); iter.hasNext();) {
				Name name = (Name) iter.next();
				// Adds one row per name in iteration order; a null collection adds nothing.
				this.addDetailData("Name", name.getText(), name.getLang());
			}
		}
	}

	void addDescriptions(Collection descriptions) {
		this.addDescriptions("Description", descriptions);
	}

	/**
	 * The label becomes the row name, so a caller can tag description rows with something other
	 * than "Description".
	 */
	void addDescriptions(String name, Collection descriptions) {
		if (descriptions != null) {
			for (Iterator iter = descriptions.iterator(); iter.hasNext();) {
				Description description = (Description) iter.next();
				this.addDetailData(name, description.getText(), description
						.getLang());
			}
		}
	}

	void addDiscoveryURLs(DiscoveryURLs discoveryURLs) {
		if (discoveryURLs != null) {
			// A null wrapper or a null vector adds no rows; otherwise each URL adds two rows, text
			// then use type, so three URLs give six alternating rows.
			if (discoveryURLs.getDiscoveryURLVector() != null) {
				Collection urls = discoveryURLs.getDiscoveryURLVector();
				for (Iterator iter = urls.iterator(); iter.hasNext();) {
					DiscoveryURL url = (DiscoveryURL) iter.next();
					this.addDetailData("Discovery URL", url.getText(), "");
					this.addDetailData("Discovery URL Use Type", url
							.getUseType(), "");
				}
			}
		}
	}
}
