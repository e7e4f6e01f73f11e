package stubs;

import org.drabenix.omuddi.OmnisUDDI;

/**
 * Stand-in for the Omnis host's calls: creates OmnisUDDI, sets the registry, runs one search and
 * prints the returned text. The working message comes from omnishost.c (java -agentpath).
 * Run: java stubs.OmnisHost NAME INQUIRY_URL PUBLISH_URL USER PWD QUERY_TYPE FIND_ITEM S1 S2 S3
 */
public class OmnisHost {

	public static void main(String[] args) {
		OmnisUDDI omnisUDDI = new OmnisUDDI();
		omnisUDDI.setRegistry(args[0], args[1], args[2], args[3], args[4]);
		System.out.println(omnisUDDI.uddiSearch(Integer.parseInt(args[5]), args[6], args[7], args[8], args[9]));
	}
}
