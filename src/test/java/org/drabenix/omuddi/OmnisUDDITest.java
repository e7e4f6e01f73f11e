/*
 * Exercises OmnisUDDI.uddiSearch, RegistryActionController.performQuery and UDDIWrapper's
 * publisher deletes against one registry started in-process for the whole class. Each search
 * builds a fresh OmnisUDDI, but setRegistry stores the registry where the static
 * OmnisUDDI.getRegistry reads it. Results and the success and cancel flags are then read from
 * RegistryActionController's static state, which describes only the last call. The registry's data
 * persists between tests in a run, so an assertion or business published in one test is visible to
 * any test that runs after it.
 */
package org.drabenix.omuddi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.uddi4j.client.UDDIProxy;
import org.uddi4j.datatype.assertion.PublisherAssertion;
import org.uddi4j.datatype.binding.AccessPoint;
import org.uddi4j.datatype.binding.BindingTemplate;
import org.uddi4j.datatype.binding.BindingTemplates;
import org.uddi4j.datatype.binding.TModelInstanceDetails;
import org.uddi4j.datatype.binding.TModelInstanceInfo;
import org.uddi4j.datatype.business.BusinessEntity;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.datatype.service.BusinessServices;
import org.uddi4j.datatype.tmodel.TModel;
import org.uddi4j.response.BusinessInfo;
import org.uddi4j.transport.TransportException;
import org.uddi4j.util.KeyedReference;

import stubs.RegistryStub;

/**
 * Runs the host's calls against the jUDDI stand-in (stubs/RegistryStub) holding the sample data
 * of stubs/sample-businesses.xml; the working message comes from stubs/omnishost.c.
 */
public class OmnisUDDITest {

	/**
	 * These keys are passed to searches and matched in the returned text as exact strings, so they
	 * must equal the keys the registry holds for these tModels.
	 */
	static final String HTTP_TMODEL = "uuid:68DE9E80-AD09-469D-8A37-088422BFBC36";
	static final String INQUIRY_V2_TMODEL = "uuid:AC104DCC-D623-452F-88A7-F8ACD94D9B2B";
	static final String DUNS_TMODEL = "uuid:8609C81E-EE1F-4D5A-B202-3EB13AD01823";
	static final String NAICS_TMODEL = "uuid:C0B9FE13-179F-413D-8A5B-5004DB8E5BB2";
	static final String RELATIONSHIPS_TMODEL = "uuid:807A2C6A-EE22-470D-ADC7-E0424A337C03";

	/**
	 * Set once in startRegistry; every test talks to this same registry and port.
	 */
	static int port;
	static String inquiryURL;
	static String publishURL;

	@BeforeClass
	public static void startRegistry() throws Exception {
		// Port 0 lets the server bind any free port, so the real port is read back from the
		// started server's address.
		port = RegistryStub.start(0).getAddress().getPort();
		inquiryURL = "http://127.0.0.1:" + port + "/inquiry";
		publishURL = "http://127.0.0.1:" + port + "/publish";
	}

	/**
	 * The strings "empty" mark an unused argument; setRegistry turns such a username or password
	 * into "", as unreachableRegistryGivesEmptyTextAndNoSuccess checks.
	 */
	static String search(int queryType, String findItem, String s1, String s2, String s3) {
		OmnisUDDI omnisUDDI = new OmnisUDDI();
		omnisUDDI.setRegistry("Local", inquiryURL, publishURL, "jdoe", "empty");
		return omnisUDDI.uddiSearch(queryType, findItem, s1, s2, s3);
	}

	/**
	 * Returns what lies between the first "label=" and the next ";", so field(text, "<BINDING>Id")
	 * gives the binding key. The label goes into the regex unescaped, so it must hold no regex
	 * metacharacters.
	 */
	static String field(String text, String label) {
		Matcher m = Pattern.compile(label + "=([^;]*);").matcher(text);
		assertTrue(label + " in " + text, m.find());
		return m.group(1);
	}

	/**
	 * Asserts that exactly one business matches, so the name must single one out; a leading part
	 * is enough here, as "Acme" finds Acme Widgets.
	 */
	static BusinessWrapper businessNamed(String name) {
		search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.name, name, "empty", "empty");
		Collection results = RegistryActionController.getResults();
		assertEquals(1, results.size());
		return (BusinessWrapper) results.iterator().next();
	}

	@Test
	public void businessSearchByNameReturnsTheTaggedBusiness() {
		// "empty" for searchString2 must read as "", or it is sent as a language and nothing matches
		String text = search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.name, "Google", "empty", "empty");
		// Pattern.matches must match the whole text, so the contact, service, binding and tModel
		// sections must appear nested and in this order. Generated keys are matched as [^;]+, and
		// the literal "." and "+" are escaped.
		assertTrue(text, Pattern.matches("<BUSINESS>Registry=Local;Id=[^;]+;Name=Google Inc\\.;"
				+ "Description=Web search and advertising;"
				+ "<CONTACT>Name=Larry Page;UseType=Technical Contact;Email=webmaster@google.com;Phone=\\+1 650 253 0000;</CONTACT>"
				+ "<SERVICE>Id=[^;]+;Name=Web Search;Description=Search the web;"
				+ "<BINDING>Id=[^;]+;Description=Search over HTTP;AccessPoint=http://www.google.com/search;"
				+ "<TMODEL>Id=" + HTTP_TMODEL + ";Name=uddi-org:http;Description=[^;]+;"
				+ "OverviewDoc URL=http://www.uddi.org/taxonomies/UDDI_CoreOther_tModels.htm#overHTTP;</TMODEL>"
				+ "</BINDING></SERVICE></BUSINESS>", text));
		// After a full search the results hold BusinessWrapper objects; the binding Id in the text
		// must equal the first binding key of the first service.
		BusinessWrapper google = (BusinessWrapper) RegistryActionController.getResults().iterator().next();
		String bindingKey = google.getBusinessEntity().getBusinessServices().get(0).getBindingTemplates().get(0).getBindingKey();
		assertEquals(bindingKey, field(text, "<BINDING>Id"));
		// a search that fails before the query must not hand back the last one's results
		assertEquals("", search(OmnisUDDI.FIND_BUSINESS, null, "Google", "empty", "empty"));

		// No match gives an empty string, not an empty BUSINESS tag.
		assertEquals("", search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.name, "Nobody", "empty", "empty"));

		// With this property set to the message text, the search ends as cancelled: the text is
		// empty, isUseCancelled is true and isSuccess is false. The finally block clears the
		// property so that later searches in the JVM are not cancelled.
		System.setProperty("omnishost.escape", "Found 1 Business");
		try {
			assertEquals("", search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.name, "Google", "empty", "empty"));
		} finally {
			System.clearProperty("omnishost.escape");
		}
		assertTrue(RegistryActionController.isUseCancelled());
		assertFalse(RegistryActionController.isSuccess());
	}

	@Test
	public void businessSearchByEachOtherCriterionFindsOnlyItsBusiness() {
		// OmnisUDDI.all with every string "empty" returns both sample businesses.
		String all = search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.all, "empty", "empty", "empty");
		assertTrue(all, all.contains("Name=Google Inc.;") && all.contains("Name=Acme Widgets;"));

		String acmeKey = businessNamed("Acme").getBusinessEntity().getBusinessKey();
		// Each row holds findItem, s1, s2 and s3. The identifier row gives the value and then the
		// tModel key; the category row leaves s1 "empty" and puts the value in s2 and the tModel
		// key in s3.
		String[][] acmeSearches = {
			{ OmnisUDDI.discoveryURL, "http://www.acme-widgets.example/", "empty", "empty" },
			{ OmnisUDDI.identifier, "123456789", DUNS_TMODEL, "empty" },
			{ OmnisUDDI.category, "empty", "332999", NAICS_TMODEL },
			{ OmnisUDDI.tModel, INQUIRY_V2_TMODEL, "empty", "empty" },
			{ OmnisUDDI.businessKey, acmeKey, "empty", "empty" },
		};
		for (String[] s : acmeSearches) {
			String text = search(OmnisUDDI.FIND_BUSINESS, s[0], s[1], s[2], s[3]);
			// The text must start with Acme's business, and the contains check rules out Google
			// anywhere after it.
			assertTrue(s[0] + ": " + text, text.startsWith("<BUSINESS>Registry=Local;Id=" + acmeKey + ";Name=Acme Widgets;"));
			assertFalse(s[0] + ": " + text, text.contains("Google"));
		}

		// with extended details off a search gives the summaries, and a key query still fetches its business
		QueryFilter filter = new QueryFilter();
		// With extended details off, a name query yields BusinessInfo summaries rather than
		// BusinessWrapper objects. A query by id still yields an object whose toString is the
		// business name.
		filter.addName("Acme", null);
		filter.setGatherExtendedDetails(false);
		assertTrue(RegistryActionController.performQuery(filter, OmnisUDDI.FIND_BUSINESS));
		assertEquals(acmeKey, ((BusinessInfo) RegistryActionController.getResults().iterator().next()).getBusinessKey());
		filter = new QueryFilter();
		filter.setId(acmeKey);
		filter.setGatherExtendedDetails(false);
		assertTrue(RegistryActionController.performQuery(filter, OmnisUDDI.FIND_BUSINESS));
		assertEquals("Acme Widgets", RegistryActionController.getResults().iterator().next().toString());
	}

	@Test
	public void serviceSearchReturnsTheOwningBusiness() {
		// A service search returns the owning business's whole text, not just the service.
		String byName = search(OmnisUDDI.FIND_SERVICE, OmnisUDDI.name, "Web Search", "empty", "empty");
		assertTrue(byName, byName.startsWith("<BUSINESS>Registry=Local;Id=") && byName.contains("Name=Google Inc.;"));
		assertFalse(byName, byName.contains("Acme"));

		// Searching by the extracted service key must reproduce exactly the same text as the name
		// search.
		String serviceKey = field(byName, "<SERVICE>Id");
		assertEquals(byName, search(OmnisUDDI.FIND_SERVICE, OmnisUDDI.serviceKey, serviceKey, "empty", "empty"));
	}

	@Test
	public void tModelSearchReturnsTheBusinessesWhoseBindingsUseIt() {
		// A tModel search returns each business that has a binding using that tModel. Acme uses
		// inquiry_v2 and Google does not.
		String byName = search(OmnisUDDI.FIND_TMODEL, OmnisUDDI.name, "uddi-org:inquiry_v2", "empty", "empty");
		assertTrue(byName, byName.contains("Name=Acme Widgets;") && byName.contains("<TMODEL>Id=" + INQUIRY_V2_TMODEL + ";"));
		assertFalse(byName, byName.contains("Google"));

		assertEquals(byName, search(OmnisUDDI.FIND_TMODEL, OmnisUDDI.tModelKey, INQUIRY_V2_TMODEL, "empty", "empty"));
	}

	@Test
	public void mainSearchesForGoogleThroughTheProxySetting() {
		// The proxy settings send main's HTTP requests to this registry on the local port. Its
		// handler picks inquiry or publish by path alone, so main's own registry URL still reaches
		// it. They are cleared in finally so that other tests connect directly.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			OmnisUDDI.main(new String[0]);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertTrue(RegistryActionController.isSuccess());
		Collection results = RegistryActionController.getResults();
		assertEquals(1, results.size());
		BusinessWrapper business = (BusinessWrapper) results.iterator().next();
		assertEquals("Google Inc.", business.toString());
		// The registry name comes from the registry that main sets, not the "Local" used by
		// search.
		assertEquals("Microsoft", business.getRegistryName());
	}

	@Test
	public void businessTreeHoldsAssertionsAddressIdentifiersAndCategories() throws Exception {
		// The token is obtained with an empty credential for jdoe, the same user that owns the
		// sample businesses.
		UDDIProxy proxy = new UDDIProxy(new URL(inquiryURL), new URL(publishURL));
		String auth = proxy.get_authToken("jdoe", "").getAuthInfoString();
		String googleKey = businessNamed("Google").getBusinessEntity().getBusinessKey();
		String acmeKey = businessNamed("Acme").getBusinessEntity().getBusinessKey();
		// This assertion stays in the shared registry for the rest of the run, so later searches
		// on Google also carry it.
		proxy.add_publisherAssertions(auth, new PublisherAssertion(googleKey, acmeKey,
				new KeyedReference("", "peer-peer", RELATIONSHIPS_TMODEL)));

		// Fetched again after the assertion so that its tree includes it. The children used here
		// are contacts at 0, publisher assertions at 1, identifiers at 2 and categories at 3.
		BusinessWrapper google = businessNamed("Google");
		UDDIEntity assertions = google.getChild(1);
		assertEquals(UDDIEntity.PUBLISHER_ASSERTIONS, assertions.getType());
		assertEquals(1, assertions.getChildCount());
		// The assertion's node shows the other business, Acme, with the keyed reference beneath
		// it.
		UDDIEntity acme = assertions.getChild(0);
		assertEquals(UDDIEntity.PUBLISHER_ASSERTION, acme.getType());
		assertTrue(hasRow(acme, "Name", "Acme Widgets"));
		assertTrue(hasRow(acme, "Description", "Widgets made to order"));
		assertTrue(hasRow(acme.getChild(0).getChild(0), "Value", "peer-peer"));

		UDDIEntity contact = google.getChild(0).getChild(0);
		UDDIEntity address = contact.getChild(0).getChild(0);
		assertTrue(hasRow(address, "UseType", "Headquarters"));
		// Each address line is a row of its own, with the line as its name and "<null>" as its
		// value.
		assertTrue(hasRow(address, "1600 Amphitheatre Parkway", "<null>"));
		assertTrue(hasRow(address, "Mountain View, CA 94043", "<null>"));

		UDDIEntity identifier = google.getChild(2).getChild(0);
		assertEquals(UDDIEntity.IDENTIFIER, identifier.getType());
		// toString joins a name with the identifier's value in parentheses.
		assertEquals("D-U-N-S (060902413)", identifier.toString());
		assertTrue(hasRow(identifier, "tModelKey", DUNS_TMODEL));
		assertTrue(hasRow(identifier, "Value", "060902413"));

		UDDIEntity category = google.getChild(3).getChild(0);
		assertEquals(UDDIEntity.CATEGORY, category.getType());
		assertTrue(hasRow(category, "tModelKey", NAICS_TMODEL));
		assertTrue(hasRow(category, "Value", "514191"));
		// The count is 1 because of the single assertion added above.
		assertTrue(hasRow(google, "Number of related businesses", "1"));
	}

	/**
	 * Each detail row is an Object[] whose first two cells are compared and whose later cells are
	 * ignored. A row with fewer than two cells would make subList throw.
	 */
	static boolean hasRow(UDDIEntity entity, String name, String value) {
		for (Object row : entity.getDetailData())
			if (Arrays.asList((Object[]) row).subList(0, 2).equals(Arrays.asList(name, value))) return true;
		return false;
	}

	@Test
	public void publisherDeletesNeedAuthenticationThenRemoveWhatTheyName() throws Exception {
		UDDIProxy proxy = new UDDIProxy(new URL(inquiryURL), new URL(publishURL));
		String auth = proxy.get_authToken("jdoe", "").getAuthInfoString();
		// Empty keys here and below ask the registry to assign new keys. The returned objects
		// carry the assigned keys, which the deletes later use.
		String tModelKey = ((TModel) proxy.save_tModel(auth, new Vector(List.of(new TModel("", "temp-tmodel"))))
				.getTModelVector().get(0)).getTModelKey();
		TModelInstanceDetails instances = new TModelInstanceDetails();
		instances.add(new TModelInstanceInfo(tModelKey));
		BindingTemplates bindings = new BindingTemplates();
		bindings.add(new BindingTemplate("", instances, new AccessPoint("http://temp.example/", "http")));
		BusinessServices services = new BusinessServices();
		services.add(new BusinessService("", "Temp Service", bindings));
		BusinessEntity entity = new BusinessEntity("", "Temp Co");
		entity.setBusinessServices(services);
		// The business has one service with one binding that uses the new tModel, so a search for
		// the tModel can reach the business.
		BusinessEntity saved = (BusinessEntity) proxy.save_business(auth, new Vector(List.of(entity)))
				.getBusinessEntityVector().get(0);
		// The tModel search finds Temp Co through its binding, proving the setup is visible before
		// anything is deleted.
		String text = search(OmnisUDDI.FIND_TMODEL, OmnisUDDI.name, "temp-tmodel", "empty", "empty");
		assertTrue(text, text.contains("Name=Temp Co;") && text.contains("Name=Temp Service;"));

		OmnisUDDI omnisUDDI = new OmnisUDDI();
		omnisUDDI.setRegistry("Local", inquiryURL, publishURL, "jdoe", "empty");
		// The wrapper is built from the registry that setRegistry just stored.
		UDDIWrapper wrapper = new UDDIWrapper(OmnisUDDI.getRegistry());
		try {
			// The delete must throw because authenticate has not been called yet. The search that
			// follows confirms the business survived.
			wrapper.deleteBusinesses(Collections.singleton(saved.getBusinessKey()));
			fail("deleted without authenticating");
		} catch (NotAuthenticatedException expected) {
		}
		assertFalse(search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.name, "Temp Co", "empty", "empty").isEmpty());

		wrapper.authenticate();
		// Each delete is followed by a search showing that the named item is no longer found. The
		// tModel goes first, then the service, then the business.
		wrapper.deleteTModels(Collections.singleton(tModelKey));
		assertEquals("", search(OmnisUDDI.FIND_TMODEL, OmnisUDDI.name, "temp-tmodel", "empty", "empty"));
		wrapper.deleteServices(Collections.singleton(saved.getBusinessServices().get(0).getServiceKey()));
		assertEquals("", search(OmnisUDDI.FIND_SERVICE, OmnisUDDI.name, "Temp Service", "empty", "empty"));
		wrapper.deleteBusinesses(Collections.singleton(saved.getBusinessKey()));
		assertEquals("", search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.name, "Temp Co", "empty", "empty"));
	}

	@Test
	public void threadLoggingWritesTheSearchStepsToStandardOutput() {
		// Both flags are static fields of OmnisUDDI. ThreadConsole resolves System.out at each
		// call, so swapping the stream before the search is enough to capture the log.
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		OmnisUDDI.smGotSystemProperties = false;
		OmnisUDDI.smThreadLogging = true;
		System.setOut(new PrintStream(captured, true));
		try {
			search(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.name, "Google", "empty", "empty");
		} finally {
			// Restored in finally so that a failed search still leaves standard output and logging
			// as they were for other tests.
			System.setOut(out);
			OmnisUDDI.smThreadLogging = false;
		}
		String log = captured.toString();
		for (String step : new String[] { "OmnisUDDI Loaded", "  findItem = Name", "processRead start",
				"findBusiness complete", "Results = 1", "<BUSINESS>Registry=Local;", "...uddiSearch" })
			assertTrue(step + " in " + log, log.contains(step));
	}

	@Test
	public void unreachableRegistryGivesEmptyTextAndNoSuccess() throws Exception {
		int closedPort;
		// Opening and at once closing a socket yields a port on which nothing listens, so
		// connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		OmnisUDDI omnisUDDI = new OmnisUDDI();
		// The publish URL is empty and the credentials are "empty", which are read back as "" just
		// below.
		omnisUDDI.setRegistry("Nowhere", "http://127.0.0.1:" + closedPort + "/inquiry", "", "empty", "empty");
		assertEquals("", OmnisUDDI.getRegistry().getUsername());
		assertEquals("", OmnisUDDI.getRegistry().getPwd());
		// uddiSearch reports the transport failure only as empty text and no success.
		// UDDIWrapper.findBusiness, called directly below, throws the TransportException instead.
		assertEquals("", omnisUDDI.uddiSearch(OmnisUDDI.FIND_BUSINESS, OmnisUDDI.name, "Google", "empty", "empty"));
		assertFalse(RegistryActionController.isSuccess());
		QueryFilter filter = new QueryFilter();
		filter.addName("Google", null);
		try {
			new UDDIWrapper(OmnisUDDI.getRegistry()).findBusiness(filter);
			fail("no transport error");
		} catch (TransportException expected) {
		}
	}
}
