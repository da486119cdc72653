package as.asac.districtmap.web.util;

import com.liferay.document.library.kernel.exception.NoSuchFileEntryException;
import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class DLFileUtil {
	
	
	/**
	 * Chooses the parser by URL shape: "/documents/" paths are read by segment,
	 * "/c/document_library/get_file" links by query string, and any other path gives null.
	 * "/documents/" is tested first, so it wins when both appear.
	 */
	public static DLFileEntry getDLFileEntry(String path){
		if (path.contains("/documents/"))
			return getDLFileEntryFromPath(path);
		else if(path.contains("/c/document_library/get_file"))
			return getDLFileEntryFromUuid(path);
		
		return null;
	}

	/**
	 * Obentien el uuid del path que fue dado oe intenta recuperar el archivo de entrada
	 * @param path
	 * @return
	 */
	public static DLFileEntry getDLFileEntryFromUuid(String path ){
		// Stays null unless both the uuid and groupId query parameters are present and the lookup
		// succeeds. Portal lookup exceptions are swallowed, so a missing entry gives null.
		DLFileEntry dlFileEntry = null;
		URL aURL;
		try {
			// A relative link is read against a placeholder host: only its query is used.
			aURL = new URL(new URL("http://localhost"), path);
			Map<String, String> params = DLFileUtil.splitQuery(aURL);
			
			String uuid = params.get("uuid");
			String groupId =params.get("groupId"); 
			
			if(Validator.isNotNull(groupId)&& Validator.isNotNull(uuid)){
				dlFileEntry =  DLFileEntryLocalServiceUtil.getFileEntryByUuidAndGroupId(uuid, Long.parseLong(groupId));	
			}
			
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchFileEntryException e) { 
		} catch (PortalException e) {
		} catch (SystemException e) {
		} 		
		return dlFileEntry;
	}
	
	public static DLFileEntry getDLFileEntryFromPath(String path ){
		DLFileEntry dlFileEntry = null;
		// For "/documents/20143/0/plan.kml/abc?t=9" the split gives ["", "documents", "20143",
		// "0", "plan.kml", "abc?t=9"], so groupId is index 2 and uuid is index 5. At least six
		// parts are needed to reach index 5.
		String[] arrayURL = path.split("/");						
		if(arrayURL.length >5 ){
		
			// GetterUtil turns a non-numeric segment into 0 instead of throwing.
			long groupId = GetterUtil.getLong(arrayURL[2]);
			long folderId = GetterUtil.getLong(arrayURL[3]);
			
			String fileTitle = arrayURL[4];
			String uuid = arrayURL[5];
			/* Quitar el parametro de consulta ?t= */
			if (StringUtil.count(uuid, "?t=")>0){
				// Keeps the text before the first "?", so "abc?t=9" becomes "abc".
				uuid = StringUtil.extractFirst(uuid, "?");
			}
						
			try { 
				dlFileEntry = DLFileEntryLocalServiceUtil.getFileEntryByUuidAndGroupId(uuid, groupId);				
			} catch (NoSuchFileEntryException e) { 
			} catch (PortalException e) {
			} catch (SystemException e) {
			} 
		}
		return dlFileEntry;
	}
		
	
	/**
	 * Each key and value is URL-decoded as UTF-8 into a map that keeps query order. A repeated key
	 * keeps its last value, and a part without "=" is skipped.
	 */
	public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
	    Map<String, String> query_pairs = new LinkedHashMap<String, String>();
	    String query = GetterUtil.getString(url.getQuery());
	    String[] pairs = query.split("&");
	    for (String pair : pairs) {
	        int idx = pair.indexOf("=");
	        if (idx < 0) continue;
	        query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
	    }
	    return query_pairs;
	}
	
}
