/*
 * Runs every read and write of districts and streets in a short-lived ORM session. _run looks up
 * the portal's session factory, opens a session, applies one piece of work and closes the session
 * even when the work throws. add and update stamp the shared site, user and date columns from the
 * ServiceContext before they store the model. The query helpers compile a dynamic query against
 * the open session and then list it.
 */
package as.asac.districtmap.service.persistence;

import as.asac.districtmap.model.DistrictMapModel;

import com.liferay.portal.kernel.bean.PortalBeanLocatorUtil;
import com.liferay.portal.kernel.dao.orm.DynamicQuery;
import com.liferay.portal.kernel.dao.orm.OrderFactoryUtil;
import com.liferay.portal.kernel.dao.orm.ProjectionFactoryUtil;
import com.liferay.portal.kernel.dao.orm.Session;
import com.liferay.portal.kernel.dao.orm.SessionFactory;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.util.OrderByComparator;

import java.util.Date;
import java.util.List;
import java.util.function.Function;

/**
 * Stores districts and streets through the portal's ORM session factory; the mapping is in
 * META-INF/module-hbm.xml.
 */
public class DistrictMapPersistenceUtil {

	public static <T extends DistrictMapModel> T add(T model, ServiceContext serviceContext) {
		Date now = new Date();

		// The site comes from the context's scope group, so the caller chooses the site by setting
		// that group before adding.
		model.setGroupId(serviceContext.getScopeGroupId());
		model.setCompanyId(serviceContext.getCompanyId());
		model.setUserId(serviceContext.getUserId());
		// When the context carries no dates, both fall back to the same now, so a new row starts
		// with equal create and modified dates.
		model.setCreateDate(serviceContext.getCreateDate(now));
		model.setModifiedDate(serviceContext.getModifiedDate(now));

		return _run(session -> {
			session.save(model);

			return model;
		});
	}

	@SuppressWarnings("unchecked")
	public static <T extends DistrictMapModel> T update(T model, ServiceContext serviceContext) {
		// Only the modified date is refreshed; site, company, user and create date keep whatever
		// the passed model holds.
		model.setModifiedDate(serviceContext.getModifiedDate(new Date()));

		// merge returns the managed instance, which can be a different object from the argument.
		return _run(session -> (T)session.merge(model));
	}

	public static <T> T fetch(Class<? extends T> modelClass, long primaryKey) {
		return _run(session -> modelClass.cast(session.get(modelClass, primaryKey)));
	}

	public static <T> T delete(Class<? extends T> modelClass, long primaryKey) {
		return _run(session -> {
			T model = modelClass.cast(session.get(modelClass, primaryKey));

			if (model != null) {
				session.delete(model);
			}

			// Returns the removed model, or null when no row had that key.
			return model;
		});
	}

	public static <T> List<T> dynamicQuery(DynamicQuery dynamicQuery) {
		return _run(session -> {
			// The query is bound to this session before it is listed, so it only runs while the
			// session is open.
			dynamicQuery.compile(session);

			return dynamicQuery.list();
		});
	}

	public static <T> List<T> dynamicQuery(
		DynamicQuery dynamicQuery, int start, int end, OrderByComparator<T> orderByComparator) {

		// end is exclusive: start 1 and end 3 return the rows at positions 1 and 2 of the ordered
		// result.
		dynamicQuery.setLimit(start, end);

		OrderFactoryUtil.addOrderByComparator(dynamicQuery, orderByComparator);

		return dynamicQuery(dynamicQuery);
	}

	public static long dynamicQueryCount(DynamicQuery dynamicQuery) {
		// Replaces any projection on the query with a row count, so the same query can no longer
		// be listed as models afterwards.
		dynamicQuery.setProjection(ProjectionFactoryUtil.rowCount());

		List<Long> results = dynamicQuery(dynamicQuery);

		return results.get(0);
	}

	private static <R> R _run(Function<Session, R> work) {
		SessionFactory sessionFactory = (SessionFactory)PortalBeanLocatorUtil.locate(
			"liferaySessionFactory");

		Session session = sessionFactory.openSession();

		try {
			return work.apply(session);
		}
		finally {
			sessionFactory.closeSession(session);
		}
	}

}
