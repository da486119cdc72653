/*
 * Stands in for Liferay Portal: no portal runs here.
 */
package host;

import com.liferay.portal.kernel.bean.BeanLocator;
import com.liferay.portal.kernel.bean.PortalBeanLocatorUtil;
import com.liferay.portal.kernel.dao.orm.Criterion;
import com.liferay.portal.kernel.dao.orm.DynamicQuery;
import com.liferay.portal.kernel.dao.orm.DynamicQueryFactory;
import com.liferay.portal.kernel.dao.orm.DynamicQueryFactoryUtil;
import com.liferay.portal.kernel.dao.orm.Order;
import com.liferay.portal.kernel.dao.orm.OrderFactory;
import com.liferay.portal.kernel.dao.orm.OrderFactoryUtil;
import com.liferay.portal.kernel.dao.orm.Projection;
import com.liferay.portal.kernel.dao.orm.ProjectionFactory;
import com.liferay.portal.kernel.dao.orm.ProjectionFactoryUtil;
import com.liferay.portal.kernel.dao.orm.QueryUtil;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactory;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactoryUtil;
import com.liferay.portal.kernel.dao.orm.Session;
import com.liferay.portal.kernel.dao.orm.SessionFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.cfg.Configuration;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.RowCountProjection;

/**
 * The portal's ORM: its query, restriction, order, projection and session factories, handed on
 * to Hibernate's Criteria API over an in-memory H2 database made from the module's
 * META-INF/module-hbm.xml. The session factory is the bean "liferaySessionFactory"; a session
 * is one transaction, committed when it is closed.
 */
public class Orm {

	public static void start(String database) {
		_hibernateLogger.setLevel(Level.SEVERE);

		// The data lives in an in-memory H2 database, not the portal's configured one, and
		// Hibernate creates its schema from module-hbm.xml on each start.
		org.hibernate.SessionFactory sessionFactory = new Configuration().setProperty(
			"hibernate.connection.url", "jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1"
		).setProperty(
			"hibernate.dialect", "org.hibernate.dialect.H2Dialect"
		).setProperty(
			"hibernate.hbm2ddl.auto", "create"
		).addResource(
			"META-INF/module-hbm.xml"
		).buildSessionFactory();

		SessionFactory liferaySessionFactory = Forward.as(
			SessionFactory.class,
			new Object() {

				public org.hibernate.Session openSession() {
					org.hibernate.Session session = sessionFactory.openSession();

					// Each session is its own transaction, committed when it is closed. In
					// Liferay, commits are left to the surrounding transaction instead.
					session.beginTransaction();

					return session;
				}

				public void closeSession(org.hibernate.Session session) {
					session.getTransaction().commit();
					session.close();
				}

			});

		PortalBeanLocatorUtil.setBeanLocator(
			Forward.as(
				BeanLocator.class,
				new Object() {

					public ClassLoader getClassLoader() {
						return Orm.class.getClassLoader();
					}

					public Object locate(String name) {
						return name.equals("liferaySessionFactory") ? liferaySessionFactory : null;
					}

				}));

		new DynamicQueryFactoryUtil().setDynamicQueryFactory(
			Forward.as(
				DynamicQueryFactory.class,
				new Object() {

					// The class loader is ignored here.
					public DynamicQuery forClass(Class<?> clazz, ClassLoader classLoader) {
						return new HibernateDynamicQuery(clazz);
					}

				}));
		new RestrictionsFactoryUtil().setRestrictionsFactory(
			Forward.as(RestrictionsFactory.class, Restrictions.class));
		new OrderFactoryUtil().setOrderFactory(
			Forward.as(OrderFactory.class, org.hibernate.criterion.Order.class));
		new ProjectionFactoryUtil().setProjectionFactory(
			Forward.as(ProjectionFactory.class, Projections.class));
	}

	private static final Logger _hibernateLogger = Logger.getLogger("org.hibernate");

	private static class HibernateDynamicQuery implements DynamicQuery {

		@Override
		public DynamicQuery add(Criterion criterion) {
			_criteria.add((org.hibernate.criterion.Criterion)Forward.unwrap(criterion));

			return this;
		}

		@Override
		public DynamicQuery addOrder(Order order) {
			_orders.add((org.hibernate.criterion.Order)Forward.unwrap(order));

			return this;
		}

		@Override
		public void compile(Session session) {
			_session = (org.hibernate.Session)Forward.unwrap(session);
		}

		@Override
		public List list() {
			return list(true);
		}

		/**
		 * A row count leaves the orders out, which the database would refuse beside it.
		 */
		@Override
		public List list(boolean unmodifiable) {
			DetachedCriteria detachedCriteria = DetachedCriteria.forClass(_clazz);

			_criteria.forEach(detachedCriteria::add);

			if (_projection != null) {
				detachedCriteria.setProjection(_projection);
			}

			if (!(_projection instanceof RowCountProjection)) {
				_orders.forEach(detachedCriteria::addOrder);
			}

			Criteria criteria = detachedCriteria.getExecutableCriteria(_session);

			if (_start != QueryUtil.ALL_POS) {
				criteria.setFirstResult(_start);
				criteria.setMaxResults(_end - _start);
			}

			return criteria.list();
		}

		@Override
		public void setLimit(int start, int end) {
			_start = start;
			_end = end;
		}

		@Override
		public DynamicQuery setProjection(Projection projection) {
			return setProjection(projection, true);
		}

		@Override
		public DynamicQuery setProjection(Projection projection, boolean useColumnAlias) {
			_projection = (org.hibernate.criterion.Projection)Forward.unwrap(projection);

			return this;
		}

		private HibernateDynamicQuery(Class<?> clazz) {
			_clazz = clazz;
		}

		private final Class<?> _clazz;
		private final List<org.hibernate.criterion.Criterion> _criteria = new ArrayList<>();
		private int _end = QueryUtil.ALL_POS;
		private final List<org.hibernate.criterion.Order> _orders = new ArrayList<>();
		private org.hibernate.criterion.Projection _projection;
		private org.hibernate.Session _session;
		private int _start = QueryUtil.ALL_POS;

	}

}
