/*
 * Builds multipart HTTP form posts to remote servers and returns each response body as a plain
 * string. Every public method starts with a fresh MultipartEntityBuilder in browser-compatible
 * mode and fills it with UTF-8 text parts through addEntry, or a file part through addFileEntry.
 * It then hands the builder to writeMultipart with a URL and a connect timeout. Quote and question
 * posts share addCommonStuffToEntity, which flattens an assembly and its non-hardware parts into
 * bracketed keys such as pieceParts[id][field]. Library calls parse response text that begins with
 * SUCCESS. Network failures are logged and come back as an empty string rather than an exception.
 */
package com.melrivel.io;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.ResultHandlerManagerFactory;
import com.melrivel.designerAPI.AssemblyWriter;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.logger.Logger;
import com.melrivel.space.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Note;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldCollector;
import com.melrivel.things.welds.WeldSetupCalculator;
import com.melrivel.utils.Constants;
import com.melrivel.utils.DataDirs;
import com.melrivel.utils.Registration;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Only static members and no fields, so no state carries over between calls; each call builds,
 * sends and discards its own request.
 */
public class HttpWriter {

	/**
	 * Posts the built entity to address and returns the whole response body as text, or an empty
	 * string when the request or the read fails. msTimeout feeds only the connect timeout of the
	 * RequestConfig. Proxy settings come from the Config singleton and are re-read on every call.
	 */
	static public String writeMultipart (MultipartEntityBuilder entity, String address, int msTimeout) {
		
		Config config = Config.Instance();
		
		RequestConfig requestConfig;

		// All three conditions must hold for the proxy to be used. For example, useProxy set to
		// true with port 0, or with an empty address, falls through to a direct connection.
		if (config.isUseProxy() && !config.getProxyAddress().isEmpty() && config.getProxyPort() > 0)
		{
			HttpHost proxyHost = new HttpHost(config.getProxyAddress(), config.getProxyPort() );
			
			requestConfig = RequestConfig.custom()
					.setConnectTimeout(msTimeout)
					.setProxy( proxyHost )
					.build();
		}
		else
		{
			// default 
			requestConfig = RequestConfig.custom()
					.setConnectTimeout(msTimeout)
					.build();			
		}
			
		
		// A new client is created for each call and closed in the finally block, so no connection
		// pool is shared between posts.
		CloseableHttpClient client = HttpClients.createDefault();
		HttpEntity resEntity = null;
		// Starts empty and is only overwritten after a successful toString, so every failure path
		// below returns the empty string that callers treat as "no answer".
		String returnString = "";

		// Multipart entity construction should be break out from file

		HttpPost post = new HttpPost(address);
		post.setConfig(requestConfig);
		
		// build() captures the parts added so far. Parts added to the builder after this line are
		// not part of this post.
		HttpEntity httpEntity = entity.build();
				
		post.setEntity(httpEntity);
		

		try {
			// The HTTP status code is not examined here, so callers tell success from failure only
			// by the body text, for example its SUCCESS prefix.
			CloseableHttpResponse response = client.execute(post);

			resEntity = response.getEntity();
		
			// A response without a body yields a null entity and leaves the result empty.
			if (resEntity != null) {
				try {
					// create string version of the response entity
					returnString = EntityUtils.toString(resEntity);
				
					
					// smoke entity - necessary if entity not fully consumed
					try {
						// toString has already read the content. consume releases whatever remains
						// of a streamed entity so the underlying connection can be freed.
						EntityUtils.consume(resEntity);
					} catch (IOException ex3) {
						Logger.getInstance().addEntry("minor", ex3.toString() + ": " + ex3.getMessage());
						Logger.getInstance().addEntry("minor", "could not consume content");
					}
				} catch (IOException ex2) {
					// A body that cannot be read as text leaves returnString empty, so the caller
					// sees the same result as a connection failure.
					Logger.getInstance().addEntry("minor", ex2.toString() + ": " + ex2.getMessage());
					Logger.getInstance().addEntry("minor", "entity was unreadable garbage: failed EntityUtils.toString");
				}
				
			}
		} catch (IOException ex) {
			// Reached when execute itself throws, for example on a refused connection or a connect
			// timeout.
			Logger.getInstance().addEntry("minor", ex.toString() + ": " + ex.getMessage());
			// A null entity here means no response was obtained before the failure.
			if (resEntity == null) {				
				Logger.getInstance().addEntry("minor", "null response, check connection");
			} else {
				try {
					Logger.getInstance().addEntry("minor", "entity: " + EntityUtils.toString(resEntity));
				} catch (IOException ex2) {
					Logger.getInstance().addEntry("minor", ex2.toString() + ": " + ex2.getMessage());
					Logger.getInstance().addEntry("minor", "entity was garbage.");
				}
			}		
		} finally {
			if (client != null) {
				try {
					client.close();
				} catch (IOException ex) {
					Logger.getInstance().addEntry("minor", ex.toString() + ": " + ex.getMessage());
				}
			}
		}

		return returnString;
	}
	
	
	/**
	 * Sends the assembly summary plus a free-text question, optionally with the serialized
	 * assembly and the local debug logs, using a 3000 ms connect timeout. It can throw
	 * BadScrewFinishAndTypeException from the interrogation helpers before anything is sent.
	 */
	static public String postEnclosureAndQuestionToServer (Assembly a, String question, String fileName, boolean includeLogs, boolean includeCase) throws BadScrewFinishAndTypeException {

		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		DesignCheckResults designCheckInfo;
		// Design check results are computed here rather than passed in. addCommonStuffToEntity may
		// show a dialog for some of them before the post goes out.
		designCheckInfo = ThingInterrogator.getDesignCheckInfo(a);
		addCommonStuffToEntity(a, entity, fileName, designCheckInfo);

		if (includeCase){
			// The full assembly text goes under the key pda, the same key postEnclosureToServer
			// uses.
			addEntry(entity, "pda",AssemblyWriter.writeAssembly(a));
		}

		// add log files
		if (includeLogs) {
			// Logs are read as debug.0.log, debug.1.log and so on until the first missing number.
			// If 0 and 1 exist but 2 does not, debug.3.log is never read even when it exists.
			Integer logNum = 0;
			String fName = "debug." + logNum.toString() + ".log";
			String NL = com.melrivel.utils.Constants.eol;

			String text = "";
			File f = new File(DataDirs.getDataDir(), fName);
			while (f.exists()) {
			    StringBuilder text2 = new StringBuilder();
			    try {
			        // Reading line by line rewrites every line ending to Constants.eol, and the
			        // last line also gets one.
			        Scanner scanner = new Scanner(new FileInputStream(f));
			        try {
			            while (scanner.hasNextLine()){
			                text2.append(scanner.nextLine() + NL);
			            }
			        }
			        finally{
			            scanner.close();
			        }
			        text = text2.toString();
			        // Each log becomes its own part, keyed by its file name.
			        addEntry(entity, fName, text);
			        logNum++;
			        fName = "debug." + logNum.toString() + ".log";
			        f = new File(DataDirs.getDataDir(), fName);
			    } catch (FileNotFoundException ex) {
			        // The file existed at the loop check but could not be opened. The loop stops,
			        // so later log numbers are not sent.
			        Logger.getInstance().addEntry("silly", "Should never happen, already checked for file " + fName);
			        break;
			    }
			}
		}

		// add question
		addEntry(entity, "question", question);

		// The question is added after the optional parts. The call returns the server's reply
		// text, or an empty string on failure.
		return writeMultipart(entity, "http://orders.vendor.example/jdesigner/question.php", 3000);

	}


	/**
	 * Uploads an exportable item to the library endpoint. A Thing2D adds size and manufacturer
	 * fields, a 250 by 250 PNG and a DXF, and gets the .pdc extension. Any other exportable gets
	 * .pda and only the serialized text. The optional sldPartFile is attached when it is a
	 * readable file.
	 */
	static public String postExportableToServerForLibrary(IsExportable thingToExport, String category, String subCategory, File sldPartFile) {

		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		addEntry(entity, "action", "upload_exportable");
		// target is sent empty for uploads. The same endpoint uses target for a timestamp or a
		// file name in the other actions.
		addEntry(entity, "target", "");

		// add info about the PD
		addEntry(entity, "designer_version", "4.5.3");
		// designer_version and version are literals repeated in several methods, so a version
		// change must touch all of them.
		addEntry(entity, "version", "1006");
		addEntry(entity, "os", String.format("Os: %s arch: %s version: %s", System.getProperty("os.name"), System.getProperty("os.arch"), System.getProperty("os.version")));


		// if the file is a Thing2D we can use the Thing 2D interface
		addEntry(entity, "exportable_category", category);
		// The Thing2D test is made here and again below. Both branches must agree, or the
		// extension and the image parts would not match the fields sent.
		if (thingToExport instanceof Thing2D) {

			Thing2D t = (Thing2D)thingToExport;
			addEntry(entity, "height", t.getHeight().getValStr());
			addEntry(entity, "width", t.getWidth().getValStr());
			addEntry(entity, "name", t.getName());
			addEntry(entity, "displayName", t.getDisplayName());
			addEntry(entity, "manufacturer_link", t.getManufacturerPartUrl());
			addEntry(entity, "manufacturer", t.getManufacturer());
			addEntry(entity, "description", t.getDescription());
			addEntry(entity, "partNumber", t.getPartnumber());
		}
		addEntry(entity, "exportable_sub_category", subCategory);


		// Every exportable is serialized to YAML text, whatever its type.
		addEntry(entity, "exportable_file", PDWriter.writeYAMLString(thingToExport));

		String fileName = thingToExport.getName();
		// add image if it is a Thing2D
		if (thingToExport instanceof Thing2D) {
			fileName = fileName + ".pdc";
			addEntry(entity, "exportable_png", PNGWriter.writeToEncodedString((Thing2D) thingToExport, 250, 250));
			addEntry(entity, "exportable_dxf", DXFWriter.makeDXF((Thing2D) thingToExport));
		} else {
			fileName = fileName + ".pda";
		}
		// The file name is the item's name plus the extension chosen above. For example, a Thing2D
		// named Fan80 is sent as Fan80.pdc.
		addEntry(entity, "exportable_file_name", fileName);

		// add sldprt file if it exists
		if (sldPartFile != null)
			addFileEntry(entity, "exportable_sldprt", sldPartFile);



		// add user info
		addEntry(entity, "customerUnits", Config.Instance().getDisplayUnits().getName());
		// Registration values may be null. addEntry sends those as the text NULL rather than
		// skipping the field.
		Registration reg = Config.Instance().getRegistration();
		addEntry(entity, "customerName", reg.getName());
		addEntry(entity, "customerPhone", reg.getPhone());
		addEntry(entity, "customerEmail", reg.getEmail());
		addEntry(entity, "customerCompany", reg.getCompany());
		addEntry(entity, "customerCountry", reg.getCountry());

		return writeMultipart(entity, "http://www.designer.example/cutout_library_pdinterface.php", 1500);
	}


	/**
	 * Quotes every non-hardware part by collecting all their IDs and delegating to the list-taking
	 * overload.
	 */
	static public String postEnclosureToServer (Assembly a, InquiryType inquiryType, String fileName, DesignCheckResults designCheckInfo, String serverAddress ) throws BadScrewFinishAndTypeException {

		List<String> partIDs = new ArrayList<String>();

		List<Part> parts = ThingInterrogator.getNonHardwareParts(a);
		for ( Part part : parts ) {
			partIDs.add(part.getID());
		}

		return postEnclosureToServer( a, partIDs, inquiryType, fileName, designCheckInfo, serverAddress );

	}


	/**
	 * Posts assembly to server to generate a quote.
	 * partIDs - A list of parts you want to quote while ignoring the rest
	 */
	static public String postEnclosureToServer (Assembly a, List<String> partIDs, InquiryType inquiryType, String fileName, DesignCheckResults designCheckInfo, String serverAddress ) throws BadScrewFinishAndTypeException {

		// Sends a quote, order or deferral request to serverAddress with a 5000 ms connect
		// timeout. It logs whether the reply was empty and returns the reply unchanged.
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		Logger.getInstance().addEntry("silly", String.format("==== posting enclosure %s to the server as a %s ====", fileName, inquiryType.toString()));
		// Each inquiry type maps to three flags (estimate, deferred, updated). The UPDATED_
		// variants match their base type except that updated is 1; for example UPDATED_DEFER gives
		// 0, 1, 1.
		switch( inquiryType )
		{
		case ESTIMATE:			
			addEntry(entity, "estimate", "1");
			addEntry(entity, "deferred", "0");
			addEntry(entity, "updated", "0");
			break;			
		case ORDER:
			addEntry(entity, "estimate", "0");
			addEntry(entity, "deferred", "0");
			addEntry(entity, "updated", "0");
			break;
		case DEFER:
			addEntry(entity, "estimate", "0");
			addEntry(entity, "deferred", "1");
			addEntry(entity, "updated", "0");
			break;
		case UPDATED_ESTIMATE:
			addEntry(entity, "estimate", "1");
			addEntry(entity, "deferred", "0");
			addEntry(entity, "updated", "1");
			break;
		case UPDATED_ORDER:
			addEntry(entity, "estimate", "0");
			addEntry(entity, "deferred", "0");
			addEntry(entity, "updated", "1");
			break;
		case UPDATED_DEFER:
			addEntry(entity, "estimate", "0");
			addEntry(entity, "deferred", "1");
			addEntry(entity, "updated", "1");
			break;
		default:
			// Only a constant not listed above lands here, and then none of the three flags is
			// sent.
			Logger.getInstance().addEntry("debug", "programmer missed case");
			break;
		}		

		// add everything
		addCommonStuffToEntity(a, partIDs, entity, fileName, designCheckInfo);


		// add pda file
		addEntry(entity, "pda",AssemblyWriter.writeAssembly(a));

		// send it out
		String ret = writeMultipart(entity, serverAddress, 5000);


		// An empty reply is the failure signal from writeMultipart, since it returns an empty
		// string on any network or read error.
		if (ret.isEmpty())
		{
			Logger.getInstance().addEntry("debug", "==== failed to post enclosure " + fileName + " to server as " + inquiryType.toString() + " ====" );
		}
		else {
			Logger.getInstance().addEntry("silly", "==== posted enclosure " + fileName + " as " + inquiryType.toString() + "====");
		}

		return ret;
	}

	// overloaded version that quotes every non-hardware part of the assembly
	private static void addCommonStuffToEntity(Assembly assembly, MultipartEntityBuilder entity, String fileName, DesignCheckResults designCheckInfo) throws BadScrewFinishAndTypeException  {

		// Builds the same all-parts ID list as the public overload, so the question post quotes
		// every non-hardware part.
		List<String> partIDs = new ArrayList<String>();

		List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);
		for ( Part part : parts ) {
			partIDs.add(part.getID());
		}

		addCommonStuffToEntity( assembly, partIDs, entity, fileName, designCheckInfo);
	}


	/**
	 * Flattens the assembly into form fields in a fixed order: identity, program version, design
	 * check, customer, assembly totals and lists, one block per non-hardware part, then assembly
	 * notes. Keys use bracket syntax such as pieceParts[id][field] or screwList[key] so the server
	 * can read them as nested arrays. Map-based lists add no fields when empty.
	 */
	private static void addCommonStuffToEntity(Assembly assembly, List<String> partIDs, MultipartEntityBuilder entity, String fileName, DesignCheckResults designCheckInfo) throws BadScrewFinishAndTypeException {

		Config conf = Config.Instance();
		Registration reg = conf.getRegistration();

		// add assembly info
		addEntry(entity, "templateID", ThingInterrogator.getDesignID(assembly));
		addEntry(entity, "projectID", ThingInterrogator.getProjectID(assembly));
		addEntry(entity, "fileName", fileName);
		addEntry(entity, "displayName", assembly.getDisplayName());

		// add info about the PD
		addEntry(entity, "designer_version", "4.5.3");
		addEntry(entity, "commit_hash", "50447f2c2c267ed6efd0b924295ef07d48072f30");
		addEntry(entity, "version", "1006");
		addEntry(entity, "os", String.format("Os: %s arch: %s version: %s", System.getProperty("os.name"), System.getProperty("os.arch"), System.getProperty("os.version")));
		addEntry(entity, "quoteType", Constants.quoteType);

		// warn about black screws before reporting the design check result
		ResultHandlerManager severeErrorManager  = ResultHandlerManagerFactory.createSevereErrorNonInteractiveManager();
		// Every result whose message contains black screws shows its own message dialog during the
		// post, so this step can wait on the user before anything is sent.
		for ( DesignCheckResult error : designCheckInfo.getResults() ) {
			// TODO make this check more robust
			if ( error.getErrorMessage().contains("black screws") ) {
				showScrewsWarningDialog(error);
			}
		}
		// The DesignCheck field is the boolean that the severe-error manager's useHandlers returns
		// over all the results.
		addEntry( entity, "DesignCheck", Boolean.toString(severeErrorManager.useHandlers(designCheckInfo)) );
		
		addEntry( entity, "ScreenResolutionNotTrusted", Boolean.toString( Constants.ScreenResolutionNotTrusted ) );
		
		// add user info
		addEntry(entity, "customerUnits", ThingInterrogator.getPDUnits(assembly));
		addEntry(entity, "customerName", reg.getName());
		addEntry(entity, "customerPhone", reg.getPhone());
		addEntry(entity, "customerEmail", reg.getEmail());
		addEntry(entity, "customerCompany", reg.getCompany());
		addEntry(entity, "customerCountry", reg.getCountry());

		// add assembly specifics
		Bounds3D bounds = null;
		// X width is sent as width, Y as depth and Z as height.
		bounds = ThingInterrogator.get3DBounds(assembly);
		addEntry(entity, "assemblyWidth", Double.toString(bounds.getXWidth()));
		addEntry(entity, "assemblyDepth", Double.toString(bounds.getYWidth()));
		addEntry(entity, "assemblyHeight", Double.toString(bounds.getZWidth()));
		int num = ThingInterrogator.getNumberCutouts(assembly);
		addEntry(entity, "numberOfHoles", Integer.toString(num));
		num = ThingInterrogator.getNumberCountersinks(assembly);
		addEntry(entity, "numberOfCountersinks", 
				Integer.toString(num));
		num = ThingInterrogator.getNumberTappedHoles(assembly);
		addEntry(entity, "numberOfTappedHoles", Integer.toString(num));


		Map<String,Integer> pemList = ThingInterrogator.getPEMList(assembly);
		for ( Entry<String, Integer> entry : pemList.entrySet() ) {
			// Each map entry becomes one field. For example, key K with count 4 becomes
			// pemList[K]=4.
			addEntry(entity, String.format("pemList[%s]", entry.getKey()), entry.getValue().toString());
		}

		Map<String,Integer> screwQuantities = ThingInterrogator.getScrewList(assembly);
		for ( Entry<String,Integer> entry : screwQuantities.entrySet() ) {
			addEntry(entity, String.format("screwList[%s]", entry.getKey()), entry.getValue().toString());
		}

		Map<String, Integer> looseNutList = ThingInterrogator.getLooseNutList(assembly);
		for ( Entry<String, Integer> entry : looseNutList.entrySet() ) {
			addEntry(entity, String.format("nutList[%s]", entry.getKey()), entry.getValue().toString());
		}

		Map<String, Integer> hardwareList = ThingInterrogator.getHardwareList(assembly);
		for ( Entry<String, Integer> entry : hardwareList.entrySet() ) {
			addEntry(entity, String.format("hardwareList[%s]", entry.getKey()), entry.getValue().toString());
		}	

		num = ThingInterrogator.getNumberSilkscreenSetups(assembly);
		addEntry(entity, "numberOfSilkscreenSides", Integer.toString(num));
		num = ThingInterrogator.getNumberTackWelds(assembly);
		addEntry(entity, "numberOfTackWelds", Integer.toString(num));

		num = ThingInterrogator.getNumberSpotWelds(assembly);
		addEntry(entity, "numberOfSpotWelds", Integer.toString(num));

		addEntry(entity, "lengthOfSeamWelds", Double.toString(ThingInterrogator.getLengthOfSeamWelds(assembly)));

		addEntry(entity, "chemFilm", Boolean.toString(ThingInterrogator.isChemFilm(assembly)));

		addEntry(entity, "numOfUserBrackets", Integer.toString(ThingInterrogator.getUserAddedBrackets(assembly).size()));

		// Every non-hardware part is sent, not only the quoted ones. With partIDs [A] and parts A
		// and B, A gets quoteThis true and quantity 1, while B gets false and 0 but still carries
		// its full data.
		List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);				
		// add information on each part
		for ( Part part : parts ) {

			boolean quoteThis = partIDs.contains(part.getID());

			addEntry(entity, String.format("pieceParts[%s][quoteThis]", part.getID()), (quoteThis)? "true" : "false");
			addEntry(entity, String.format("pieceParts[%s][quantity]", part.getID()), (quoteThis)? "1" : "0");
			addEntry(entity, String.format("pieceParts[%s][name]", part.getID()), part.getDisplayName());
			addEntry(entity, String.format("pieceParts[%s][designerName]", part.getID()), part.getName());
			addEntry(entity, String.format("pieceParts[%s][displayName]", part.getID()), part.getDisplayName());
			addEntry(entity, String.format("pieceParts[%s][VersionID]", part.getID()), part.getVersionID());
			// Flat bounds are fetched for every part but used only in the sheet branch.
			bounds = ThingInterrogator.getFlatBounds(part);
			// Sheet parts report flat width, height, thickness and gauge. Other parts report only
			// an extruded length.
			if (part.isSheetPart()) {
				addEntry(entity, String.format("pieceParts[%s][width]", part.getID()), Double.toString(bounds.getXWidth()));
				addEntry(entity, String.format("pieceParts[%s][height]", part.getID()), Double.toString(bounds.getYWidth()));
				addEntry(entity, String.format("pieceParts[%s][isSheetMetal]", part.getID()), "true");
				addEntry(entity, String.format("pieceParts[%s][thickness]", part.getID()), ThingInterrogator.getThicknessOfSheetPart(part));
				addEntry(entity, String.format("pieceParts[%s][gauge]", part.getID()), ThingInterrogator.getGaugeOfSheetPart(part));
			}
			else {
				addEntry(entity, String.format("pieceParts[%s][isSheetMetal]", part.getID()), "false");
				addEntry(entity, String.format("pieceParts[%s][length]", part.getID()), Double.toString(ThingInterrogator.getLengthOfExtrudedPart(part)));
			}

			String colorStr = ThingInterrogator.getColorOfPart(part);
			addEntry(entity, String.format("pieceParts[%s][color]", part.getID()), colorStr);
			addEntry(entity, String.format("pieceParts[%s][material]", part.getID()), ThingInterrogator.getMaterialName(part));
			addEntry(entity, String.format("pieceParts[%s][numberOfBends]", part.getID()), Integer.toString(ThingInterrogator.getNumberOfBends(part, true)));
			num = ThingInterrogator.getNumberCutouts(part);
			addEntry(entity, String.format("pieceParts[%s][numberOfHoles]", part.getID()), Integer.toString(num));
			num = ThingInterrogator.getNumberPEMs(part);
			addEntry(entity, String.format("pieceParts[%s][numberOfPEMs]", part.getID()), Integer.toString(num));

			// Add masking data
			Map<Thing2D, String> maskingSet = ThingInterrogator.getMasking(part);
			// Masking entries are numbered from 0 within each part, in the map's iteration order.
			// type is the simple class name of the masked 2D item.
			int idx = 0;
			for ( Entry<Thing2D, String> entry : maskingSet.entrySet() ) {
				Thing2D thing2D = entry.getKey();
				Rectangle2D r = thing2D.getRectBounds();
				addEntry(entity, String.format("pieceParts[%s][masking][%d][type]", part.getID(), idx), entry.getKey().getClass().getSimpleName());
				addEntry(entity, String.format("pieceParts[%s][masking][%d][width]", part.getID(), idx), Double.toString(r.getWidth()));
				addEntry(entity, String.format("pieceParts[%s][masking][%d][height]", part.getID(), idx), Double.toString(r.getHeight()));
				idx++;
			}

			// Add screwList to part
			Map<String,Integer> partScrewQuantities = ThingInterrogator.getScrewList(part);
			for ( Entry<String,Integer> entry : partScrewQuantities.entrySet() ) {
				addEntry(entity, String.format("pieceParts[%s][screwList][%s]", part.getID(), entry.getKey()), entry.getValue().toString());		
			}

			// Add nutList to part
			Map<String,Integer> partNutList = ThingInterrogator.getLooseNutList(part);
			for ( Entry<String,Integer> entry : partNutList.entrySet() ) {
				addEntry(entity, String.format("pieceParts[%s][nutList][%s]", part.getID(), entry.getKey()), entry.getValue().toString());

			}
			num = ThingInterrogator.getNumberScrews(part);
			addEntry(entity, String.format("pieceParts[%s][numberOfScrews]", part.getID()), Integer.toString(num));

			num = ThingInterrogator.getNumberSilkscreenSetups(part);
			addEntry(entity, String.format("pieceParts[%s][numberOfSilkscreenSides]", part.getID()), Integer.toString(num));

			// One width_x/width_y pair is sent per direct-printing face, indexed from 0.
			List<Point2D.Double> widthHeights = ThingInterrogator.getWidthHeightsForDirectPrinting(part);
			Point2D pt;
			num = widthHeights.size();
			if (num > 0) {			
				for (int index=0;index<num;index++) {
					pt = (Point2D) widthHeights.get(index);
					addEntry(entity, String.format("pieceParts[%s][DigitalPrintFace][%d][width_x]", part.getID(), index), Double.toString(pt.getX()));
					addEntry(entity, String.format("pieceParts[%s][DigitalPrintFace][%d][width_y]", part.getID(), index), Double.toString(pt.getY()));
				}
			}

			// add count/set info about the Part			

			addEntry(entity, String.format("pieceParts[%s][numberOfGraphicsToFix]", part.getID()), Integer.toString(ThingInterrogator.getNumberOfGraphicsThatNeedFixing(part)));
			// Weld quantities come back as doubles. Spot and tack counts are cast to int, while
			// the seam total stays a length.
			addEntry(entity, String.format("pieceParts[%s][numberOfSpotWelds]", part.getID()), Integer.toString((int)WeldCollector.getQuantityInThing3D(part, Weld.WELD_TYPE.SPOT)));
			addEntry(entity, String.format("pieceParts[%s][numberOfTackWelds]", part.getID()), Integer.toString((int)WeldCollector.getQuantityInThing3D(part, Weld.WELD_TYPE.TACK)));
			addEntry(entity, String.format("pieceParts[%s][lengthOfSeamWelds]", part.getID()), Double.toString(WeldCollector.getQuantityInThing3D(part, Weld.WELD_TYPE.SEAM)));
			// The per-target breakdown is sent only for parts with welds. Each entry is keyed by
			// the ID of the other part in the weld.
			if (WeldCollector.hasWelds(part)) {
				// Spot Weld per target data
				Map<Part,Double> targetSpotWelds = WeldCollector.getWeldsPerTargetInThing3D(part, Weld.WELD_TYPE.SPOT);
				for ( Entry<Part,Double> entry : targetSpotWelds.entrySet() ) {
					addEntry(entity, String.format("pieceParts[%s][spotWelds][%s]", part.getID(), entry.getKey().getID()), Integer.toString(entry.getValue().intValue()));
				} // TODO add something to separate spot welds from tacks

				// Tack Welds per target part ID
				Map<Part,Double> targetTackWelds = WeldCollector.getWeldsPerTargetInThing3D(part, Weld.WELD_TYPE.TACK);
				for ( Entry<Part,Double> entry : targetTackWelds.entrySet() ) {
					addEntry(entity, String.format("pieceParts[%s][tackWelds][%s]", part.getID(), entry.getKey().getID()), Integer.toString(entry.getValue().intValue()));
				} // TODO add something to separate tack welds from spots

				// Seam Welds per target part ID
				Map<Part,Double> targetSeamWelds = WeldCollector.getWeldsPerTargetInThing3D(part, Weld.WELD_TYPE.SEAM);
				for ( Entry<Part,Double> entry : targetSeamWelds.entrySet() ) {
					// Seam length per target goes through intValue, so 12.7 is sent as 12, while
					// the part total above keeps its decimals.
					addEntry(entity, String.format("pieceParts[%s][seamWelds][%s]", part.getID(), entry.getKey().getID()), Integer.toString(entry.getValue().intValue()));
				}

				addEntry(entity, String.format("pieceParts[%s][numberWeldSetups]", part.getID()), Integer.toString(WeldSetupCalculator.getSetups(part)));
			}
			addEntry(entity, String.format("pieceParts[%s][cuttingDistance]", part.getID()), Double.toString(ThingInterrogator.getCuttingDistance(part)));
			addEntry(entity, String.format("pieceParts[%s][numberOfCountersinks]", part.getID()), Integer.toString(ThingInterrogator.getNumberCountersinksInPartOnly(part)));
			addEntry(entity, String.format("pieceParts[%s][numberOfTappedHoles]", part.getID()), Integer.toString(ThingInterrogator.getNumberTappedHolesPartOnly(part)));

			// Set PEM data
			pemList = Class2DCollector.getPemsByPartnumber(part, PEM.class);
			// pemList is reused from the assembly-level list. Those entries were already added, so
			// overwriting the variable does not change what was sent.
			for ( String pn : pemList.keySet() ) {
				addEntry(entity, String.format("pieceParts[%s][pemList][%s]", part.getID(), pn), pemList.get(pn).toString());
			}

			// Set Hardware/Screws data
			hardwareList = ThingInterrogator.getHardwareList(part);
			for ( Entry<String, Integer> entry : hardwareList.entrySet() ) {
				addEntry(entity, String.format("pieceParts[%s][hardwareList][%s]", part.getID(), entry.getKey()), entry.getValue().toString());
			}
			// add part notes
			List<Note> notes = ThingInterrogator.getNotes(part);
			// index counts the part's own notes so face notes can continue the same partNotes
			// numbering. With two part notes at [0] and [1], face notes start at [2].
			int index = 0;
			if ( !notes.isEmpty() ) {
				for ( Note n : notes ) {
					addEntry(entity, String.format("pieceParts[%s][partNotes][%d]", part.getID(), index++), n.getNote());
				}
			}

			// add face notes, numbered after the part notes
			int startIndex = index;
			// addFaceNotes gets the index by value and does not return its final count, so nothing
			// after this line depends on it.
			addFaceNotes(part, entity, startIndex);


			// add silkscreen data per part
			index = 0;
			// Silkscreen colors restart numbering at 0 under their own key, so resetting index
			// does not clash with the note keys.
			Set<String> colorList = ThingInterrogator.getSilkscreenColorList(part);
			for ( String color : colorList) {
				addEntry(entity, String.format("pieceParts[%s][silkscreenColorList][%d]", part.getID(), index++), color);
			}
			addEntry(entity, String.format("pieceParts[%s][numOfUserBrackets]", part.getID()), Integer.toString(ThingInterrogator.getUserAddedBrackets(part).size()));
		}

		// add assembly notes
		if ( assembly.getNotes() != null && !assembly.getNotes().isEmpty() ) {
			// Assembly notes are numbered from 0 under a key of their own, separate from any
			// part's notes.
			int index = 0;				
			for ( Note n : assembly.getNotes() ) {
				addEntry(entity, String.format("assemblyNotes[%d]", index++), n.getNote());
			}
		}	
	}


	/**
	 * Appends each face's notes to the part's partNotes list, numbering from startIndex in the
	 * set's iteration order. A face's own notes are prefixed with the face name. Notes on 2D items
	 * in its flats also carry the item's class name and its origin in root 2D coordinates.
	 */
	private static void addFaceNotes(Part part, MultipartEntityBuilder entity, int startIndex) {
		// add face note infos
		Set<Face> facesWithNotes = ThingInterrogator.getFacesWithNotesIn(part);
		if (!facesWithNotes.isEmpty()) {
			int index = startIndex;
			for ( Face f : facesWithNotes ) {
				// Get note from Face
				if ( f.getNotes() != null &&
						!f.getNotes().isEmpty() && 
						part != null) {
					for ( Note n : f.getNotes() ) {
						String str = String.format( "%s: %s", f.getName(), n.getNote() );
						addEntry(entity, String.format("pieceParts[%s][partNotes][%d]", part.getID(), index++), str);
					}
				}

				if ( f.getFlats() != null &&
						part != null	) { 
					// TODO empty list means that flats exist but they don't have notes
					Map<Thing2D,List<Note>> thing2DsWithNotes = ThingInterrogator.getThing2DsWithNotes(f);					
					for ( Entry<Thing2D, List<Note>> noteEntry : thing2DsWithNotes.entrySet() ) {
						String simpleName = noteEntry.getKey().getClass().getSimpleName();
						// Mapping the local point (0,0) gives the item's origin in root 2D
						// coordinates, which locates the note on the face.
						double[] v = noteEntry.getKey().toRoot2DCoords( new double[] {0,0} );
						for ( Note n : noteEntry.getValue() ) {
							// %f prints six decimals, giving text such as PEM(1.500000,2.000000)
							// on Front :note.
							String str = String.format("%s(%f,%f) on %s :%s", simpleName, new Double(v[0]), new Double(v[1]), f.getName(), n.getNote());
							addEntry(entity, String.format("pieceParts[%s][partNotes][%d]", part.getID(), index++), str);
						}
					}
				}
			}
		}
	}
	

	/**
	 * Returns true when any non-empty body arrives within a 500 ms connect timeout. The body's
	 * content is not inspected.
	 */
	static public boolean versionCheck() {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		// Here version carries the designer version text, whereas the other posts send 1006 under
		// version.
		addEntry(entity, "version", "4.5.3");

		String ret = writeMultipart(entity, "http://orders.vendor.example/jdesigner/versioncheck.php", 500);
		return ret.length() > 0;
	}

	static public List<String> getFileNamesSinceLastUpdate() {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		addEntry(entity, "action", "get_files_after");

		// getLastUpdate is used as epoch milliseconds. Timestamp.toString sends it in JDBC form,
		// yyyy-mm-dd hh:mm:ss.fffffffff.
		Timestamp ts = new Timestamp(Config.Instance().getLastUpdate());
		addEntry(entity, "target", ts.toString());

		String response = writeMultipart(entity, "http://www.designer.example/cutout_library_pdinterface.php", 2000);
		List<String> files =  new ArrayList<String>();

		// A reply is expected as a SUCCESS line followed by one file name per line, split on
		// Constants.eol. remove(0) drops the SUCCESS header line. Any other reply, including an
		// empty one, is logged and yields an empty list.
		if (response.startsWith("SUCCESS")) {
			files.addAll(Arrays.asList(response.split(com.melrivel.utils.Constants.eol)));
			files.remove(0);
		} else {
			Logger.getInstance().addEntry("minor", response);
		}
		return files;
	}
	
	/**
	 * Downloads one library file and parses it with PDReader. It returns null for most failures,
	 * including an empty reply, and throws IOException only when the reply begins with the
	 * incorrect-file-type failure text.
	 */
	static public IsExportable getPDCFileByName(String filename) throws IOException {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		addEntry(entity, "action", "get_file_pdc");
		addEntry(entity, "target", filename);

		String response = writeMultipart(entity, "http://www.designer.example/cutout_library_pdinterface.php", 2000);

		if (response.startsWith("SUCCESS")) {
			Logger.getInstance().addEntry("silly", response);
			// When XML is present, everything from its declaration onward is parsed, which skips
			// whatever header precedes it.
			if (response.contains("<?xml")) {
				return PDReader.parsePDString(response.substring(response.indexOf("<?xml")), null);
			} else {
				// Otherwise only the first SUCCESS<br> marker is removed and the rest is parsed as
				// is.
				String dataStr = response.replaceFirst("SUCCESS<br>", "");
				return PDReader.parsePDString(dataStr, null);
			}
		} else {
			Logger.getInstance().addEntry("minor", "failed to get file :" + filename);
			Logger.getInstance().addEntry("minor", response);
			// something very wrong here, we shouldn't be looking for files that don't exist
			if (response.startsWith("Failure - incorrect file type")) {
				throw new IOException("Server cannot find file " + filename);
			}
			return null;
		}
	}

	/**
	 * Returns the directory names from a SUCCESS reply. It skips the header line and any line
	 * starting with a dot, such as . or .., and cuts each name at its first <br>. A non-SUCCESS
	 * reply is logged and gives an empty list.
	 */
	static public List<String> getFileDirectoryByFileName(String filename) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		addEntry(entity, "action", "get_file_categories");
		addEntry(entity, "target", filename);
		List<String> directoryList =  new ArrayList<String>();
		String response = writeMultipart(entity, "http://www.designer.example/cutout_library_pdinterface.php", 2000);
		Logger.getInstance().addEntry("silly", response);
		if (response.startsWith("SUCCESS")) {
			String[] directories = response.split(Constants.eol);
			for (int i = 1; i < directories.length; i++) {
				String tmp = directories[i];
				if (!tmp.startsWith(".")) {
					if (tmp.contains("<br>")) {
						tmp = tmp.substring(0, tmp.indexOf("<br>"));
					}
					directoryList.add(tmp);
				}
			}
		} else {
			Logger.getInstance().addEntry("minor", response);
		}
		return directoryList;
	}


	/**
	 * Adds one UTF-8 text/plain part. A null value becomes the literal text NULL, so the field is
	 * always present. Adding the same key twice adds two parts. It always returns true.
	 */
	private static boolean addEntry(MultipartEntityBuilder entity, String key, String val) {

		if (val == null)
			val = "NULL";

		entity.addPart(key,new StringBody(val,ContentType.create("text/plain",Charset.forName("UTF-8"))));


		return true;		
	}

	private static boolean addFileEntry(MultipartEntityBuilder entity,String key,File file)
	{
		// Only an existing, readable regular file is attached. Otherwise nothing is added and
		// false is returned, which the library upload does not check.
		if(file != null && file.isFile() && file.exists() && file.canRead())
		{
			// The file is sent with the generic unknown/unknown content type, not a type guessed
			// from its extension.
			ContentBody cbFile = new FileBody(file, ContentType.create("unknown/unknown"));
			entity.addPart(key, cbFile);
			return(true);
		}
		return(false);
	}

	/**
	 * Sends the stored registration details plus passHash exactly as given, and returns the
	 * server's reply, or an empty string on failure.
	 */
	static public String sendRegistrationEntity(String passHash) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		Config conf = Config.Instance();
		Registration reg = conf.getRegistration();
		addEntry(entity, "customerName", reg.getName());
		addEntry(entity, "customerPhone", reg.getPhone());
		addEntry(entity, "customerEmail", reg.getEmail());
		addEntry(entity, "customerCompany", reg.getCompany());
		addEntry(entity, "customerCountry", reg.getCountry());
		addEntry(entity, "customerProvince", reg.getProvince());
		addEntry(entity, "version", "1006");
		addEntry(entity, "designer_version", "4.5.3");
		addEntry(entity, "passHash", passHash);

		return writeMultipart(entity, "http://orders.vendor.example/jdesigner/register.php",1500);
	}

	/**
	 * Null values are skipped. Keys containing Button are treated as click counts, and all others
	 * as times. For example, saveButton becomes Feature[save][Button] and saveTime becomes
	 * Feature[save][Time]. replace removes every occurrence of the word, not only a suffix.
	 */
	static public String sendUserUsageEntity (UUID uuid, String username, Map<String, Object> userUsageMap) {

		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		addEntry(entity, "userName", username);
		addEntry(entity, "sessionId", uuid.toString() );


		for ( Entry<String,Object> entry :  userUsageMap.entrySet() ) {
			if ( null != entry.getValue() ) {

				if ( entry.getKey().contains("Button") ) { // dealing with button count
					addEntry(entity, String.format("Feature[%s][Button]", entry.getKey().replace("Button", "")), entry.getValue().toString());			
				}
				else { // actually dealing with a time value
					addEntry(entity, String.format("Feature[%s][Time]", entry.getKey().replace("Time", "")), entry.getValue().toString());
				}
			}

		}


		return writeMultipart(entity, "http://www.designer.example/user_statistics.php",1500);
	}


	/**
	 * Each key is suffixed with the session id in brackets. For example, key k with id u becomes
	 * k[u], and null values are skipped.
	 */
	static public String sendUserUsageEntity (UUID uuid, Map<String, Object> userUsageMap, String urlString) {

		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		// Adding the uuid to each part name lets the server group the data by session id
		for ( Entry<String,Object> entry :  userUsageMap.entrySet() ) {
			if ( null != entry.getValue() ) {
				addEntry(entity, 
						String.format("%s[%s]", entry.getKey(), uuid.toString() ), 
						entry.getValue().toString());
			}

		}


		return writeMultipart(entity, urlString,1500);
	}





	/**
	 * Selects the estimate, deferred and updated flags that postEnclosureToServer sends.
	 */
	public enum InquiryType
	{
		ESTIMATE,
		ORDER,
		DEFER,
		UPDATED_ESTIMATE,
		UPDATED_ORDER,
		UPDATED_DEFER
	};



	
	
	/**
	 * Public so it can be called outside this class; addCommonStuffToEntity calls it once for each
	 * matching design check result.
	 */
	public static void showScrewsWarningDialog(DesignCheckResult dcr) {
		DialogHelper.showMessageDialog( dcr.getErrorMessage() );		
	}

	

}
