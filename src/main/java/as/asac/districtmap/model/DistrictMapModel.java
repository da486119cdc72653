package as.asac.districtmap.model;

import java.util.Date;

/**
 * The site, company, user and dates that every district and street keeps.
 */
public interface DistrictMapModel {

	public long getGroupId();

	public void setGroupId(long groupId);

	public long getCompanyId();

	public void setCompanyId(long companyId);

	public long getUserId();

	public void setUserId(long userId);

	public Date getCreateDate();

	public void setCreateDate(Date createDate);

	public Date getModifiedDate();

	public void setModifiedDate(Date modifiedDate);

}
