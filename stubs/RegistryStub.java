package stubs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.juddi.registry.local.InquiryService;
import org.apache.juddi.registry.local.PublishService;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for a UDDI v2 registry: jUDDI's engine (embedded in-memory Derby, set up by
 * juddi.properties beside this file) behind the smallest SOAP 1.1 over HTTP front, on 127.0.0.1.
 * A request whose path contains "publish" goes to jUDDI's PublishService, any other to its
 * InquiryService. At start the businesses of sample-businesses.xml are published as jdoe.
 * Run: java stubs.RegistryStub PORT
 */
public class RegistryStub {

	static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("UDDI registry stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the front on the port (0 for a free one) and publishes the sample data. */
	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", RegistryStub::handle);
		server.start();
		publishSampleData();
		return server;
	}

	static void publishSampleData() throws Exception {
		PublishService publish = new PublishService();
		Document data = parse(RegistryStub.class.getResourceAsStream("/sample-businesses.xml"));
		Element getAuthToken = data.createElementNS("urn:uddi-org:api_v2", "get_authToken");
		getAuthToken.setAttribute("generic", "2.0");
		getAuthToken.setAttribute("userID", "jdoe");
		getAuthToken.setAttribute("cred", "");
		String authInfo = ((Document) publish.publish(getAuthToken)).getDocumentElement().getTextContent().trim();
		for (Node n = data.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				firstElement(n).setTextContent(authInfo);
				publish.publish((Element) n);
			}
		}
	}

	static void handle(HttpExchange exchange) {
		try {
			Node body = parse(exchange.getRequestBody()).getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
			Element call = firstElement(body);
			Document reply = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element envelope = reply.createElementNS(SOAP_ENV, "SOAP-ENV:Envelope");
			Element replyBody = reply.createElementNS(SOAP_ENV, "SOAP-ENV:Body");
			reply.appendChild(envelope).appendChild(replyBody);
			int status = 200;
			try {
				// jUDDI answers with a Document whose element is the UDDI response
				Node result = exchange.getRequestURI().getPath().contains("publish")
						? new PublishService().publish(call) : new InquiryService().inquire(call);
				replyBody.appendChild(reply.importNode(((Document) result).getDocumentElement(), true));
			} catch (Exception e) {
				status = 500;
				// Faults here carry only faultcode, always SOAP-ENV:Client, and the exception
				// message, with no detail element. A UDDI v2 registry instead puts a
				// dispositionReport in the fault's detail.
				Element fault = reply.createElementNS(SOAP_ENV, "SOAP-ENV:Fault");
				fault.appendChild(reply.createElement("faultcode")).setTextContent("SOAP-ENV:Client");
				fault.appendChild(reply.createElement("faultstring")).setTextContent(String.valueOf(e.getMessage()));
				replyBody.appendChild(fault);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(reply), new StreamResult(out));
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, out.size());
			try (OutputStream os = exchange.getResponseBody()) {
				out.writeTo(os);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(in);
	}

	static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) return (Element) n;
		return null;
	}
}
