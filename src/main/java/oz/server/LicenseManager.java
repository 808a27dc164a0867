/*
 * Validates product licenses through LicenseChecker and turns the matching LicenseBean properties
 * into process-wide state: feature flags, the set of allowed viewers, the license type held by
 * ResourceManager, and client limits. verifyLicenseAndLog registers the license with
 * LicenseRegistry before checking and then reads the registered beans back by name. verifyLicense
 * runs the same check without registering and sets fewer flags. checkViewerLicense consults the
 * viewer set filled during verification, so verification must run first for any viewer restriction
 * to apply. All state is static, shared by every caller, and not synchronized in this class.
 */
package oz.server;

import com.forcs.log4oz.OZLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import oz.framework.cp.OZCPException;
import oz.framework.cp.io.Environment;
import oz.framework.license.LicenseRegistry;
import oz.framework.log.OZLogManager;
import oz.system2.LicenseChecker;
import oz.system2.LicenseException;
import oz.system2.LicenseBean;
import oz.system2.ClientLimits;
import oz.util.StringUtil;
import oz.version.OZSERVERFRAMEWORKVER;

public class LicenseManager
{
	protected static final OZLog log=OZLogManager.getLogger(OZSERVERFRAMEWORKVER.LOG_VERSION);
	public static boolean useClearQuest=false;
	public static boolean useWebService=false;
	public static boolean useServerBind=false;
	public static boolean useEForm=false;
	/**
	 * Maps lowercase viewer names to integer flags and is used to turn the comma-separated
	 * ALLOW-VIEWER property into flags; "iphone" and "ios" share one flag.
	 */
	static private HashMap viewerFlags=new HashMap();
	/**
	 * Reverse map from flag to display name, used only to build the error text in
	 * checkViewerLicense; 0 maps to "NONE".
	 */
	static private HashMap viewerNames=new HashMap();
	/**
	 * Flags of licensed viewers, keyed by Integer flag with the lowercase name as value; filled by
	 * verifyLicenseAndLog and never cleared here, so entries accumulate across calls.
	 */
	static private HashMap licensedViewers=new HashMap();
	/**
	 * One shared instance, changed in place by applyClientLimits; callers holding the reference
	 * from getClientLimits see later changes.
	 */
	private static ClientLimits clientLimits = new ClientLimits();
	
	static { 	
		// Keys are lowercased so the lookup after trim().toLowerCase() matches whatever case the
		// license property uses.
		viewerFlags.put("ActiveX".toLowerCase(), 		new Integer(1));
		viewerFlags.put("Applet".toLowerCase(), 		new Integer(256));
		viewerFlags.put("WPF".toLowerCase(), 			new Integer(4096));
		viewerFlags.put("Silverlight".toLowerCase(), 	new Integer(8192));
		viewerFlags.put("Flash".toLowerCase(), 			new Integer(65536));
		viewerFlags.put("Android".toLowerCase(), 		new Integer(16777216));
		viewerFlags.put("iPhone".toLowerCase(), 		new Integer(1048576));
		viewerFlags.put("iOS".toLowerCase(), 			new Integer(1048576));
		viewerFlags.put("HTML".toLowerCase(), 			new Integer(268435456));
		viewerFlags.put("WinRT".toLowerCase(), 			new Integer(2097152));
		
		// this is backwards mapping
		viewerNames.put(new Integer(0),         "NONE");
		viewerNames.put(new Integer(1),         "ActiveX");
		viewerNames.put(new Integer(256),       "Applet");
		viewerNames.put(new Integer(4096),      "WPF");
		viewerNames.put(new Integer(8192),      "Silverlight");
		viewerNames.put(new Integer(65536),     "Flash");
		viewerNames.put(new Integer(16777216),  "Android");
		viewerNames.put(new Integer(1048576),   "iOS");
		viewerNames.put(new Integer(268435456), "HTML");
		viewerNames.put(new Integer(2097152),  	"WinRT");
		
	}

	public static ClientLimits getClientLimits() {
		return clientLimits;
	}
	                                    
	/**
	 * Enforces the viewer set only when the viewer type is 1, the license named at least one known
	 * viewer, and the requested viewer type is nonzero; every other case passes. Example:
	 * ALLOW-VIEWER "HTML, Android" stores 268435456 and 16777216, so an RViewerType of 1 throws
	 * 10611001 naming "ActiveX".
	 */
	public static void checkViewerLicense(Environment ev) throws OZCPException 
	{
		if(ev.getViewerType() != 1)
			return;
		
		// An empty set means no ALLOW-VIEWER restriction was loaded, so every viewer is accepted.
		if(licensedViewers.size() == 0)
			return;
		
		if(ev.getRViewerType() == 0)
			return;
		
		if(!licensedViewers.containsKey(new Integer(ev.getRViewerType())))
			throw new OZCPException(10611001,"The " + viewerNames.get(new Integer(ev.getRViewerType())) + " Viewer does not have a license.");

	}
	
	/**
	 * Returns null when at least one license entry validated, otherwise the concatenated failure
	 * messages; a LicenseException is logged and its full text returned.
	 */
	public static final String verifyLicenseAndLog(String productName, String version, String sn,
			int maxconnection, Map map) {
		try {
			// Registering first makes the bean available from LicenseRegistry.getLicenses(), which
			// the loop below searches by name.
			LicenseRegistry.register(productName, version, sn);

			LicenseChecker checker = new LicenseChecker();
			// A caller-supplied map is modified: the four entries below are added to it.
			if (map == null)
				map = new Hashtable();

			map.put("MAJOR_VERSION",OZServer.MAJOR_VERSION);
			map.put("MINOR_VERSION",OZServer.MINOR_VERSION);
			map.put("VERSION",OZServer.VERSION);
			map.put("OZLOG",log);

			// Read as two parallel arrays: result[0][i] is an error message, or null for a valid
			// entry, and result[1][i] is the license name.
			String[][] result = checker.check(productName, version, sn, map);
			boolean allvalid = false;
			String msg = "";
			for (int i = 0; i < result[0].length; i++) {
				if (result[0][i] == null) {
					// One valid entry is enough for success; failure messages from other entries
					// are still gathered but ignored once allvalid is true.
					allvalid = true;
					String type=result[1][i];
					// For ordinary names the version prefix is cut off to leave a suffix: with
					// version "7.0" and name "7.0-REPORT", type becomes "-REPORT". The name must
					// be at least as long as version.
					if (!type.equalsIgnoreCase("OZ-SERVER-FRAMEWORK-SPECIAL"))
						type=result[1][i].substring(version.length());
					
					LicenseBean[] lsbeans=LicenseRegistry.getLicenses();
					for(int j=0;j<lsbeans.length;j++){
						if(lsbeans[j].name.equals(result[1][i])){
							// Every matching bean overwrites these flags, so the last matching
							// bean decides them.
							useWebService="true".equalsIgnoreCase(lsbeans[j].getProperty("USE-WEBSERVICE"));
							useClearQuest="true".equalsIgnoreCase(lsbeans[j].getProperty("USE-CLEARQUEST"));
							useServerBind="true".equalsIgnoreCase(lsbeans[j].getProperty("USE-SERVERBIND"));
							useEForm="true".equalsIgnoreCase(lsbeans[j].getProperty("USE-EFORM"));
							String viewers=lsbeans[j].getProperty("ALLOW-VIEWER");
							// Unknown names are skipped: "HTML, Foo" adds only the HTML flag.
							if(viewers != null && !"".equals(viewers)){
								String[] vs=StringUtil.split(viewers, ",");
								for(int m=0;m<vs.length;m++){
									String vi=vs[m].trim().toLowerCase();
									if(viewerFlags.containsKey(vi)){
										Integer vl=(Integer)viewerFlags.get(vi);
										licensedViewers.put(vl,vi);
									}
								}
							}
							
							// The special license takes its type from FOR-ALLOW instead of a name
							// suffix; any other value, including none, gives type 0.
							if(type.equalsIgnoreCase("OZ-SERVER-FRAMEWORK-SPECIAL")){
								String forallow = lsbeans[j].getProperty("FOR-ALLOW");
								if ("REPORT".equalsIgnoreCase(forallow)) {
									ResourceManager.setLicenseType(1,"REPORT");
								} else if ("APPLICATION".equalsIgnoreCase(forallow)) {
									ResourceManager.setLicenseType(2,"APPLICATION");
								} else
									ResourceManager.setLicenseType(0,"");
							}

							applyClientLimits(lsbeans[j]);
							
						}
					}
					
					// Suffix mapping: "" gives 0, "-REPORT" gives 1, "-APPLICATION" gives 2; any
					// other suffix, including the special name, keeps the type set above.
					if(type.equals(""))
					{
						ResourceManager.setLicenseType(0,type);
					}
					else if(type.equals("-REPORT"))
					{
						ResourceManager.setLicenseType(1,"REPORT");
					}
					else if(type.equals("-APPLICATION"))
					{
						ResourceManager.setLicenseType(2,"APPLICATION");
					}
				} else
					msg += result[0][i];

			}

			return allvalid ? null : msg;
		} catch (LicenseException e) {
			String errmsg = e.getAllInformation();
			log.error(errmsg); 
			return errmsg;
		}
	}
	
	// Parses "MAX-CLIENT" entries such as "TOTAL:10;MOBILE:5"; -1 stands for no limit
	public static void applyClientLimits(LicenseBean lsbean) {

		// A missing or empty MAX-CLIENT disables limits but leaves previously parsed counts and
		// viewers in place.
		String allowClient = lsbean.getProperty("MAX-CLIENT");
		
		if (allowClient==null||"".equals(allowClient)) {
			clientLimits.enabled = false;
			return;
		}
		
		clientLimits.enabled = true;
        // Each part is a KEY:VALUE pair and subpart[1] is read without a length check, so every
        // part must contain ':'.
        String[] parts = StringUtil.split(allowClient,";");  
        for(int i=0;i<parts.length;i++){
        	
        	String[] subpart = StringUtil.split(parts[i],":");
        	
        	// TOTAL ends parsing through the return below: "TOTAL:10;MOBILE:5" sets total to 10
        	// and leaves mobile unchanged, while "MOBILE:5;TOTAL:10" sets both.
        	if(StringUtil.matches( subpart[0],"TOTAL")){
        		try {
        			clientLimits.total = Integer.parseInt(subpart[1]);
        			clientLimits.addViewer(1048576,"iOS");
        			clientLimits.addViewer(16777216,"Android");
        			clientLimits.addViewer(2097152, "WinRT");
        			clientLimits.addViewer(1,"ActiveX");     			
        		} catch (NumberFormatException e) {
        			clientLimits.total = -1;
        			clientLimits.addViewer(1048576,"iOS");
        			clientLimits.addViewer(16777216,"Android");
        			clientLimits.addViewer(2097152, "WinRT");
        			clientLimits.addViewer(1,"ActiveX");   		                                         
        		} 
        		return;
           	}else if(StringUtil.matches( subpart[0],"MOBILE")){
        		try {
        			clientLimits.mobile = Integer.parseInt(subpart[1]);
        			clientLimits.addViewer(1048576,"iOS");
        			clientLimits.addViewer(16777216,"Android");	
        			clientLimits.addViewer(2097152, "WinRT");
        		} catch (NumberFormatException e) { 
        			clientLimits.mobile = -1;
        			clientLimits.addViewer(1048576,"iOS");
        			clientLimits.addViewer(16777216,"Android");
        			clientLimits.addViewer(2097152, "WinRT");
        		}     		
           	}else if(StringUtil.matches( subpart[0],"PC")){
        		try {
        			clientLimits.pc = Integer.parseInt(subpart[1]);
        			clientLimits.addViewer(1,"ActiveX");
        			clientLimits.addViewer(1048576,"iOS");
        			clientLimits.addViewer(16777216,"Android");
        			clientLimits.addViewer(2097152, "WinRT");
        		} catch (NumberFormatException e) { 
        			clientLimits.pc = -1; 
        			clientLimits.addViewer(1,"ActiveX");
        			clientLimits.addViewer(1048576,"iOS");
        			clientLimits.addViewer(16777216,"Android");
        			clientLimits.addViewer(2097152, "WinRT");        			                  
        		}     		
           	}else if(StringUtil.matches( subpart[0],"IOS")){
        		try {
        			clientLimits.ios = Integer.parseInt(subpart[1]);
        			clientLimits.addViewer(1048576,"iOS");
        		} catch (NumberFormatException e) { 
        			// Per-viewer keys accept only "UNLIMITED" as non-numeric input; any other text
        			// leaves both the count and the viewer list unchanged.
        			if(subpart[1].equalsIgnoreCase("UNLIMITED")) {
        				clientLimits.addViewer(1048576,"iOS");
        				clientLimits.ios = -1;
        			}
        		}    		
           	}else if(StringUtil.matches( subpart[0],"ANDROID")){
        		try {
        			clientLimits.android = Integer.parseInt(subpart[1]);
        			clientLimits.addViewer(16777216,"Android");
        		} catch (NumberFormatException e) { 
        			if(subpart[1].equalsIgnoreCase("UNLIMITED")) {
        				clientLimits.addViewer(16777216,"Android");
        				clientLimits.android = -1;
        			}
        		}  		
           	}else if(StringUtil.matches( subpart[0],"WINRT")){
        		try {
        			clientLimits.winrt = Integer.parseInt(subpart[1]);
        			clientLimits.addViewer(2097152,"WinRT");
        		} catch (NumberFormatException e) { 
        			if(subpart[1].equalsIgnoreCase("UNLIMITED")) {
        				clientLimits.addViewer(2097152,"WinRT");
        				clientLimits.winrt = -1;
        			}
        		}     		
           	}else if(StringUtil.matches( subpart[0],"ACTIVEX")){
        		// ACTIVEX registers the same four viewers as TOTAL and PC.
        		try {
        			clientLimits.activex = Integer.parseInt(subpart[1]);
        			clientLimits.addViewer(1,"ActiveX");
        			clientLimits.addViewer(1048576,"iOS");
        			clientLimits.addViewer(16777216,"Android");
        			clientLimits.addViewer(2097152, "WinRT");  
        		} catch (NumberFormatException e) { 
        			if(subpart[1].equalsIgnoreCase("UNLIMITED")) {
        				clientLimits.activex = -1;
        				clientLimits.addViewer(1,"ActiveX");
        				clientLimits.addViewer(1048576,"iOS");
        				clientLimits.addViewer(16777216,"Android");
        				clientLimits.addViewer(2097152, "WinRT");  
        			}
        		}     		
           	}
        }
         		
			
	}
	
	/**
	 * Same result contract as verifyLicenseAndLog, but the license is not registered first, so
	 * beans are found only if registered earlier. useClearQuest and the viewer set are not updated
	 * here, and any exception returns its message without logging.
	 */
	public static final String verifyLicense(String productName, String version, String sn, int maxconnection, Map map)
	{

		String msg="";
		boolean allvalid=false;
		String[][] result;
					
		try{
			
			LicenseChecker checker = new LicenseChecker();
			if(map==null)map=new Hashtable();
			
			map.put("MAJOR_VERSION",OZServer.MAJOR_VERSION);
			map.put("MINOR_VERSION",OZServer.MINOR_VERSION);
			map.put("VERSION",OZServer.VERSION);
			map.put("OZLOG",log);

			// The inner catch takes any Throwable from the checker, including errors, and returns
			// its message, which may be null.
			try {
				result = checker.check(productName, version, sn, map);
			} catch (Throwable e) {
				return e.getMessage();
			}
	
			for (int i = 0; i < result[0].length; i++) {
				if (result[0][i] == null) {
					allvalid = true;
					String type=result[1][i];
					if (!type.equalsIgnoreCase("OZ-SERVER-FRAMEWORK-SPECIAL"))
						type=result[1][i].substring(version.length());
					
					LicenseBean[] lsbeans=LicenseRegistry.getLicenses();
					for(int j=0;j<lsbeans.length;j++){
						if(lsbeans[j].name.equals(result[1][i])){
							useWebService="true".equalsIgnoreCase(lsbeans[j].getProperty("USE-WEBSERVICE"));
							useServerBind="true".equalsIgnoreCase(lsbeans[j].getProperty("USE-SERVERBIND"));
							useEForm="true".equalsIgnoreCase(lsbeans[j].getProperty("USE-EFORM"));
							if(type.equalsIgnoreCase("OZ-SERVER-FRAMEWORK-SPECIAL")){
								String forallow = lsbeans[j].getProperty("FOR-ALLOW");
								if ("REPORT".equalsIgnoreCase(forallow)) {
									ResourceManager.setLicenseType(1,"REPORT");
								} else if ("APPLICATION".equalsIgnoreCase(forallow)) {
									ResourceManager.setLicenseType(2,"APPLICATION");
								} else
									ResourceManager.setLicenseType(0,"");
							}

							applyClientLimits(lsbeans[j]);
						}
					}
					
					if(type.equals(""))
					{
						ResourceManager.setLicenseType(0,type);
					}
					else if(type.equals("-REPORT"))
					{
						ResourceManager.setLicenseType(1,"REPORT");
					}
					else if(type.equals("-APPLICATION"))
					{
						ResourceManager.setLicenseType(2,"APPLICATION");
					}
					
					
				} else
					msg += result[0][i];

			}
		}
		catch (Exception e) {
			return e.getMessage();
		}
		return allvalid ? null : msg;
		 
	}
	
	/**
	 * Delegates to ClientLimits.setState(1); what state 1 means is decided by ClientLimits.
	 */
	public static void resetClientLimits() {
		clientLimits.setState(1);
	}
}
