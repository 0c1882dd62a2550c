package com.torbeno.android.hotshop.db.dao;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * An ORMLite DAO of one table, with emtpyTable() (sic), which ProductBiz.clearTable calls.
 */
public class BaseDao<T, ID> extends BaseDaoImpl<T, ID> {

	public BaseDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Deletes every row of the table; a failure is only logged.
	 */
	public void emtpyTable() {
		try {
			TableUtils.clearTable(getConnectionSource(), getDataClass());
		} catch (SQLException e) {
			Log.e(getClass().getSimpleName(), "emtpyTable error", e);
		}
	}
}
