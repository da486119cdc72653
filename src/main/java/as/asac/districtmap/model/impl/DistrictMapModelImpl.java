/*
 * Supplies the columns and Liferay model behaviour that districts and streets share. Each subclass
 * names its own key field through getPrimaryKey and setPrimaryKey, and this base builds the boxed
 * key, the ordering and the copies on top of them. Copies go through Java serialization, so a
 * clone carries every serializable field of both the subclass and the base. Entity and finder
 * caching are switched off for both models.
 */
package as.asac.districtmap.model.impl;

import as.asac.districtmap.model.DistrictMapModel;

import com.liferay.portal.kernel.model.impl.BaseModelImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * The part that districts and streets share: the site, company, user and dates, and what a
 * Liferay model must answer. The Hibernate mapping is in META-INF/module-hbm.xml.
 */
public abstract class DistrictMapModelImpl<T> extends BaseModelImpl<T> implements DistrictMapModel {

	public abstract long getPrimaryKey();

	public abstract void setPrimaryKey(long primaryKey);

	@Override
	public Serializable getPrimaryKeyObj() {
		return getPrimaryKey();
	}

	@Override
	public void setPrimaryKeyObj(Serializable primaryKeyObj) {
		// The cast and the unboxing throw ClassCastException for a key that is not a Long and
		// NullPointerException for null.
		setPrimaryKey((Long)primaryKeyObj);
	}

	@Override
	public int compareTo(T model) {
		// Orders by primary key ascending: keys 3 and 7 give a negative result. The argument must
		// be one of these models, or the cast throws.
		return Long.compare(getPrimaryKey(), ((DistrictMapModelImpl<?>)model).getPrimaryKey());
	}

	@Override
	public Object clone() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(this);
			// The object stream buffers its output, so it is closed here to flush every byte into
			// the array before it is read back; the try-with-resources close would only run after
			// the return.
			out.close();

			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		}
		catch (IOException | ClassNotFoundException exception) {
			// Any serialization failure surfaces as an unchecked exception that wraps the cause.
			throw new IllegalStateException(exception);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public T cloneWithOriginalValues() {
		// Returns a copy of the current field values, because this class keeps no separate
		// original values.
		return (T)clone();
	}

	@Override
	public String getModelClassName() {
		return getModelClass().getName();
	}

	@Override
	public boolean isEntityCacheEnabled() {
		return false;
	}

	@Override
	public boolean isFinderCacheEnabled() {
		return false;
	}

	@Override
	public long getGroupId() {
		return _groupId;
	}

	@Override
	public void setGroupId(long groupId) {
		_groupId = groupId;
	}

	@Override
	public long getCompanyId() {
		return _companyId;
	}

	@Override
	public void setCompanyId(long companyId) {
		_companyId = companyId;
	}

	@Override
	public long getUserId() {
		return _userId;
	}

	@Override
	public void setUserId(long userId) {
		_userId = userId;
	}

	@Override
	public Date getCreateDate() {
		return _createDate;
	}

	@Override
	public void setCreateDate(Date createDate) {
		_createDate = createDate;
	}

	@Override
	public Date getModifiedDate() {
		return _modifiedDate;
	}

	@Override
	public void setModifiedDate(Date modifiedDate) {
		_modifiedDate = modifiedDate;
	}

	private long _groupId;
	private long _companyId;
	private long _userId;
	private Date _createDate;
	private Date _modifiedDate;

}
