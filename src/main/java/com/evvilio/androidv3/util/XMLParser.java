/*
 * Fetches a document over HTTP with Apache HttpClient and parses XML text into a DOM. Callers pass
 * the result of getXmlFromUrl to getDomElement, and both methods report their failures as
 * IOException.
 */
package com.evvilio.androidv3.util;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParser {

	// Fetches the body of url as a string
	public String getXmlFromUrl(String url) throws IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			// Shutting down in finally releases the client's connections whether the body was read
			// or the request threw.
			httpClient.getConnectionManager().shutdown();
		}
	}

	// Parses an XML string into a DOM document
	public Document getDomElement(String xml) throws IOException {
		try {
			InputSource is = new InputSource(new StringReader(xml));
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		} catch (ParserConfigurationException e) {
			// Parser setup errors and malformed-XML errors are both wrapped, so callers handle a
			// single exception type.
			throw new IOException(e);
		} catch (SAXException e) {
			throw new IOException(e);
		}
	}
}
