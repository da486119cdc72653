/*
 * Admin portlet for maintaining districts and streets. Its action methods create, update and
 * delete records through the District and Street local services, and it bulk-loads streets from a
 * CSV kept in the document library. The update actions run a validator that fills the entity from
 * the request and records problems in SessionErrors. If errors were recorded, the entered values
 * go back to the edit JSP. Otherwise the entity is saved and the user is redirected through
 * _sendRedirect. render adds two item-selector URLs, one for files and one for pages, before the
 * default MVC view is drawn.
 */
package as.asac.districtmap.web.portlet;

import as.asac.districtmap.model.District;
import as.asac.districtmap.model.Street;
import as.asac.districtmap.model.impl.DistrictImpl;
import as.asac.districtmap.model.impl.StreetImpl;
import as.asac.districtmap.service.DistrictLocalServiceUtil;
import as.asac.districtmap.service.StreetLocalServiceUtil;
import as.asac.districtmap.web.util.DistrictMapConstants;
import as.asac.districtmap.web.util.PathUtil;
import as.asac.districtmap.web.validator.UpdateDistrictValidator;
import as.asac.districtmap.web.validator.UpdateStreetValidator;

import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.item.selector.ItemSelector;
import com.liferay.item.selector.ItemSelectorCriterion;
import com.liferay.item.selector.ItemSelectorReturnType;
import com.liferay.item.selector.criteria.FileEntryItemSelectorReturnType;
import com.liferay.item.selector.criteria.file.criterion.FileItemSelectorCriterion;
import com.liferay.layout.item.selector.LayoutItemSelectorReturnType;
import com.liferay.layout.item.selector.criterion.LayoutItemSelectorCriterion;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletURL;
import com.liferay.portal.kernel.portlet.PortletURLFactoryUtil;
import com.liferay.portal.kernel.portlet.RequestBackedPortletURLFactory;
import com.liferay.portal.kernel.portlet.RequestBackedPortletURLFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.service.ServiceContextFactory;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Scanner;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.PortletURL;
import javax.portlet.ProcessAction;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;

import org.mozilla.universalchardet.UniversalDetector;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(property = { "com.liferay.portlet.add-default-resource=true",
		"com.liferay.portlet.display-category=category.hidden",
		"com.liferay.portlet.instanceable=false",
		"com.liferay.portlet.preferences-owned-by-group=true",
		"com.liferay.portlet.preferences-unique-per-layout=false",
		"com.liferay.portlet.private-request-attributes=false",
		"com.liferay.portlet.private-session-attributes=false",
		"com.liferay.portlet.render-weight=50",
		"com.liferay.portlet.use-default-template=true",
		//Pasamos el CSS
		"com.liferay.portlet.header-portlet-css=/css/main.css",
		//Clase para añadir el CSS principal
		"com.liferay.portlet.css-class-wrapper=district-map-admin-portlet",
		//Cofiguración por defecto
		"javax.portlet.init-param.template-path=/",
		"javax.portlet.init-param.view-template=/html/admin/view.jsp",
		"javax.portlet.name=as_asac_districtmap_DistrictMapAdminPortlet",
		"javax.portlet.resource-bundle=content.Language",
		"javax.portlet.security-role-ref=power-user,user",
		"javax.portlet.supports.mime-type=text/html",
		"javax.portlet.version=3.0" }, service = Portlet.class)
public class DistrictMapAdminPortlet extends MVCPortlet {

	/**
	 * Main view
	 * @param renderRequest
	 * @param renderResponse
	 * @throws IOException
	 * @throws PortletException
	 */
	@Override
	public void render(RenderRequest renderRequest,
					   RenderResponse renderResponse) throws IOException, PortletException {

		// The item selector builds its URLs from a factory backed by the servlet request, so the
		// portlet request has to be unwrapped first.
		HttpServletRequest httpServletRequest = PortalUtil.getHttpServletRequest(renderRequest);

		RequestBackedPortletURLFactory requestBackedPortletURLFactory = RequestBackedPortletURLFactoryUtil.create(httpServletRequest);

		//Creamos los dos selectores de archivos y paginas
		FileItemSelectorCriterion fileItemSelectorCriterion = new FileItemSelectorCriterion();

		// The file criterion returns a file entry and the layout criterion returns a page. The JSP
		// can therefore offer one picker for the CSV document and one for a page.
		fileItemSelectorCriterion.setDesiredItemSelectorReturnTypes(new ItemSelectorReturnType[] { new FileEntryItemSelectorReturnType() });

		LayoutItemSelectorCriterion layoutItemSelectorCriterion = new  LayoutItemSelectorCriterion();

		layoutItemSelectorCriterion.setDesiredItemSelectorReturnTypes(new ItemSelectorReturnType[] { new LayoutItemSelectorReturnType() });

		// Both URLs use the same "itemSelector" event name, so the view JSP listens for one event
		// name whichever picker was opened.
		PortletURL fileItemSelectorURL = _itemSelector.getItemSelectorURL(
										 requestBackedPortletURLFactory, "itemSelector", new ItemSelectorCriterion[] { fileItemSelectorCriterion });

		PortletURL layoutItemSelectorURL = _itemSelector.getItemSelectorURL(
													 requestBackedPortletURLFactory, "itemSelector", new ItemSelectorCriterion[] { layoutItemSelectorCriterion });

		//Seteamos los atributos
		renderRequest.setAttribute("fileItemSelectorURL", fileItemSelectorURL);
		renderRequest.setAttribute("layoutItemSelectorURL", layoutItemSelectorURL);

		// The attributes must be set before super.render, because the JSP reads them while it is
		// being included.
		super.render(renderRequest, renderResponse);
	}

	/**
	 * Action para actualizar un district
	 * @param actionRequest
	 * @param actionResponse
	 * @throws PortalException
	 * @throws SystemException
	 * @throws IOException
	 */
	@ProcessAction(name = DistrictMapConstants.ACTION_UPDATE_DISTRICT)
	public void updateDistrictAction(ActionRequest actionRequest, ActionResponse actionResponse)
			throws PortalException, SystemException, IOException {

		_log.debug("updateDistrictAction");

		// A districtId of zero, or one with no stored row, means the form creates a new district.
		long districtId = ParamUtil.getLong(actionRequest, "districtId");
		boolean saveAndContinue = ParamUtil.getBoolean(actionRequest, "saveAndContinue", false);
		String backURL = ParamUtil.getString(actionRequest, "backURL");

		// Every request parameter is logged, and only at debug level, so the loop costs nothing
		// when debug is off.
		if(_log.isDebugEnabled()) {
			Enumeration<String> parameters = actionRequest.getParameterNames();

			while(parameters.hasMoreElements()) {
				String param = parameters.nextElement();
				_log.debug(param + " -> " + actionRequest.getParameter(param));
			}
		}

		// Built before validation so it carries the request's group, user and permission data into
		// add or update.
		ServiceContext serviceContext = ServiceContextFactory.getInstance(District.class.getName(), actionRequest);

		ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);

		District district = new DistrictImpl();

		// fetchDistrict returns null when there is no row, and that null later selects add instead
		// of update.
		District districtBBDD = DistrictLocalServiceUtil.fetchDistrict(districtId);

		// The stored entity is used only when both the id and the row exist. Otherwise the fresh
		// DistrictImpl is filled in.
		if(Validator.isNotNull(districtId) && Validator.isNotNull(districtBBDD)) {
			district = districtBBDD;
		}

		// The validator copies the request fields onto the entity and reports problems by adding
		// keys to SessionErrors. Validity is therefore read from SessionErrors and not from a
		// return flag.
		district = UpdateDistrictValidator.validate(district, actionRequest, actionResponse);

		boolean valid = SessionErrors.isEmpty(actionRequest);

		if(valid) {

			// districtBBDD is tested, not districtId, so an id with no row is added as a new
			// district.
			if(Validator.isNull(districtBBDD)) {
				district = DistrictLocalServiceUtil.addDistrict(district, serviceContext);
			}
			else {
				district = DistrictLocalServiceUtil.updateDistrict(district, serviceContext);
			}

			// Render-phase URL for this same portlet on the current page, used only when the user
			// wants to keep editing.
			LiferayPortletURL redirectURL = PortletURLFactoryUtil.create(actionRequest,
					(String) actionRequest.getAttribute(WebKeys.PORTLET_ID), themeDisplay.getLayout().getPlid(),
					LiferayPortletRequest.RENDER_PHASE);

			// With save-and-continue the user goes back to the edit JSP for the saved district,
			// whose id now exists even for a new one. The original backURL travels inside that URL
			// so the edit page still knows where "back" leads.
			if (saveAndContinue) {
				redirectURL.setParameter("jspPage",
						PathUtil.JSP_EDIT_DISTRICT);
				redirectURL.setParameter("districtId",
						String.valueOf(district.getDistrictId()));
				redirectURL.setParameter("backURL", backURL);
				backURL = redirectURL.toString();
			}
			_sendRedirect(actionResponse, backURL);

		}
		else {

			Iterator<String> errors = SessionErrors.iterator(actionRequest);

			while(errors.hasNext()) {
				_log.error("Error: " + errors.next());
			}

			// Copying the submitted parameters into render parameters lets the edit JSP refill the
			// form with what the user typed.
			PortalUtil.copyRequestParameters(actionRequest, actionResponse);

			// No redirect is sent on failure, so the same request renders the edit page and the
			// SessionErrors keys stay visible to it.
			actionResponse.setRenderParameter("mvcPath", PathUtil.JSP_EDIT_DISTRICT);

		}

	}

	/**
	 * Action para borrar una lista de districts
	 * @param actionRequest
	 * @param actionResponse
	 * @throws PortalException
	 * @throws SystemException
	 * @throws IOException
	 */
	@ProcessAction(name = DistrictMapConstants.ACTION_REMOVE_DISTRICT)
	public void removeDistrictAction(ActionRequest actionRequest, ActionResponse actionResponse)
			throws PortalException, SystemException, IOException {

		_log.debug("removeDistrictAction");

		String backURL = ParamUtil.getString(actionRequest, "backURL");
		// Ids come from the multi-value "districtIds" parameter. An empty selection yields an
		// empty array, so the method only redirects.
		long[] districtIds = ParamUtil.getLongValues(actionRequest, "districtIds");

		// Each id is deleted on its own. An exception on one id stops the loop, and earlier
		// deletions stay done.
		for(long districtId: districtIds){
			_log.debug(districtId);
			DistrictLocalServiceUtil.deleteDistrict(districtId);
		}

		_sendRedirect(actionResponse, backURL);

	}

	/**
	 * Action para actualizar un street
	 * @param actionRequest
	 * @param actionResponse
	 * @throws PortalException
	 * @throws SystemException
	 * @throws IOException
	 */
	@ProcessAction(name = DistrictMapConstants.ACTION_UPDATE_STREET)
	public void updateStreetAction(ActionRequest actionRequest, ActionResponse actionResponse)
			throws PortalException, SystemException, IOException {

		_log.debug("updateStreetAction");

		// Same flow as updateDistrictAction, applied to streets with UpdateStreetValidator and the
		// street edit JSP.
		long streetId = ParamUtil.getLong(actionRequest, "streetId");
		boolean saveAndContinue = ParamUtil.getBoolean(actionRequest, "saveAndContinue", false);
		String backURL = ParamUtil.getString(actionRequest, "backURL");


		if(_log.isDebugEnabled()) {
			Enumeration<String> parameters = actionRequest.getParameterNames();

			while(parameters.hasMoreElements()) {
				String param = parameters.nextElement();
				_log.debug(param + " -> " + actionRequest.getParameter(param));
			}
		}

		ServiceContext serviceContext = ServiceContextFactory.getInstance(Street.class.getName(), actionRequest);

		ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);

		Street street = new StreetImpl();

		Street streetBBDD = StreetLocalServiceUtil.fetchStreet(streetId);

		// The stored street is used only when streetId is set and a row exists. Otherwise a new
		// StreetImpl is filled and later added.
		if(Validator.isNotNull(streetId) && Validator.isNotNull(streetBBDD)) {
			street = streetBBDD;
		}

		street = UpdateStreetValidator.validate(street, actionRequest, actionResponse);

		boolean valid = SessionErrors.isEmpty(actionRequest);

		if(valid) {

			if(Validator.isNull(streetBBDD)) {
				street = StreetLocalServiceUtil.addStreet(street, serviceContext);
			}
			else {
				street = StreetLocalServiceUtil.updateStreet(street, serviceContext);
			}

			LiferayPortletURL redirectURL = PortletURLFactoryUtil.create(actionRequest,
					(String) actionRequest.getAttribute(WebKeys.PORTLET_ID), themeDisplay.getLayout().getPlid(),
					LiferayPortletRequest.RENDER_PHASE);

			if (saveAndContinue) {
				redirectURL.setParameter("jspPage",
						PathUtil.JSP_EDIT_STREET);
				redirectURL.setParameter("streetId",
						String.valueOf(street.getStreetId()));
				redirectURL.setParameter("backURL", backURL);
				backURL = redirectURL.toString();
			}
			_sendRedirect(actionResponse, backURL);

		}
		else {

			Iterator<String> errors = SessionErrors.iterator(actionRequest);

			while(errors.hasNext()) {
				_log.error("Error: " + errors.next());
			}

			PortalUtil.copyRequestParameters(actionRequest, actionResponse);

			actionResponse.setRenderParameter("mvcPath", PathUtil.JSP_EDIT_STREET);

		}

	}

	/**
	 * Action para borrar una lista de streets
	 * @param actionRequest
	 * @param actionResponse
	 * @throws PortalException
	 * @throws SystemException
	 * @throws IOException
	 */
	@ProcessAction(name = DistrictMapConstants.ACTION_REMOVE_STREET)
	public void removeStreetAction(ActionRequest actionRequest, ActionResponse actionResponse)
			throws PortalException, SystemException, IOException {

		_log.debug("removeStreetAction");

		String backURL = ParamUtil.getString(actionRequest, "backURL");
		// Ids come from the multi-value "streetIds" parameter and are deleted one at a time before
		// the redirect.
		long[] streetIds = ParamUtil.getLongValues(actionRequest, "streetIds");

		for(long streetId: streetIds){
			_log.debug(streetId);
			StreetLocalServiceUtil.deleteStreet(streetId);
		}

		_sendRedirect(actionResponse, backURL);

	}

	/**
	 * Action para cargar todos los streets de un CSV seleccionado
	 * @param actionRequest
	 * @param actionResponse
	 * @throws PortalException
	 * @throws SystemException
	 * @throws IOException
	 */
	@ProcessAction(name = DistrictMapConstants.ACTION_LOAD_STREET)
	public void loadStreetAction(ActionRequest actionRequest, ActionResponse actionResponse)
			throws PortalException, SystemException, IOException {

		_log.debug("loadStreetAction");

		ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);

		// The "csv" parameter is taken as the UUID of a document-library file entry in the current
		// scope group.
		String csv = ParamUtil.getString(actionRequest, "csv");

		DLFileEntry dlFileEntry = DLFileEntryLocalServiceUtil.fetchDLFileEntryByUuidAndGroupId(csv, themeDisplay.getScopeGroupId());

		if(Validator.isNotNull(dlFileEntry)) {

			// This stream is kept for parsing, while the second stream below is read only to
			// detect the charset, so the parsing stream still starts at byte zero.
			InputStream inputStream = dlFileEntry.getContentStream();

			byte[] buf = new byte[4096];

			InputStream fis  = dlFileEntry.getContentStream();

			UniversalDetector detector = new UniversalDetector(null);

			int nread;

			// Detectamos la codificación del fichero con un segundo stream
			while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
				// Chunks of up to 4096 bytes are fed to the detector until it is sure of the
				// charset or read returns -1 at end of stream.
				detector.handleData(buf, 0, nread);
			}

			// dataEnd lets the detector decide from whatever it has read, even when the file was
			// shorter than it needed.
			detector.dataEnd();

			fis.close();

			// getDetectedCharset returns null when nothing was recognised, and the configured
			// default charset is used in that case.
			String encoding = detector.getDetectedCharset();

			if (encoding != null) {
				_log.debug("Detected encoding = " + encoding);
			} else {
				encoding = DistrictMapConstants.CSV_DEFAULT_ENCODE;
				_log.debug("No encoding detected.");
			}

			// Se reinicia el detector
			detector.reset();

			// Records are split on "\n" only, so each token is one physical line of the file.
			Scanner scanner = new Scanner(inputStream, encoding).useDelimiter("\n");

			String line;
			// count starts at 1 and grows once per line, so the check count > 1 skips the header
			// line.
			int count = 1;

			// Every street that already exists in the scope group is deleted before any line is
			// read. The CSV fully replaces that group's streets, and a file with no usable rows
			// leaves the group with none.
			ServiceContext serviceContext = ServiceContextFactory.getInstance(Street.class.getName(), actionRequest);

			//Borramos todos los street registrados en este grupo
			StreetLocalServiceUtil.removeByGroupId(themeDisplay.getScopeGroupId());

			while(scanner.hasNext()) {
				//Leemos la siguiente línea
				line = scanner.next();
				//A partir de la segunda linea leeremos los datos
				if(count > 1) {
					// At least seven fields are needed: district, street code, street name, street
					// sign, parity, range start and range end.
					String[] arrayData = StringUtil.split(line, DistrictMapConstants.CSV_DELIMITER);
					_log.debug("reading: " + line);
					//Solamente tomaremos el contenido de las líneas que no estén en blanco y tengan los siete campos
					if(Validator.isNotNull(line.trim()) && arrayData.length > 6) {
						//Limpiamos las comillas iniciales y finales en cada campo y dejamos las duplicadas en una sola
						String disMun = arrayData[0].replaceAll("^\"|\"$", "").replaceAll("\"\"", "\"");
						// The cleanup removes one leading and one trailing quote and then turns
						// each doubled quote into one. For example "Calle ""Mayor""" becomes Calle
						// "Mayor".
						String codCalle =	arrayData[1].replaceAll("^\"|\"$", "").replaceAll("\"\"", "\"");
						String nomCalle =	arrayData[2].replaceAll("^\"|\"$", "").replaceAll("\"\"", "\"");
						String sigCalle =	arrayData[3].replaceAll("^\"|\"$", "").replaceAll("\"\"", "\"");
						String paridadTramo =	arrayData[4].replaceAll("^\"|\"$", "").replaceAll("\"\"", "\"");
						String iniTramo =	arrayData[5].replaceAll("^\"|\"$", "").replaceAll("\"\"", "\"");
						String finTramo =	arrayData[6].replaceAll("^\"|\"$", "").replaceAll("\"\"", "\"");
						//Buscamos el distrito y si existe creamos la calle, si no, avisamos
						if(Validator.isNotNull(disMun)) {
							// A street is created only when its district code matches a district
							// in the same scope group. Otherwise the line is logged and skipped.
							District district = DistrictLocalServiceUtil.getDistrictByDisMunAndGroupId(disMun, themeDisplay.getScopeGroupId());
							Street street = new StreetImpl();
							if(Validator.isNotNull(district)) {
								street.setDistrictId(district.getDistrictId());
								street.setDisMun(disMun);
								street.setNomCalle(nomCalle);
								street.setCodCalle(codCalle);
								street.setSigCalle(sigCalle);
								street.setParidadTramo(paridadTramo);
								// A range bound that is not an integer, or a failing add, is
								// logged and only that line is skipped, so the import keeps going.
								try {
									street.setIniTramo(Integer.parseInt(iniTramo));
									street.setFinTramo(Integer.parseInt(finTramo));
									street = StreetLocalServiceUtil.addStreet(street, serviceContext);
								}catch (Exception e) {
									_log.error("Error al a\u00f1adir la calle: " + street, e);
								}
							}else {
								_log.error("Distrito no encontrado: " + disMun);
							}
						}

					}
					else if(Validator.isNotNull(line.trim())) {
						// A non-blank line with fewer than seven fields is logged, and blank lines
						// are dropped without a message.
						_log.error("L\u00ednea incompleta: " + line);
					}
				}
				count++;
			}

			scanner.close();

		}
		else {

			// A UUID with no matching file entry leaves the streets untouched and adds an error
			// key for the view.
			SessionErrors.add(actionRequest, "error-document-not-found");

		}

		String backURL = ParamUtil.getString(actionRequest, "backURL");

		// Without a backURL no redirect is sent, and the portlet renders its default view with any
		// SessionErrors.
		if(Validator.isNotNull(backURL)) {
			_sendRedirect(actionResponse, backURL);
		}

	}

	// Every redirect passes through PortalUtil.escapeRedirect.
	private static void _sendRedirect(ActionResponse actionResponse, String url) throws IOException {
		String redirect = PortalUtil.escapeRedirect(url);

		// When escapeRedirect returns null, nothing is sent and the request goes on to the normal
		// render phase.
		if (redirect != null) {
			actionResponse.sendRedirect(redirect);
		}
	}

	private static Log _log = LogFactoryUtil.getLog(DistrictMapAdminPortlet.class);

	// Injected by OSGi Declarative Services, and used only in render to build the two picker URLs.
	@Reference
	private ItemSelector _itemSelector;

}
