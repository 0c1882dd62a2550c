/*
 * Passes each call straight to the OuerFragment DAO that DaoFactory keeps, with no checks of its
 * own. SQLException reaches the caller from every method but emtpyTable, which BaseDao only logs.
 */
package com.torbeno.android.hotshop.biz;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.torbeno.android.hotshop.db.DaoFactory;
import com.torbeno.android.hotshop.db.dao.ProductChildDao;
import com.torbeno.android.hotshop.domain.vo.OuerFragment;

import java.sql.SQLException;
import java.util.List;

/**
 * Stores the description sections of the local products for ProductBiz.
 */
public class OuerFragmentBiz extends BaseBiz<OuerFragment> {

	private final ProductChildDao<OuerFragment> mFragmentDao;

	public OuerFragmentBiz(Context ctx) {
		// DaoFactory leaves this DAO null if building it failed; the calls below then throw
		// NullPointerException.
		this.mFragmentDao = DaoFactory.getInstance(ctx).getOuerFragmentDao();
	}

	public Dao.CreateOrUpdateStatus createOrUpdate(OuerFragment fragment) throws SQLException {
		return this.mFragmentDao.createOrUpdate(fragment);
	}

	/**
	 * Returns the count of sections removed; 0 when the product had none.
	 */
	public int deleteByProductId(int pid) throws SQLException {
		return this.mFragmentDao.deleteByProductId(pid);
	}

	public void emtpyTable() {
		this.mFragmentDao.emtpyTable();
	}

	public List<OuerFragment> queryByProductId(int pid) throws SQLException {
		return this.mFragmentDao.queryByProductId(pid);
	}
}
