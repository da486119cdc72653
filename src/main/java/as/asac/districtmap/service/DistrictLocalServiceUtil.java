/*
 * Static entry points for districts. Writes, fetches and deletes pass straight to
 * DistrictMapPersistenceUtil. Lookups build a dynamic query over DistrictImpl, restrict it to one
 * site and run it through the same helper. Every query is built fresh on each call, because paging
 * and counting change the query they receive.
 */
package as.asac.districtmap.service;

import as.asac.districtmap.model.District;
import as.asac.districtmap.model.impl.DistrictImpl;
import as.asac.districtmap.service.persistence.DistrictMapPersistenceUtil;

import com.liferay.portal.kernel.dao.orm.DynamicQuery;
import com.liferay.portal.kernel.dao.orm.DynamicQueryFactoryUtil;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactoryUtil;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.util.OrderByComparator;

import java.util.List;

/**
 * The districts of a site.
 */
public class DistrictLocalServiceUtil {

	public static District addDistrict(District district, ServiceContext serviceContext) {
		return DistrictMapPersistenceUtil.add(district, serviceContext);
	}

	public static District updateDistrict(District district, ServiceContext serviceContext) {
		return DistrictMapPersistenceUtil.update(district, serviceContext);
	}

	public static District deleteDistrict(long districtId) {
		return DistrictMapPersistenceUtil.delete(DistrictImpl.class, districtId);
	}

	public static District fetchDistrict(long districtId) {
		return DistrictMapPersistenceUtil.fetch(DistrictImpl.class, districtId);
	}

	/**
	 * @return the site's district with that code, or null when it has none
	 */
	public static District getDistrictByDisMunAndGroupId(String disMun, long groupId) {
		DynamicQuery dynamicQuery = _dynamicQueryByGroupId(groupId);

		dynamicQuery.add(RestrictionsFactoryUtil.eq("disMun", disMun));

		List<District> districts = dynamicQuery(dynamicQuery);

		// No order is set, so when several districts of the site share a code, the one returned is
		// whichever the database lists first.
		return districts.isEmpty() ? null : districts.get(0);
	}

	public static List<District> getDistrictsByGroupId(
		long groupId, int start, int end, OrderByComparator<District> orderByComparator) {

		// start and end are positions with end exclusive: 0 and 20 give the first twenty
		// districts.
		return DistrictMapPersistenceUtil.dynamicQuery(
			_dynamicQueryByGroupId(groupId), start, end, orderByComparator);
	}

	public static int countDistrictsByGroupId(long groupId) {
		// The row count comes back as a long and is narrowed to int.
		return (int)dynamicQueryCount(_dynamicQueryByGroupId(groupId));
	}

	public static DynamicQuery dynamicQuery() {
		// Targets DistrictImpl, so the mapped class is found through this module's class loader.
		return DynamicQueryFactoryUtil.forClass(DistrictImpl.class, DistrictImpl.class.getClassLoader());
	}

	public static <T> List<T> dynamicQuery(DynamicQuery dynamicQuery) {
		return DistrictMapPersistenceUtil.dynamicQuery(dynamicQuery);
	}

	public static long dynamicQueryCount(DynamicQuery dynamicQuery) {
		return DistrictMapPersistenceUtil.dynamicQueryCount(dynamicQuery);
	}

	private static DynamicQuery _dynamicQueryByGroupId(long groupId) {
		return dynamicQuery().add(RestrictionsFactoryUtil.eq("groupId", groupId));
	}

}
