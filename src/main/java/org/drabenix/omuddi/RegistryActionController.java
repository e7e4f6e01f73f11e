package org.drabenix.omuddi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.uddi4j.datatype.business.BusinessEntity;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.datatype.tmodel.TModel;
import org.uddi4j.response.BusinessEntityExt;
import org.uddi4j.response.BusinessInfo;
import org.uddi4j.response.ServiceInfo;
import org.uddi4j.response.TModelInfo;

/** Controls CRUD actions on registry entities. Progress is reported through
 * CPPWorkingMessage, and the work stops when the user escapes from it.
 */

public class RegistryActionController {
    
    /** Set to true if all the work completes without exceptions */
    private static boolean success;
    /** If work completes, this collection should be empty. Otherwise it should
     * contain exceptions thrown during work. */
    private static Collection exceptions;
    /** If work completes, this collection should contain the successfully
     * modifed/read elements */
    private static Collection successObjects;
    /** If work completes, this collection should contain the un-successfully
     * modifed/read elements */
    private static Collection failObjects;
    /** A collection of objects that contain information about results */
    private static Collection information;
    /** Set to true if the user cancelled the work mid-execution */
    private static boolean cancelledByUser;

    
    /**
     * Action codes; only READ is ever assigned in this class, by performQuery, so the other three
     * values are never stored in action.
     */
    private static final int CREATE = 0;
    private static final int READ   = 1;
    private static final int UPDATE = 2;
    private static final int DELETE = 3;
    
    /**
     * Holds one of the action codes above. It is written but never read here.
     */
    private static int action;
    
    /** Registry to query */
    private static String regName;
    /** Type of query to perform.
     * Takes one of the following:
     * <ul>
     * <li>OmnisUDDI.FIND_BUSINESS</li>
     * <li>OmnisUDDI.FIND_SERVICE</li>
     * <li>OmnisUDDI.FIND_TMODEL</li>
     */
    private static int queryType;
    
    /** Parameters to query on */
    private static QueryFilter queryFilter;
    
    /** Returns true if the work completed without exceptions */
    public static boolean isSuccess() { return success; }
    
    /** Returns true if the user chose to cancel in the middle of execution */
    public static boolean isUseCancelled() { return cancelledByUser; }
    
    /** Returns all the result objects */
    public static Collection getResults() {
        // The live collection itself is returned, so callers see any later changes made to it.
        return successObjects;
    }
    
    /** Returns to the starting conditions, ready for next work */
    private static void clean() {
        // success starts true and is cleared by an exception or by the user's escape.
        success = true;
        cancelledByUser = false;
        // Fresh collections are made on every run rather than cleared, so a collection returned
        // earlier by getResults keeps the results of its own run.
        exceptions = new ArrayList();
        successObjects = new ArrayList(); 
        failObjects = new ArrayList(); 
        information = new ArrayList();
    }
    
    /** Performs a read query on the current registry.
     * Working message updates are via @CPPWorkingMessage.
     */
    public static boolean performQuery(QueryFilter queryFilter, int queryType) {
        // The query settings are kept in static fields, so only one query can be in progress at a
        // time; a second call overwrites the first one's filter and type.
        action = READ;
        RegistryActionController.queryType = queryType;
        RegistryActionController.queryFilter = queryFilter;
        regName = OmnisUDDI.getRegistry().getName();
        return asyncWork();
    }
    
    private static UDDIWrapper getUDDIWrapper(RegistryConfig config) throws Exception {
        return new UDDIWrapper(config);
    }
    
    /** Called to start work. Returns to the starting conditions, then
     * performs the read.
     */
    private static boolean asyncWork() {
        // Must run before processRead, because processRead adds to the collections that clean()
        // replaces.
        clean();
        return processRead();
    }
    
    /** Performs the read action on the UDDI returning those registry entities
     * that match the constraints set in queryFilter.
     */
    private static boolean processRead() {
        // Becomes true when CPPWorkingMessage reports that the user escaped; every check clears
        // the message, marks the run cancelled and unsuccessful, and returns false.
        boolean escape = false;
        
        try {
            if(OmnisUDDI.smThreadLogging) {
                OmnisUDDI.tConsole.println("processRead start");
            }
            List keys = new ArrayList();
            // An id query skips the search stage and sends only the given key to the detail fetch,
            // which it runs even when extended details are off.
            boolean idQuery = queryFilter.isIdQuery();
            boolean gatherExtendedData = queryFilter.getGatherExtendedDetails();
            Collection tmp_results;
            // Counts search hits. It is shown as the total in the "Fetching n of m" messages, and
            // stays 0 for an id query.
            int objcount =0;
            
            UDDIWrapper wrapper = new UDDIWrapper(OmnisUDDI.getRegistry());
            if(OmnisUDDI.smThreadLogging) {
                OmnisUDDI.tConsole.println("wrapper complete");
            }
            if(idQuery) {
                keys.add(queryFilter.getId());
            } else {
                if(OmnisUDDI.smThreadLogging) {
                    OmnisUDDI.tConsole.println("stage 1 start");
                }
                /** Search */
                if((queryType & OmnisUDDI.FIND_BUSINESS)!=0) {
                    if(OmnisUDDI.smThreadLogging) {
                        OmnisUDDI.tConsole.println("Query type is FIND_BUSINESS");
                    }
                    escape = CPPWorkingMessage.setMessage("Performing Business Search...");
                    if(escape) {
                        CPPWorkingMessage.clearMessage();
                        cancelledByUser = true;
                        success = false;
                        return false;
                    }
                    
                    tmp_results = wrapper.findBusiness(queryFilter);
                    if(OmnisUDDI.smThreadLogging) {
                        OmnisUDDI.tConsole.println("findBusiness complete");
                    }
                    for(Iterator iter = tmp_results.iterator(); iter.hasNext();) {
                        if(OmnisUDDI.smThreadLogging) {
                            OmnisUDDI.tConsole.println("result found");
                        }
                        objcount++;
                        // The escape check comes before iter.next(), so cancelling leaves the
                        // current hit unread and unadded.
                        escape = CPPWorkingMessage.setMessage("Found " + objcount + " Business Objects...");
                        if(escape) {
                            CPPWorkingMessage.clearMessage();
                            cancelledByUser = true;
                            success = false;
                            return false;
                        }
                        BusinessInfo business = (BusinessInfo)iter.next();
                        // With extended details on, only keys are gathered here and full objects
                        // are fetched later. Otherwise the summary info objects are the results.
                        if(gatherExtendedData)
                            keys.add(business.getBusinessKey());
                        else
                            successObjects.add(business);
                    }
                }
                else
                if((queryType & OmnisUDDI.FIND_SERVICE)!=0) {
                    escape = CPPWorkingMessage.setMessage("Performing Service Search...");
                    if(escape) {
                        CPPWorkingMessage.clearMessage();
                        cancelledByUser = true;
                        success = false;
                        return false;
                    }
                    tmp_results = wrapper.findService(queryFilter);
                    for(Iterator iter = tmp_results.iterator(); iter.hasNext();) {
                        objcount++;
                        escape = CPPWorkingMessage.setMessage("Found " + objcount + " Service Objects...");
                        if(escape) {
                            CPPWorkingMessage.clearMessage();
                            cancelledByUser = true;
                            success = false;
                            return false;
                        }
                        ServiceInfo service = (ServiceInfo)iter.next();
                        if(gatherExtendedData)
                            keys.add(service.getServiceKey());
                        else
                            successObjects.add(service);
                    }
                }
                else
                if((queryType & OmnisUDDI.FIND_TMODEL)!=0) {
                    escape = CPPWorkingMessage.setMessage("Performing Binding Search...");
                    if(escape) {
                        CPPWorkingMessage.clearMessage();
                        cancelledByUser = true;
                        success = false;
                        return false;
                    }
                    tmp_results = wrapper.findTModel(queryFilter);
                    for(Iterator iter = tmp_results.iterator(); iter.hasNext();) {
                        objcount++;
                        escape = CPPWorkingMessage.setMessage("Found " + objcount + " Binding Objects...");
                        if(escape) {
                            CPPWorkingMessage.clearMessage();
                            cancelledByUser = true;
                            success = false;
                            return false;
                        }
                        TModelInfo tModel = (TModelInfo)iter.next();
                        if(gatherExtendedData)
                            keys.add(tModel.getTModelKey());
                        else
                            successObjects.add(tModel);
                    }
                }
            }

            
            // The truncation note is recorded even when the detail stage is skipped.
            if(wrapper.isResultTruncated())                
                information.add("Results were truncated by UDDI registry");

            // cancelledByUser is only set true by an escape, which returns at once, so this test
            // depends only on gatherExtendedData and idQuery.
            if((gatherExtendedData || idQuery) && !cancelledByUser) {
                if(OmnisUDDI.smThreadLogging) {
                    OmnisUDDI.tConsole.println("stage 1 complete");
                }
    
                /** Fetch Business Detail */
                int fetchcount = 0;
                // With no keys, for example an empty search, the method returns true with no
                // results.
                if(keys.size()>0) {
                    if((queryType & OmnisUDDI.FIND_BUSINESS)!=0) {
                        tmp_results = wrapper.getBusinessDetail(keys);
                        for(Iterator iter = tmp_results.iterator(); iter.hasNext();) {
                            BusinessEntityExt busEx = (BusinessEntityExt)iter.next();
                            BusinessEntity business = busEx.getBusinessEntity();
                            fetchcount++;
                            escape = CPPWorkingMessage.setMessage("Fetching " + fetchcount + " of " + objcount  + " Business Objects...");
                            if(escape) {
                                CPPWorkingMessage.clearMessage();
                                cancelledByUser = true;
                                success = false;
                                return false;
                            }
                            /** Gather relationships */
                            Collection relatedBusinesses = wrapper.findRelatedBusinesses(business.getBusinessKey());
                            BusinessWrapper businessNode = new BusinessWrapper(business, relatedBusinesses, regName);
                            successObjects.add(businessNode);
                        }
                        // Returns true straight after the loop. A business whose detail call fails
                        // ends the run through the catch below.
                        return true;
                    }
                    else
                    if((queryType & OmnisUDDI.FIND_SERVICE)!=0) {
                        // Results for a service query are the owning businesses, not the services.
                        // A business that owns two matching services is added twice.
                        tmp_results = wrapper.getServiceDetail(keys);
                        for(Iterator iter = tmp_results.iterator(); iter.hasNext();) {
                            fetchcount++;
                            escape = CPPWorkingMessage.setMessage("Fetching " + fetchcount + " of " + objcount  + " Service Objects...");
                            if(escape) {
                                CPPWorkingMessage.clearMessage();
                                cancelledByUser = true;
                                success = false;
                                return false;
                            }
                            BusinessService service = (BusinessService)iter.next();
                            List buskey = new ArrayList();
                            buskey.add(service.getBusinessKey());
                            Collection tmp_results2 = wrapper.getBusinessDetail(buskey);
                            for(Iterator busiter = tmp_results2.iterator(); busiter.hasNext();) {
                                BusinessEntityExt busEx = (BusinessEntityExt)busiter.next();
                                BusinessEntity business = busEx.getBusinessEntity();
                                /** Gather relationships */
                                Collection relatedBusinesses = wrapper.findRelatedBusinesses(business.getBusinessKey());
                                BusinessWrapper businessNode = new BusinessWrapper(business, relatedBusinesses, regName);
                                successObjects.add(businessNode);
                            }
                        }
                        return true;
                    }
                    else
                    if((queryType & OmnisUDDI.FIND_TMODEL)!=0) {
                        tmp_results = wrapper.getTModelDetail(keys);
                        for(Iterator iter = tmp_results.iterator(); iter.hasNext();) {
                            fetchcount++;
                            escape = CPPWorkingMessage.setMessage("Fetching " + fetchcount + " of " + objcount  + " Binding Objects...");
                            if(escape) {
                                CPPWorkingMessage.clearMessage();
                                cancelledByUser = true;
                                success = false;
                                return false;
                            }
                            TModel tModel = (TModel)iter.next();
                            // A new wrapper is made for each tModel for the business search, while
                            // the detail calls still use the outer wrapper.
                            UDDIWrapper tempWrapper = new UDDIWrapper(OmnisUDDI.getRegistry());
                            QueryFilter filter = new QueryFilter();
                            filter.addTModel(tModel.getTModelKey());
                            Collection tmp_results2 = tempWrapper.findBusiness(filter);
                            List buskey = new ArrayList();
                            for(Iterator busiter = tmp_results2.iterator(); busiter.hasNext();) {
                                BusinessInfo business = (BusinessInfo)busiter.next();
                                // The single-key list is reused for each business, so it is
                                // cleared before each detail fetch.
                                buskey.clear();
                                buskey.add(business.getBusinessKey());
                                Collection tmp_results3 = wrapper.getBusinessDetail(buskey);
                                for(Iterator busiter2 = tmp_results3.iterator(); busiter2.hasNext();) {
                                    BusinessEntityExt busEx = (BusinessEntityExt)busiter2.next();
                                    BusinessEntity businessEnt = busEx.getBusinessEntity();
                                    /** Gather relationships */
                                    Collection relatedBusinesses = wrapper.findRelatedBusinesses(businessEnt.getBusinessKey());
                                    BusinessWrapper businessNode = new BusinessWrapper(businessEnt, relatedBusinesses, regName);
                                    successObjects.add(businessNode);
                                }
                            }
                        }
                        // Results for a tModel query are the businesses found by searching on that
                        // tModel key. A business may be added once for each matching tModel.
                        return true;
                    }
                }
                return true;
            }
        }
        catch(Exception e) {
            if(OmnisUDDI.smThreadLogging) {
                OmnisUDDI.tConsole.println("Exception: " + e.getMessage());
            }
            success = false;
            exceptions.add(e);
            // An exception returns true, the same as completion. Callers must check isSuccess and
            // the exceptions, and successObjects may hold part of the results.
            return true;
        }
        // Reached only when extended details are off, after a normal search whose summaries are
        // already in successObjects.
        return true;
    }       
}
