/*
 * Static entry points for street stretches, built like DistrictLocalServiceUtil. Writes and key
 * lookups go straight to DistrictMapPersistenceUtil. Searches start from a fresh query over
 * StreetImpl limited to one site, and extra restrictions are added before the query runs. Results
 * come back as Street objects, except in the name search, whose projection turns them into plain
 * strings.
 */
package as.asac.districtmap.service;

import as.asac.districtmap.model.Street;
import as.asac.districtmap.model.impl.StreetImpl;
import as.asac.districtmap.service.persistence.DistrictMapPersistenceUtil;

import com.liferay.portal.kernel.dao.orm.DynamicQuery;
import com.liferay.portal.kernel.dao.orm.DynamicQueryFactoryUtil;
import com.liferay.portal.kernel.dao.orm.OrderFactoryUtil;
import com.liferay.portal.kernel.dao.orm.ProjectionFactoryUtil;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactoryUtil;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.util.OrderByComparator;

import java.util.List;

/**
 * The street stretches of a site.
 */
public class StreetLocalServiceUtil {

	public static Street addStreet(Street street, ServiceContext serviceContext) {
		return DistrictMapPersistenceUtil.add(street, serviceContext);
	}

	public static Street updateStreet(Street street, ServiceContext serviceContext) {
		return DistrictMapPersistenceUtil.update(street, serviceContext);
	}

	public static Street deleteStreet(long streetId) {
		return DistrictMapPersistenceUtil.delete(StreetImpl.class, streetId);
	}

	public static Street fetchStreet(long streetId) {
		return DistrictMapPersistenceUtil.fetch(StreetImpl.class, streetId);
	}

	/**
	 * Deletes every street of the site.
	 */
	public static void removeByGroupId(long groupId) {
		// Loads every stretch of the site first and then deletes them one at a time by id; each
		// delete opens its own session and reloads the row before removing it.
		List<Street> streets = dynamicQuery(_dynamicQueryByGroupId(groupId));

		for (Street street : streets) {
			deleteStreet(street.getStreetId());
		}
	}

	/**
	 * @return the site's stretches of that street whose iniTramo..finTramo holds the number
	 */
	public static List<Street> getStreetsByNomCalleAndTramoAndGroupId(
		String nomCalle, int number, long groupId) {

		DynamicQuery dynamicQuery = _dynamicQueryByGroupId(groupId);

		dynamicQuery.add(RestrictionsFactoryUtil.eq("nomCalle", nomCalle));
		// Both bounds are inclusive: a stretch from 1 to 49 matches numbers 1 through 49 but not
		// 50. Parity is not checked, so a number can match stretches on either side of the street.
		dynamicQuery.add(RestrictionsFactoryUtil.le("iniTramo", number));
		dynamicQuery.add(RestrictionsFactoryUtil.ge("finTramo", number));

		return dynamicQuery(dynamicQuery);
	}

	/**
	 * @return the site's distinct street names that contain the text, ignoring case
	 */
	public static List<String> getStreetsSearch(String text, long groupId) {
		DynamicQuery dynamicQuery = _dynamicQueryByGroupId(groupId);

		// Wraps the text in % so it may appear anywhere in the name. ilike makes the match ignore
		// case, and an empty text matches every non-null name.
		dynamicQuery.add(RestrictionsFactoryUtil.ilike("nomCalle", "%" + text + "%"));
		// The distinct projection turns each row into one nomCalle string, so a street split into
		// several stretches is listed once.
		dynamicQuery.setProjection(
			ProjectionFactoryUtil.distinct(ProjectionFactoryUtil.property("nomCalle")));
		dynamicQuery.addOrder(OrderFactoryUtil.asc("nomCalle"));

		return dynamicQuery(dynamicQuery);
	}

	public static List<Street> getStreetsByDistrictIdAndGroupId(
		long districtId, long groupId, int start, int end,
		OrderByComparator<Street> orderByComparator) {

		// Pages the stretches of one district within the site; both restrictions must hold.
		return DistrictMapPersistenceUtil.dynamicQuery(
			_dynamicQueryByDistrictIdAndGroupId(districtId, groupId), start, end,
			orderByComparator);
	}

	public static int countStreetsByDistrictIdAndGroupId(long districtId, long groupId) {
		return (int)dynamicQueryCount(_dynamicQueryByDistrictIdAndGroupId(districtId, groupId));
	}

	public static List<Street> getStreetsByGroupId(
		long groupId, int start, int end, OrderByComparator<Street> orderByComparator) {

		return DistrictMapPersistenceUtil.dynamicQuery(
			_dynamicQueryByGroupId(groupId), start, end, orderByComparator);
	}

	public static int countStreetsByGroupId(long groupId) {
		return (int)dynamicQueryCount(_dynamicQueryByGroupId(groupId));
	}

	public static DynamicQuery dynamicQuery() {
		// Each call gives a new query with no restrictions; the helpers below add the site
		// restriction to it.
		return DynamicQueryFactoryUtil.forClass(StreetImpl.class, StreetImpl.class.getClassLoader());
	}

	public static <T> List<T> dynamicQuery(DynamicQuery dynamicQuery) {
		return DistrictMapPersistenceUtil.dynamicQuery(dynamicQuery);
	}

	public static long dynamicQueryCount(DynamicQuery dynamicQuery) {
		return DistrictMapPersistenceUtil.dynamicQueryCount(dynamicQuery);
	}

	private static DynamicQuery _dynamicQueryByDistrictIdAndGroupId(long districtId, long groupId) {
		// Adds the district restriction on top of the site restriction, so a districtId that
		// belongs to another site matches nothing.
		return _dynamicQueryByGroupId(groupId).add(RestrictionsFactoryUtil.eq("districtId", districtId));
	}

	private static DynamicQuery _dynamicQueryByGroupId(long groupId) {
		return dynamicQuery().add(RestrictionsFactoryUtil.eq("groupId", groupId));
	}

}
