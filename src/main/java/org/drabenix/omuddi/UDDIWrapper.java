package org.drabenix.omuddi;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.uddi4j.UDDIException;
import org.uddi4j.client.UDDIProxy;
import org.uddi4j.datatype.Name;
import org.uddi4j.response.AuthToken;
import org.uddi4j.response.BusinessList;
import org.uddi4j.response.DispositionReport;
import org.uddi4j.response.RelatedBusinessesList;
import org.uddi4j.response.ServiceList;
import org.uddi4j.response.TModelList;
import org.uddi4j.transport.TransportException;
import org.uddi4j.util.FindQualifier;
import org.uddi4j.util.FindQualifiers;

/*
 * The UDDIWrapper handles all communications with the UDDI Registry.  It calls the uddi4j client
 * api and returns uddi4j objects.  
 */
public class UDDIWrapper {
	static {
		// turn on logging
		System.setProperty("org.uddi4j.logEnabled", "true");
	}

	/**
	 * One proxy per wrapper; every call goes through it, and the inquiry and publish URLs are set
	 * on it once at construction.
	 */
	private UDDIProxy proxy;
	private String inquiryURL;
	private String publishURL;
	private String username;
	private String pwd;
	private AuthToken authToken;
	/**
	 * Set only by a successful authenticate and never cleared, so the delete methods keep trying
	 * the same token after it expires.
	 */
	private boolean authenticated = false;
	/**
	 * Holds the flag from the last find call only; each find overwrites it, so read it straight
	 * after the query it belongs to.
	 */
	private boolean truncatedResults = false;
	/**
	 * Shared by all instances; the synchronized wrapper guards single calls but iterating it still
	 * needs a lock on the list.
	 */
	public static List errStream = Collections.synchronizedList(new ArrayList()); 

	/**
	 * Public Constructor
	 */
	public UDDIWrapper(RegistryConfig config) throws MalformedURLException {
		// create new connection
		proxy = new UDDIProxy();

		this.inquiryURL = config.getInquiryURL();
		this.publishURL = config.getPublishURL();
		this.username = config.getUsername();
		this.pwd = config.getPwd();

		// setup connection
		setupConnection();
	}

	public boolean isResultTruncated() {
		return truncatedResults;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	/**
	 * setupConnection - configure the UDDIProxy with the correct inquiry and
	 * publish urls
	 */
	private void setupConnection() throws MalformedURLException {
		proxy.setInquiryURL(this.inquiryURL);
		// A null or empty publish URL leaves the proxy without one, so only inquiry calls are
		// configured.
		if (this.publishURL != null && !this.publishURL.equals("")) {
			// set publish url
			proxy.setPublishURL(this.publishURL);
		}
	}

	/**
	 * authenticate - obtain an auth token from the UDDI Registry for the
	 * publisher
	 */
	public void authenticate() throws UDDIException, TransportException {
		// authenticate with registry
		this.authToken = proxy.get_authToken(username, pwd);
		// Reached only when get_authToken returns without throwing, so a failed login leaves the
		// flag false.
		this.authenticated = true;

	}

	public DispositionReport deleteBusinesses(Collection businessKeys)
			throws UDDIException, TransportException,
			NotAuthenticatedException {
		// Checks the flag before using authToken; without it a call before authenticate would
		// dereference a null token.
		if (!this.isAuthenticated()) {
			throw new NotAuthenticatedException();
		}

		// delete businesses
		return proxy.delete_business(authToken.getAuthInfoString(), new Vector(
				businessKeys));
	}

	public DispositionReport deleteServices(Collection serviceKeys)
			throws UDDIException, TransportException,
			NotAuthenticatedException {
		if (!this.isAuthenticated()) {
			throw new NotAuthenticatedException();
		}

		// delete services
		return proxy.delete_service(authToken.getAuthInfoString(), new Vector(
				serviceKeys));
	}

	public DispositionReport deleteTModels(Collection tModelKeys)
			throws UDDIException, TransportException,
			NotAuthenticatedException {
		if (!this.isAuthenticated()) {
			throw new NotAuthenticatedException();
		}

		// delete tModels
		return proxy.delete_tModel(authToken.getAuthInfoString(), new Vector(
				tModelKeys));
	}

	public Collection findRelatedBusinesses(String businessKey)
			throws UDDIException, TransportException, MalformedURLException {

		// find business via registry
		RelatedBusinessesList businessList = proxy.find_relatedBusinesses(
				businessKey, null, null, 0);

		// determine truncation
		truncatedResults = businessList.getTruncatedBoolean();

		// get list
		if (businessList.getRelatedBusinessInfos() != null) {
			// Returns null, not an empty collection, when the response has no related business
			// list, so callers must check for null.
			if (businessList.getRelatedBusinessInfos()
					.getRelatedBusinessInfoVector() != null) {
				return businessList.getRelatedBusinessInfos()
						.getRelatedBusinessInfoVector();
			} else {
				return null;
			}
		} else {
			return null;
		}

	}

	// find a list of businesses that match the query criteria
	public Collection findBusiness(QueryFilter filter) throws UDDIException,
			TransportException, MalformedURLException {

		if (OmnisUDDI.smThreadLogging) OmnisUDDI.tConsole.println("findBusiness start");
		// FindQualifiers
		FindQualifiers findQualifiers = new FindQualifiers();
		Vector v = new Vector();
		findQualifiers.setFindQualifierVector(v);

		// find business via registry
		if (OmnisUDDI.smThreadLogging) OmnisUDDI.tConsole.println("before find_business");
		BusinessList businessList = null;
		// A failed query is logged when thread logging is on and then thrown on to the caller.
		try {
		businessList = proxy.find_business(filter.getNames(), filter
				.getDiscoveryURLs(), filter.getIdentifiers(), filter.getCategories(),
				filter.getTModelKeys(), findQualifiers, 0);
		} catch (Exception e) {
			if (OmnisUDDI.smThreadLogging) OmnisUDDI.tConsole.println("Exception - " + e.getMessage() + e.toString());
			throw e;
		}
		if (OmnisUDDI.smThreadLogging)  OmnisUDDI.tConsole.println("find_business complete");

		// determine truncation
		this.truncatedResults = businessList.getTruncatedBoolean();

		// return results
		return businessList.getBusinessInfos().getBusinessInfoVector();
	}

	/**
	 * Keys are copied into a Vector because the proxy takes Vector arguments; the same holds for
	 * the other detail and delete calls.
	 */
	public Collection getBusinessDetail(Collection ids) throws UDDIException,
			TransportException, MalformedURLException {

		// get business detail via registry
		return proxy.get_businessDetailExt(new Vector(ids))
				.getBusinessEntityExtVector();

	}

	public Collection getServiceDetail(Collection ids) throws UDDIException,
			TransportException, MalformedURLException {

		// get service detail via registry
		return proxy.get_serviceDetail(new Vector(ids))
				.getBusinessServiceVector();

	}

	public Collection getTModelDetail(Collection ids) throws UDDIException,
			TransportException, MalformedURLException {

		// get tModel detail via registry
		return proxy.get_tModelDetail(new Vector(ids)).getTModelVector();

	}

	public Collection findService(QueryFilter filter) throws UDDIException,
			TransportException, MalformedURLException {
		// Query for a service
		// FindQualifiers
		FindQualifiers findQualifiers = new FindQualifiers();
		Vector v = new Vector();
		// Service and tModel searches ask for case-sensitive name matching; the business search
		// sends no qualifiers.
		v.add(new FindQualifier("caseSensitiveMatch"));
		findQualifiers.setFindQualifierVector(v);

		// get detail via registry
		ServiceList serviceList = proxy.find_service(filter.getBusinessKey(),
				filter
				.getNames(), filter.getCategories(), filter.getTModelKeys(),
				findQualifiers, 0);

		// determine truncation
		truncatedResults = serviceList.getTruncatedBoolean();

		// return result
		return serviceList.getServiceInfos().getServiceInfoVector();
	}

	public Collection findTModel(QueryFilter filter) throws UDDIException,
			TransportException, MalformedURLException {

		Collection names = filter.getNames();

		// get tmodel name
		String name = null;

		// Only the first name in the filter is used, as the tModel query takes a single name; an
		// empty collection leaves the name null.
		for (Iterator iter = names.iterator(); iter.hasNext();) {
			Name uddiName = (Name) iter.next();
			name = uddiName.getText();
			break;
		}

		// FindQualifiers
		FindQualifiers findQualifiers = new FindQualifiers();
		Vector v = new Vector();
		v.add(new FindQualifier("caseSensitiveMatch"));
		findQualifiers.setFindQualifierVector(v);

		// get detail via registry
		TModelList tModelList = proxy.find_tModel(name, filter.getCategories(),
				filter.getIdentifiers(), findQualifiers, 0);

		// determine truncation
		truncatedResults = tModelList.getTruncatedBoolean();

		// return result
		return tModelList.getTModelInfos().getTModelInfoVector();
	}

}
