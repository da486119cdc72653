/*
 * Stands in for Liferay Portal: no portal runs here.
 */
package host;

import as.asac.districtmap.web.portlet.DistrictMapAdminPortlet;
import as.asac.districtmap.web.portlet.DistrictMapViewerPortlet;

import as.asac.districtmap.portlet.action.DistrictMapViewerPortletConfigurationAction;

import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.portal.kernel.servlet.SessionErrors;

import java.io.BufferedReader;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import javax.portlet.ActionRequest;
import javax.portlet.RenderRequest;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.test.portlet.MockLiferayResourceRequest;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;


/**
 * The host's start: deploys the module's portlets on one site, then reads requests from standard
 * input, one a line, and prints what came back.
 */
public class Host {

	public static void main(String[] args) throws Exception {
		Host host = new Host();

		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));

		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			if (!line.isBlank()) {
				System.out.println("> " + line);

				try {
					System.out.println(host.handle(line));
				}
				catch (Exception exception) {
					exception.printStackTrace();

					System.out.println("error: " + exception);
				}
			}
		}
	}

	public Host() throws Exception {
		Site.start();

		_portlets.put("admin", Site.deploy(DistrictMapAdminPortlet.class));
		_portlets.put("viewer", Site.deploy(DistrictMapViewerPortlet.class));
	}

	public MVCPortlet getPortlet(String name) {
		return _portlets.get(name);
	}

	public String handle(String line) throws Exception {
		String[] words = line.trim().split("\\s+");

		Map<String, String> parameters = new LinkedHashMap<>();

		for (String word : words) {
			int index = word.indexOf('=');

			if (index > 0) {
				parameters.put(
					word.substring(0, index),
					URLDecoder.decode(word.substring(index + 1), StandardCharsets.UTF_8));
			}
		}

		String name = words.length > 1 ? words[1] : "";
		MVCPortlet portlet = _portlets.get(name);
		StringBuilder sb = new StringBuilder();

		switch (words[0]) {
			case "document":
				DLFileEntry dlFileEntry = Site.documentLibrary.add(Paths.get(name));

				return "uuid: " + dlFileEntry.getUuid() + "\nurl: /documents/" + Site.GROUP_ID + "/0/" +
					dlFileEntry.getTitle() + "/" + dlFileEntry.getUuid();
			case "config":
				// A config request goes straight to the configuration action instead of through
				// the portal's configuration page. portletResource defaults to the addressed
				// portlet, and the case then falls through into the action branch.
				parameters.putIfAbsent("portletResource", portlet.getPortletName());
			case "action":
				Site.ActionRequest actionRequest = Site.actionRequest(portlet, parameters);
				Site.ActionResponse actionResponse = new Site.ActionResponse();

				if (words[0].equals("action")) {
					actionRequest.setParameter(ActionRequest.ACTION_NAME, words[2]);
					portlet.processAction(actionRequest, actionResponse);
				}
				else {
					new DistrictMapViewerPortletConfigurationAction().processAction(
						portlet.getPortletConfig(), actionRequest, actionResponse);

					Map<String, String> preferences = new TreeMap<>();

					Site.preferences(
						parameters.get("portletResource")
					).getMap(
					).forEach(
						(key, values) -> preferences.put(key, String.join(",", values))
					);

					sb.append("preferences: " + preferences + "\n");
				}

				return sb.append(
					"redirect: " + actionResponse.redirect + "\nrender parameters: " +
						actionResponse.renderParameters + "\nerrors: " + new TreeSet<>(SessionErrors.keySet(actionRequest))
				).toString();
			case "resource":
				MockLiferayResourceRequest resourceRequest = Site.resourceRequest(portlet, parameters);
				Site.ResourceResponse resourceResponse = new Site.ResourceResponse();

				resourceRequest.setResourceID(words[2]);
				portlet.serveResource(resourceRequest, resourceResponse);

				return resourceResponse.body.toString();
			case "render":
				RenderRequest renderRequest = Site.renderRequest(portlet, parameters);
				Set<String> names = new HashSet<>(Collections.list(renderRequest.getAttributeNames()));

				portlet.render(renderRequest, Site.renderResponse(portlet));

				// The page is only named, because the stub dispatcher runs no JSP. Only attributes
				// that the portlet added during render are listed after it.
				sb.append("include: " + Site.included);

				for (String attribute : Collections.list(renderRequest.getAttributeNames())) {
					if (!names.contains(attribute)) {
						sb.append("\n" + attribute + ": " + renderRequest.getAttribute(attribute));
					}
				}

				return sb.toString();
		}

		return "unknown request: " + line;
	}

	private final Map<String, MVCPortlet> _portlets = new HashMap<>();

}
