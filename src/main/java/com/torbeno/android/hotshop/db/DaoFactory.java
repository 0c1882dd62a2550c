/*
 * Builds all seven DAOs once, from a single ConnectionSource of the DataBaseHelper got through
 * OpenHelperManager. It hands the same instances to every caller through a lazily created
 * singleton. All the DAOs share that one connection, so every table they touch lives in the same
 * database. Callers go through getInstance before any getter.
 */
package com.torbeno.android.hotshop.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.hotshop.db.dao.ProductCategoryDao;
import com.torbeno.android.hotshop.db.dao.ProductChildDao;
import com.torbeno.android.hotshop.db.dao.ProductDao;
import com.torbeno.android.hotshop.db.dao.ProductImageDao;
import com.torbeno.android.hotshop.db.dao.ProductSkuDao;
import com.torbeno.android.hotshop.db.dao.ProductSkuMappingDao;
import com.torbeno.android.hotshop.db.dao.ProductTagDao;
import com.torbeno.android.hotshop.domain.vo.OuerFragment;

import java.sql.SQLException;

/**
 * One set of product DAOs for the app, all on the DataBaseHelper that OpenHelperManager keeps.
 */
public class DaoFactory {

	/**
	 * The database version. Raising it makes DataBaseHelper.onUpgrade drop every table.
	 */
	public static final int DB_VERSION = 1;

	private static final String TAG = "DaoFactory";
	private static DaoFactory sInstance;

	private ProductDao mProductDao;
	private ProductSkuDao mProductSkuDao;
	private ProductImageDao mProductImageDao;
	private ProductTagDao mProductTagDao;
	private ProductCategoryDao mProductCategoryDao;
	private ProductSkuMappingDao mProductSkuMappingDao;
	private ProductChildDao<OuerFragment> mOuerFragmentDao;

	private DaoFactory(Context context) {
		// This class never calls releaseHelper, so the helper stays open for as long as the
		// singleton lives.
		ConnectionSource cs = OpenHelperManager.getHelper(context, DataBaseHelper.class)
				.getConnectionSource();
		try {
			mProductDao = new ProductDao(cs);
			mProductSkuDao = new ProductSkuDao(cs);
			mProductImageDao = new ProductImageDao(cs);
			mProductTagDao = new ProductTagDao(cs);
			mProductCategoryDao = new ProductCategoryDao(cs);
			mProductSkuMappingDao = new ProductSkuMappingDao(cs);
			mOuerFragmentDao = new ProductChildDao<OuerFragment>(cs, OuerFragment.class);
		} catch (SQLException e) {
			Log.e(TAG, "create dao error", e);
		}
	}

	/**
	 * synchronized so two threads cannot both build a factory and open the helper twice.
	 */
	public static synchronized DaoFactory getInstance(Context context) {
		if (sInstance == null) {
			// The application context is kept, so the singleton holds no Activity.
			sInstance = new DaoFactory(context.getApplicationContext());
		}
		return sInstance;
	}

	public ProductDao getProductDao() {
		return mProductDao;
	}

	public ProductSkuDao getProductSkuDao() {
		return mProductSkuDao;
	}

	public ProductImageDao getProductImageDao() {
		return mProductImageDao;
	}

	public ProductTagDao getProductTagDao() {
		return mProductTagDao;
	}

	public ProductCategoryDao getProductCategoryDao() {
		return mProductCategoryDao;
	}

	public ProductSkuMappingDao getProductSkuMappingDao() {
		return mProductSkuMappingDao;
	}

	public ProductChildDao<OuerFragment> getOuerFragmentDao() {
		return mOuerFragmentDao;
	}
}
