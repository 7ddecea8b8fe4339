/*
 * Builds multipart form posts for the orders server and returns the server's reply as text.
 * postEnclosureToServer and sendRegistrationEntity each fill a fresh MultipartEntity through
 * addEntry, taking customer fields from the registration held by the config singleton. They then
 * hand the entity to writeMultipart, which creates a client, posts, reads the body and shuts the
 * client down. Failures are logged rather than thrown, so a caller gets an empty string whenever
 * no reply body was read.
 */
package com.melrivel.io;

import com.melrivel.logger.Logger;
import com.melrivel.things.assembly;
import com.melrivel.util.Registration;
import com.melrivel.util.config;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpWriter {
	
	/** 
	* Definitions for customer messages sent to orders server 
	* - ESTIMATE means the customer has requested an estimate for the part
	* - ORDER means the customer has placed an order for this part
	* - DEFER means the customer has deferred the order to another time 
	* */
	public enum InquiryType { ESTIMATE, ORDER, DEFER}
	
	

	/**
	* Send the HTTP POST MultipartEntity to the address and return the response string.
	* @param entity Multipart entity to send
	* @param address String containing url for post address
	* @return response string from post result
	*/
	public static String writeMultipart(MultipartEntity entity, String address) {

		// A new client is created on every call and is never shared, so no connections are reused
		// between posts.
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(address);
		HttpEntity resEntity = null;
                // Starting from an empty string means an I/O or parse failure, or a response
                // without an entity, returns "" rather than null.
                String returnString = "";
		
		post.setEntity(entity);

		try {
			// The status code is not checked: an error status still flows on, its line is only
			// logged, and any body it carries is returned like a normal reply.
			HttpResponse response = client.execute(post);
			resEntity = response.getEntity();

			Logger.getInstance().addEntry("silly", "HttpWriter", "writeMultipart", "response status: " + response.getStatusLine());
                        
			if (resEntity != null) {
			        // EntityUtils.toString decodes the body with the charset the entity declares,
			        // falling back to the library default when it declares none.
			        returnString = EntityUtils.toString(resEntity);
                                Logger.getInstance().addEntry("silly", "HttpWriter", "writeMultipart", "response: " + returnString);
		        	// Releases the response stream once its content has been read into
		        	// returnString.
		        	resEntity.consumeContent();
				
			}
		}
		catch(IOException ex) {
			// Exceptions are logged at "minor" level and swallowed, so returnString keeps whatever
			// it held at that point, normally "".
			Logger.getInstance().addEntry("minor", "HttpWriter", "writeMultipart", "I/O Exception - " + ex.getMessage());
		}
		catch(ParseException ex) {
			Logger.getInstance().addEntry("minor", "HttpWriter", "writeMultipart", "Parse Exception - " + ex.getMessage());
		}

		// Reached both after success and after a caught exception, so the client's connections are
		// released in either case.
		client.getConnectionManager().shutdown(); //Deprecated
                return returnString;
	}

/**
 * Creates the multipartEntity and writes it to the order server for estimate or order submittal
 * includes all information in the assembly and config objects
 * @param designAssembly
 * @param inquiryType
 * @return response string from the order server
 */
public static String postEnclosureToServer(assembly designAssembly, InquiryType inquiryType) {
		// Browser-compatible mode keeps each part's headers minimal, as an HTML form post would.
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		
		config conf = config.Instance();
		// All customer fields come from this one registration object, sent as stored with no
		// checks here.
		Registration reg = conf.getRegistration();
		
		// Bracketed keys used further down, such as pemList[pn] or pieceParts[name][width], encode
		// nested maps in flat form-field names.
		addEntry(entity, "templateID", designAssembly.getDesignID());
		addEntry(entity, "projectID", designAssembly.getID());
		addEntry(entity, "designer_version", "4.0.18a");
		addEntry(entity, "version", "1000");
		addEntry(entity, "customerName", reg.getName());
		addEntry(entity, "customerPhone", reg.getPhone());
		addEntry(entity, "customerEmail", reg.getEmail());
		addEntry(entity, "customerCompany", reg.getCompany());
                addEntry(entity, "customerCountry", reg.getCountry());
          
                // Maps the inquiry onto two flags: ESTIMATE sends estimate=1 and deferred=0, ORDER
                // sends 0 and 0, and DEFER sends 0 and 1. A null inquiryType throws
                // NullPointerException here, before anything is posted.
                switch (inquiryType){
                    case ESTIMATE:
                        addEntry(entity,"estimate","1");
                        addEntry(entity,"deferred","0");
                        break;
                    case ORDER:
                        addEntry(entity,"estimate","0");
                        addEntry(entity,"deferred","0");
                        break;
                    case DEFER:
                        addEntry(entity,"estimate","0");
                        addEntry(entity,"deferred","1");
                        break;
                }


		// Each count is sent twice, once from the true call and once from the false call, with the
		// second under the matching "Customer" name.
		addEntry(entity, "numberOfHoles", Integer.toString(designAssembly.getNumCutouts(true)));
		addEntry(entity, "numberOfHolesCustomer", Integer.toString(designAssembly.getNumCutouts(false)));

		addEntry(entity, "numberOfPEMs", Integer.toString(designAssembly.getNumPEMs(true)));
		addEntry(entity, "numberOfPEMsCustomer", Integer.toString(designAssembly.getNumPEMs(false)));
		Map<String, Integer> pemList = designAssembly.getPEMs();
		// Adds one field per part number carrying its quantity, in the map's iteration order. An
		// empty map adds nothing, and a null quantity would throw at toString.
		for (String pn : pemList.keySet()) {
			addEntry(entity, String.format("pemList[%s]", pn), pemList.get(pn).toString());
		}

		addEntry(entity,"numberOfHardwares",Integer.toString(designAssembly.getNumHardwares(true)));
		addEntry(entity,"numberOfHardwaresCustomer",Integer.toString(designAssembly.getNumHardwares(false)));
		Map<String, Integer> hardwareList = designAssembly.getHardwares();
		for (String pn : hardwareList.keySet()) {
			addEntry(entity, String.format("hardwareList[%s]", pn), hardwareList.get(pn).toString());
		}
		
		addEntry(entity, "numberOfSilkscreenSides", Integer.toString(designAssembly.getNumSilkscreenSides()));

                
		// part.name goes into the keys verbatim, so two parts sharing a name produce repeated
		// keys.
		for (assembly part : designAssembly.getParts()) {

			double[] extents = part.getExtents();
			// Width is extents[2]-extents[0] and height is extents[3]-extents[1]. For example,
			// extents {0, 0, 120.5, 80} give width "120.5" and height "80.0".
			addEntry(entity, String.format("pieceParts[%s][width]", part.name), Double.toString(extents[2] - extents[0]));
			addEntry(entity, String.format("pieceParts[%s][height]", part.name), Double.toString(extents[3] - extents[1]));
			addEntry(entity, String.format("pieceParts[%s][gauge]", part.name), part.getMetal().getThicknessForQuote());
			addEntry(entity, String.format("pieceParts[%s][color]", part.name), part.getMetal().getColorName());
			addEntry(entity, String.format("pieceParts[%s][material]", part.name), part.getMetal().getMaterialName());
			addEntry(entity, String.format("pieceParts[%s][numberOfBends]", part.name), Integer.toString(part.getNumBends()));
			addEntry(entity, String.format("pieceParts[%s][numberOfHoles]", part.name), Integer.toString(part.getNumCutouts(true)));
			addEntry(entity, String.format("pieceParts[%s][numberOfHolesCustomer]", part.name), Integer.toString(part.getNumCutouts(false)));
			addEntry(entity, String.format("pieceParts[%s][numberOfPEMs]", part.name), Integer.toString(part.getNumPEMs(true)));
			addEntry(entity, String.format("pieceParts[%s][numberOfPEMsCustomer]", part.name), Integer.toString(part.getNumPEMs(false)));
			addEntry(entity, String.format("pieceParts[%s][numberOfSilkscreenSides]", part.name), Integer.toString(part.getNumSilkscreenSides()));

			// Reuses the pemList variable for this part's own map; the assembly-level entries were
			// already added above.
			pemList = part.getPEMs();
			for (String pn : pemList.keySet()) {
				addEntry(entity, String.format("pieceParts[%s][pemList][%s]", part.name, pn), pemList.get(pn).toString());
			}
			hardwareList = part.getHardwares();
			for (String pn : hardwareList.keySet()) {
				addEntry(entity, String.format("pieceParts[%s][hardwareList][%s]", part.name, pn), hardwareList.get(pn).toString());
			}
			
			// The index restarts at 0 for each part, so colours become silkscreenColorList[0], [1]
			// and so on, in the set's iteration order.
			int index = 0;
			Set<String> colorList = part.getUniqueSilkscreenColors();
			for (String color : colorList) {
				addEntry(entity, String.format("pieceParts[%s][silkscreenColorList][%d]", part.name, index++), color);
			}
		}
               
                // Don't send the PDA information for estimates
                if (!(inquiryType.equals(InquiryType.ESTIMATE))){
                    // For ORDER and DEFER the whole design is serialised to XML and attached as a
                    // single UTF-8 text field.
                    addEntry(entity,"pda", PDWriter.makeXMLString(designAssembly, true));
                }

		// Every enclosure inquiry goes to this fixed endpoint, while registration posts to a
		// different one.
		return writeMultipart(entity, "http://orders.example/designer_testing/order.php");
	}


	/*
	 * Add entry to MultipartEntity safely catching any exceptions.
	 * Returns true if entry added, false otherwise.
	 */
	private static boolean addEntry(MultipartEntity entity, String key, String val) {
		try {
			// Every value is sent as a text/plain part encoded in UTF-8.
			entity.addPart(key, new StringBody(val, "text/plain", Charset.forName("UTF-8")));
			return true;
		} 
		catch (UnsupportedEncodingException ex) {
			// No caller in this class checks the result, so a field that fails here is simply
			// absent from the post.
			return false;
		}
	}
        
         /**
          * Posts the stored customer details, the two version fields and the given passHash,
          * unchanged, to the registration endpoint. Returns the reply, or "" when none was read.
          */
         public static String sendRegistrationEntity(String passHash) {

                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		
		config conf = config.Instance();
		Registration reg = conf.getRegistration();
		
                addEntry(entity, "customerName", reg.getName());
		addEntry(entity, "customerPhone", reg.getPhone());
		addEntry(entity, "customerEmail", reg.getEmail());
		addEntry(entity, "customerCompany", reg.getCompany());
                addEntry(entity, "customerCountry", reg.getCountry());
		addEntry(entity, "version", "1000");
		addEntry(entity, "designer_version", "4.0.18a");
		addEntry(entity, "passHash", passHash);
                
                return writeMultipart(entity, "http://orders.example/designer/new_register.php");
         }

	

	
}
