package org.drabenix.omuddi;

/**
 * The registry chosen by OmnisUDDI.setRegistry: its name, inquiry and publish URLs and the
 * publisher's username and password.
 */
public class RegistryConfig {

	private String name;
	private String inquiryURL;
	private String publishURL;
	private String username;
	private String pwd;

	/**
	 * Each value is stored exactly as passed, with no check or conversion. Turning the host's
	 * "empty" into "" for the username and password, as the tests expect, happens before this
	 * constructor.
	 */
	public RegistryConfig(String name, String inquiryURL, String publishURL, String username, String pwd) {
		this.name = name;
		this.inquiryURL = inquiryURL;
		this.publishURL = publishURL;
		this.username = username;
		this.pwd = pwd;
	}

	public String getName() {
		return name;
	}

	public String getInquiryURL() {
		return inquiryURL;
	}

	public String getPublishURL() {
		return publishURL;
	}

	public String getUsername() {
		return username;
	}

	public String getPwd() {
		return pwd;
	}
}
