/*
 * Acts as the entry point Omnis calls for UDDI inquiries. uddiSearch turns a find item and up to
 * three search strings into a QueryFilter. It hands the filter and the query type to
 * RegistryActionController, then flattens the returned entities into one tagged text stream.
 * CPPWorkingMessage is set before each stage so the user can cancel, and it is cleared before each
 * return. The registry settings and the Studio path live in static fields, so all instances share
 * them. Console output happens only when smThreadLogging is set and a ThreadConsole was created at
 * first construction.
 */
package org.drabenix.omuddi;

import java.util.Collection;
import java.util.Iterator;

public class OmnisUDDI 
{
  public static final boolean DEBUG = true;
	
  // Constants defining the different types of search this class can 
  // perform.

  public static final int FIND_BUSINESS = 1;
  /**
   * Like FIND_BUSINESS, these values arrive as uddiSearch's queryType and go on unchanged to
   * RegistryActionController.performQuery.
   */
  public static final int FIND_SERVICE = 2;
  public static final int FIND_TMODEL = 4;
	
  // Constants defining the different parts of a UDDI registry entry that the
  // user wishes to find matches on.

  public static final String all = "None (retrieve all instances)";
  /**
   * uddiSearch compares findItem with these labels, including all above, by equals, so the caller
   * must pass them character for character. A findItem that matches none of them picks no branch
   * and leaves the filter with no criteria.
   */
  public static final String name = "Name";
  public static final String tModel = "tModel";
  public static final String discoveryURL = "Discovery URL";
  public static final String identifier = "Identifier";
  public static final String category = "Category";
  public static final String businessKey = "Business Key";
  public static final String serviceKey = "Service Key";
  public static final String tModelKey = "tModel Key";

  // Tags delimiting the entries in the output stream returned to Omnis
  public static final String BUSINESS_KEY = "<BUSINESS>";
  /**
   * Each entity in the output is wrapped in an opening tag from this group and the matching end
   * tag below, with its fields as Key=value; pairs in between, e.g.
   * <CONTACT>Name=x;Phone=y;</CONTACT>.
   */
  public static final String SERVICE_KEY = "<SERVICE>";
  public static final String CONTACT_KEY = "<CONTACT>";
  public static final String BINDING_KEY = "<BINDING>";
  public static final String TMODEL_KEY = "<TMODEL>";
 
  public static final String BUSINESS_KEY_END = "</BUSINESS>";
  public static final String SERVICE_KEY_END = "</SERVICE>";
  public static final String CONTACT_KEY_END = "</CONTACT>";
  public static final String BINDING_KEY_END = "</BINDING>";
  public static final String TMODEL_KEY_END = "</TMODEL>";
  	
  // A field that stores the system path to Omnis Studio.

  private static String studioPath = null;

  public static CPPWorkingMessage workingMessage = null;
	
  // Maintain a current registry
  private static RegistryConfig currentRegistry = null;

  /**
   * Created at most once, by setThreadConsole, and only when a logging or console flag is already
   * true at first construction; until then it stays null.
   */
  public static ThreadConsole tConsole = null;
  /**
   * Works as a once-only latch: the first construction sets it, so flags changed afterwards no
   * longer lead to a console being created.
   */
  public static boolean    smGotSystemProperties = false;
  public static boolean    smOpenConsole = false;
  public static boolean    smThreadLogging = false;
  public static boolean    smClassLoaderLogging = false;

  // -------------------------------------------------------------------------
  // Entry point function
  //
  public static void main (String args[])
  {
    // Runs one sample business-name search. The "empty" arguments become blank credentials in
    // setRegistry and blank second and third search strings in uddiSearch.
    OmnisUDDI myApp = new OmnisUDDI();
    myApp.setRegistry("Microsoft", "http://uddi.microsoft.com/inquire", "https://uddi.sap.com/UDDI/api/publish/", "empty", "empty");

    myApp.uddiSearch(FIND_BUSINESS, name, "Google", "empty", "empty");
  }

  // -------------------------------------------------------------------------
  public OmnisUDDI () 
  {
    // The console must exist before the log line below, which runs only if smThreadLogging was set
    // before this first construction.
    setThreadConsole();
    if (smThreadLogging) tConsole.println("OmnisUDDI Loaded");
  }

  private synchronized void setThreadConsole()
  {
    if (smGotSystemProperties == false)
    {
      smGotSystemProperties = true;
      if (smThreadLogging || smClassLoaderLogging || smOpenConsole)
        tConsole = new ThreadConsole();
    }
  }
  
  // -------------------------------------------------------------------------
  public String uddiSearch(int queryType, String findItem, String searchString1, String searchString2, String searchString3)
  {
    if (smThreadLogging) tConsole.println("Working Message Set up");
    // setMessage returns true when the user asks to escape. The search then stops with an empty
    // string, which is the same value a search with no matches yields.
    boolean escape = CPPWorkingMessage.setMessage("Initialising Search...");
    if (escape)
    {
      CPPWorkingMessage.clearMessage();
      return "";
    }
    if (smThreadLogging) tConsole.println("Message Sent. Escape = " + escape);
    
  	try 
    {
  		// The value "empty" stands for an empty search string.
  		if (searchString2.equals("empty")) searchString2 = "";
  		// Only the second and third strings map "empty" to ""; searchString1 is used as given.
  		// Calling equals here means a null string throws, and the catch below then returns an
  		// empty string.
  		if (searchString3.equals("empty")) searchString3 = "";
      if (smThreadLogging) tConsole.println("uddiSearch...");
      if (smThreadLogging) tConsole.println("  queryType = " + queryType);
      if (smThreadLogging) tConsole.println("  findItem = " + findItem);
      if (smThreadLogging) tConsole.println("  searchString1 = " + searchString1);
      if (smThreadLogging) tConsole.println("  searchString2 = " + searchString2);
      if (smThreadLogging) tConsole.println("  searchString3 = " + searchString3);

  		// The checks below only set error and errMsg, which are written to the console. The filter
  		// is still built and the query still runs.
  		boolean error = false;
  		String errMsg = null;
  		if (findItem != null)
  		{
  			// These single-value find items need only searchString1.
  			if (findItem.equals(name) || findItem.equals(discoveryURL) || findItem.equals(serviceKey)
  				|| findItem.equals(tModelKey) || findItem.equals(businessKey) || findItem.equals(tModel))
  			{
  				// Check that search string is not null or empty
				if (searchString1 == null || searchString1.length() == 0)
  				{
  					error = true;
  					errMsg = findItem + " must be supplied";
  				}
  			}
  			else if (findItem.equals(identifier))
  			{
  				// Check that tModel key and value are both not null or empty
  				if (searchString1 == null || searchString1.length() == 0 || searchString2 == null || searchString2.length() == 0)
  				{
  					// For identifier, searchString1 is the key value and searchString2 the tModel
  					// key, matching the argument order of addIdentifier below.
  					error = true;
  					errMsg = "Both the tModelKey and the value must be supplied";
  				}
  			}
  			else if (findItem.equals(category))
  			{
  				// Check that tModel key and value are both not null or empty
  				if (searchString2 == null || searchString2.length() == 0 || searchString3 == null || searchString3.length() == 0)
  				{
  					// Category checks only strings two and three; searchString1 is the optional
  					// key name given to addCategory.
  					error = true;
  					errMsg = "Both the tModelKey and the value must be supplied";
  				}
  			}
  		}
  		if (error) if (smThreadLogging) tConsole.println(errMsg);
  		
      // Construct the filter object
			QueryFilter filter = new QueryFilter();
			// This is the one branch that ignores all search strings; it adds the name "%" with no
			// language.
			if (findItem.equals(all))
			{
				filter.addName("%", null);
			}
				
			else if (findItem.equals(name))
      {
        // A language is passed only when searchString2 has more than one character: "en" gives
        // lang "en", while "" or a single character gives null.
        filter.addName(searchString1, (searchString2.length() > 1)?searchString2:null);	// lang
      } 
			
			else if (findItem.equals(discoveryURL))
      {
        // searchString2 goes through as the useType without the length check, so a blank value
        // arrives as "" rather than null.
        filter.addDiscoveryURL(searchString1, searchString2);	// useType
      }
			
			else if (findItem.equals(businessKey) || findItem.equals(serviceKey) || findItem.equals(tModelKey) )
      {
        // All three key kinds share setId, so the filter itself does not record which kind of key
        // was given.
        filter.setId(searchString1);
      }
			
			else if (findItem.equals(tModel))
      {
        filter.addTModel(searchString1);
      }
			
			else if (findItem.equals(identifier))
      {
        filter.addIdentifier(searchString1, (searchString2.length() > 1)?searchString2:null);	//tModelKey
      }
			
			else if (findItem.equals(category))
      {
        // Each category part becomes null unless it is longer than one character, e.g. ("", "k",
        // "12") gives keyName null, keyValue null, tModelKey "12".
        filter.addCategory((searchString1.length() > 1)?searchString1:null, (searchString2.length() > 1)?searchString2:null,(searchString3.length() > 1)?searchString3:null);
      }

      // This is the second cancellation point, just before the registry is contacted.
      escape = CPPWorkingMessage.setMessage("Performing Query...");
      if (escape)
      {
        CPPWorkingMessage.clearMessage();
        return "";
      }
      
      // A false result from performQuery ends the search with an empty string, so results are read
      // only after a query that succeeded.
      if (!RegistryActionController.performQuery(filter, queryType)) 
      {
        CPPWorkingMessage.clearMessage();
        return "";
      }
  	}
    catch (Exception e) 
    {
      // Any exception thrown inside the try ends here and gives an empty string, the same as a
      // cancel or a failed query.
      if (smThreadLogging) tConsole.println("Exception"+ e.getMessage());
      CPPWorkingMessage.clearMessage();
      return "";
    }
		
		// Retrieve and process the results
		Collection results = RegistryActionController.getResults();
    // getResults is read after performQuery has run, so the two calls must stay in this order.
    if (smThreadLogging) tConsole.println("Results = " + results.size());
    escape = CPPWorkingMessage.setMessage("Processing Results...");
    if (escape)
    {
      CPPWorkingMessage.clearMessage();
      return "";
    }
    
  	// The returned stream is empty when no result was a BusinessWrapper.
  	String omnisStream = processResults(results);
    if (smThreadLogging) tConsole.println(omnisStream);
  	
    if (smThreadLogging) tConsole.println("...uddiSearch");
    // The working message is cleared before the successful return as well, so the progress display
    // does not stay open.
    CPPWorkingMessage.clearMessage();
  	return omnisStream;
  }
  
  
  
  /**
   * Replaces the single static registry that all instances share. An "empty" username or password
   * becomes a blank string, and the password is never written to the log.
   */
  public void setRegistry(String name, String inquiryURL, String publishURL, String username, String pwd) {
  		if (username.equals("empty")) username = "";
  		if (pwd.equals("empty")) pwd = "";
      if (smThreadLogging) tConsole.println("setRegistry...");
      if (smThreadLogging) tConsole.println("  name = " + name);
      if (smThreadLogging) tConsole.println("  inquiryURL = " + inquiryURL);
      if (smThreadLogging) tConsole.println("  publishURL = " + publishURL);
      if (smThreadLogging) tConsole.println("  username = " + username);
      if (smThreadLogging) tConsole.println("  pwd = <hidden>");

	currentRegistry = new RegistryConfig(name, inquiryURL, publishURL, username, pwd);
    if (smThreadLogging) tConsole.println("...setRegistry");
}
	
  /**
   * The setStudioPath method stores the system path to Omnis Studio for other
   * classes to use
   */
	
  public void setStudioPath(String path) 
  {
    if (smThreadLogging) tConsole.println("Path set as " + path);
    // The path is stored in a static field, so a path set through any instance is what the static
    // getStudioPath returns.
    studioPath = path;
  }

  /**
   * The getStudioPath method returns the stored system path to Omnis Studio.
   */
	
  public static String getStudioPath() 
  {
    if (smThreadLogging) tConsole.println("Return path " + studioPath);
    return studioPath;
  }

  public void test(String name) {
    if (smThreadLogging) tConsole.println("test");
    if (smThreadLogging) tConsole.println("  name = " + name);
  }

  /**
   * Returns null until setRegistry has been called on some instance.
   */
  public static RegistryConfig getRegistry() {
    if (smThreadLogging) tConsole.println("getRegistry");
    return currentRegistry;
  } 
    
  // -------------------------------------------------------------------------
  private String processResults(Collection results)
  {
  	// Iterate through the child entities of the root
  	StringBuffer omnisStream = new StringBuffer();
  	
  	// Only BusinessWrapper entries are written; any other kind of entity in the collection is
  	// skipped.
  	Iterator ir = results.iterator();
  	while (ir.hasNext())
  	{
  		Object entity = ir.next();
  		if (entity instanceof BusinessWrapper) 
  			omnisStream.append(processBusinessResults((BusinessWrapper)entity));
  	}
  	return omnisStream.toString();
  }
		
  // -------------------------------------------------------------------------
  private StringBuffer processBusinessResults(BusinessWrapper entity)
  {
  	// Builds <BUSINESS>Registry=r;Id=..;Name=..;Description=..; followed by the contact and
  	// service blocks, then </BUSINESS>. Each detail is an Object array with the key at index 0 and
  	// the value at index 1. Keys not listed are dropped, and pairs keep the order of the detail
  	// data.
  	StringBuffer businessStream = new StringBuffer(BUSINESS_KEY);
  	businessStream.append("Registry=" + entity.getRegistryName() + ";");
  	
  	Iterator details = entity.getDetailData().iterator();
  	while(details.hasNext())
  	{
  		Object[] detail = (Object[])details.next();
  		if(detail[0] == "Id") businessStream.append(detail[0]+"="+detail[1]+";");
  		if(detail[0] == "Name") businessStream.append(detail[0]+"="+detail[1]+";");
  		if(detail[0] == "Description") businessStream.append(detail[0]+"="+detail[1]+";");
  		
  	}
  	
  	// Direct children are grouping nodes. Only CONTACTS and BUSINESS_SERVICES groups are expanded,
  	// and their children are cast straight to the wrapper type, so a child of any other class
  	// there throws ClassCastException.
  	for(int h=0; h<entity.getChildCount(); h++)
  	{
  		UDDIEntity uddichild = entity.getChild(h);
  		// CONTACTS children group the contacts, and each of their children is cast to
  		// ContactWrapper.
  		if(uddichild.getType() == UDDIEntity.CONTACTS)
  		{
  			for(int i=0; i<uddichild.getChildCount(); i++)
  			{
  				UDDIEntity contact = uddichild.getChild(i);
  				businessStream.append(processContact((ContactWrapper)contact));
  			}
  		}
  		// BUSINESS_SERVICES children group the services, and each of their children is cast to
  		// ServiceWrapper.
  		if(uddichild.getType() == UDDIEntity.BUSINESS_SERVICES)
  		{
  			for(int i=0; i<uddichild.getChildCount(); i++)
  			{
  				ServiceWrapper service = (ServiceWrapper)uddichild.getChild(i);
  				businessStream.append(processService(service));
  			}
  		}
  	}
  	businessStream.append(BUSINESS_KEY_END);
  	return businessStream;
  }
  
  // -------------------------------------------------------------------------
  private StringBuffer processContact(ContactWrapper contact)
  {
  	// A contact keeps only Name, UseType, Email and Phone, and it has no nested blocks.
  	StringBuffer contactStream = new StringBuffer(CONTACT_KEY);
  	
  	Iterator details = contact.getDetailData().iterator();
  	while(details.hasNext())
  	{
  		Object[] detail = (Object[])details.next();
  		if(detail[0] == "Name") contactStream.append(detail[0]+"="+detail[1]+";");
  		if(detail[0] == "UseType") contactStream.append(detail[0]+"="+detail[1]+";");
  		if(detail[0] == "Email") contactStream.append(detail[0]+"="+detail[1]+";");
  		if(detail[0] == "Phone") contactStream.append(detail[0]+"="+detail[1]+";");
  		
  	}

  	contactStream.append(CONTACT_KEY_END);
  	return contactStream;
  }
  
  // -------------------------------------------------------------------------
  private StringBuffer processService(ServiceWrapper service)
  {
  	StringBuffer serviceStream = new StringBuffer(SERVICE_KEY);
  	Iterator details = service.getDetailData().iterator();
  	
  	while(details.hasNext())
  	{
  		Object[] detail = (Object[])details.next();
  		if(detail[0] == "Id") serviceStream.append(detail[0]+"="+detail[1]+";");
  		if(detail[0] == "Name") serviceStream.append(detail[0]+"="+detail[1]+";");
  		if(detail[0] == "Description") serviceStream.append(detail[0]+"="+detail[1]+";");
  	}
  	
  	// Binding blocks are appended inside the service, before its end tag, so each <BINDING> nests
  	// within its <SERVICE>.
  	for(int h=0; h<service.getChildCount(); h++)
  		{
  			UDDIEntity uddichild = service.getChild(h);
  			// BINDING_TEMPLATES children group the binding templates of this service.
  			if(uddichild.getType() == UDDIEntity.BINDING_TEMPLATES)
  			{
  				for(int i=0; i<uddichild.getChildCount(); i++)
  				{
  					BindingTemplateWrapper bindingTemplate = (BindingTemplateWrapper)uddichild.getChild(i);
  					serviceStream.append(processBindingTemplate(bindingTemplate));
  				}
  			}
  		}
  	serviceStream.append(SERVICE_KEY_END);
  	return serviceStream;
  }
  
  // -------------------------------------------------------------------------
  private StringBuffer processBindingTemplate(BindingTemplateWrapper bindingTemplate)
  {
  	StringBuffer bindingTemplateStream = new StringBuffer(BINDING_KEY);
  	Iterator details = bindingTemplate.getDetailData().iterator();
  	
  	while(details.hasNext())
  	{
  		Object[] detail = (Object[])details.next();
  		if(detail[0] == "Id") bindingTemplateStream.append(detail[0]+"="+detail[1]+";");
  		if(detail[0] == "Description") bindingTemplateStream.append(detail[0]+"="+detail[1]+";");
  		if(detail[0] == "AccessPoint") bindingTemplateStream.append(detail[0]+"="+detail[1]+";");
  	}
  	
  	// tModels sit two levels down: each TMODEL_INSTANCE_INFOS group holds instance nodes whose
  	// children are the tModels. A single binding can therefore emit several <TMODEL> blocks.
  	for(int h=0; h<bindingTemplate.getChildCount(); h++)
  	{
  		UDDIEntity uddichild = bindingTemplate.getChild(h);
  		// TMODEL_INSTANCE_INFOS children hold tModel instance details. The tModels sit one level
  		// further down, under each instance.
  		if(uddichild.getType() == UDDIEntity.TMODEL_INSTANCE_INFOS)
  		{
  			for(int i=0; i<uddichild.getChildCount(); i++)
  			{
  				TModelInstanceDetailsWrapper tmodelInstance = (TModelInstanceDetailsWrapper)uddichild.getChild(i);
  				for(int j=0; j<tmodelInstance.getChildCount(); j++)
  				{
  					TModelWrapper tmodel = (TModelWrapper)tmodelInstance.getChild(j);
  					bindingTemplateStream.append(processTModel(tmodel));
  				}
  			}
  		}
  	}
  	bindingTemplateStream.append(BINDING_KEY_END);
  	return bindingTemplateStream;
  }
  
  // -------------------------------------------------------------------------
  private StringBuffer processTModel(TModelWrapper tmodel)
  {
  	StringBuffer tmodelStream = new StringBuffer(TMODEL_KEY);
  	Iterator details = tmodel.getDetailData().iterator();
  	
  	while(details.hasNext())
  	{
  		Object[] detail = (Object[])details.next();

  		// The key "OverviewDoc URL" below contains a space, and it is written to the output
  		// exactly as matched.
  		if(detail[0] == "Id") tmodelStream.append(detail[0]+"="+detail[1]+";");
  		if(detail[0] == "Name") tmodelStream.append(detail[0]+"="+detail[1]+";");
  		if(detail[0] == "Description") tmodelStream.append(detail[0]+"="+detail[1]+";");
  		if(detail[0] == "OverviewDoc URL") tmodelStream.append(detail[0]+"="+detail[1]+";");
  	}

  	tmodelStream.append(TMODEL_KEY_END);
  	return tmodelStream;
  }
  
}
