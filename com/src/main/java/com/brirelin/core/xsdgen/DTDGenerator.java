package com.brirelin.core.xsdgen;

import com.brirelin.core.log.LogRegistry;

import com.thaiopensource.relaxng.translate.Driver;
import com.thaiopensource.xml.sax.ErrorHandlerImpl;

import java.io.File;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DocumentType;

/**
 * Derives an XML schema from the DTD that an XML instance names in its DOCTYPE. The conversion is
 * done by Trang.
 */
public class DTDGenerator {
	/**
	 * Writes the XML schema of the instance's DTD into the temporary directory, as
	 * &lt;DTD name&gt;_&lt;hash of the DTD's URL&gt;.xsd, so that DTDs of one name in other folders
	 * get schemas of their own.
	 * 
	 * @param xmlUrl the XML instance
	 * @return the URL of the XML schema, or null if the instance names no DTD
	 * @throws Exception if the instance or the DTD can't be read or converted
	 */
	public static URL generateXSD(URL xmlUrl) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		DocumentType doctype = builder.parse(xmlUrl.toExternalForm()).getDoctype();
		if (doctype == null || doctype.getSystemId() == null) {
			return null;
		}

		URL dtdUrl = new URL(xmlUrl, doctype.getSystemId());
		String name = new File(dtdUrl.getPath()).getName();
		if (name.toLowerCase().endsWith(".dtd")) {
			name = name.substring(0, name.length() - 4);
		}
		File xsd = new File(System.getProperty("java.io.tmpdir"), name + "_" + Integer.toHexString(dtdUrl.toExternalForm().hashCode()) + ".xsd");

		StringWriter errors = new StringWriter();
		int result = new Driver(new ErrorHandlerImpl(errors)).run(new String[] { "-I", "dtd", "-O", "xsd",
				dtdUrl.toExternalForm(), xsd.getPath() });
		if (result != 0) {
			throw new Exception("Can't convert DTD " + dtdUrl + " to XML schema: " + errors);
		}
		LogRegistry.getInstance().info(DTDGenerator.class, "XML schema of DTD " + dtdUrl + " written to " + xsd);
		return xsd.toURL();
	}
}
