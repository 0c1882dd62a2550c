/*
 * Opens the app's SQLite database hotshop.db through ORMLite and defines its schema by creating
 * one table per annotated entity class. The schema version comes from DaoFactory.DB_VERSION. When
 * an installed database has a lower version, onUpgrade drops all eleven tables and calls onCreate.
 * As a result, stored users, messages and product data are discarded rather than migrated.
 */
package com.torbeno.android.hotshop.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torbeno.android.hotshop.domain.vo.CategoryVO;
import com.torbeno.android.hotshop.domain.vo.MessageVO;
import com.torbeno.android.hotshop.domain.vo.OuerFragment;
import com.torbeno.android.hotshop.domain.vo.OuerFragmentImageVO;
import com.torbeno.android.hotshop.domain.vo.ProductImageVO;
import com.torbeno.android.hotshop.domain.vo.ProductSkuMappingVO;
import com.torbeno.android.hotshop.domain.vo.ProductSkuVO;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.domain.vo.STagVO;
import com.torbeno.android.hotshop.domain.vo.TagVO;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.utils.LogUtil;

import java.sql.SQLException;

public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    private final static String TAG = DataBaseHelper.class.getCanonicalName();
    private static final String DB_NAME = "hotshop.db";
    /**
     * Read once when the class loads; raising DaoFactory.DB_VERSION is what makes existing
     * installs run onUpgrade.
     */
    private static int DB_VERSION = DaoFactory.DB_VERSION;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // All creations share one try block, so a failure on one table skips every table after it
        // and is only logged, without the exception detail.
        try {
            LogUtil.e("create user table");
            TableUtils.createTable(connectionSource, UserInfoVO.class);
            LogUtil.e("create message table");
            TableUtils.createTable(connectionSource, MessageVO.class);
            LogUtil.e("create productvo table");
            TableUtils.createTable(connectionSource, ProductVO.class);
            LogUtil.e("create productskuvo table");
            TableUtils.createTable(connectionSource, ProductSkuVO.class);
            LogUtil.e("create productSkuMappingVo table");
            TableUtils.createTable(connectionSource, ProductSkuMappingVO.class);
            LogUtil.e("create imageFile table");
            TableUtils.createTable(connectionSource, ProductImageVO.class);
            LogUtil.e("create productTag table");
            TableUtils.createTable(connectionSource, TagVO.class);
            LogUtil.e("create STag table");
            TableUtils.createTable(connectionSource, STagVO.class);
            LogUtil.e("create category table");
            TableUtils.createTable(connectionSource, CategoryVO.class);

            LogUtil.e("create OuerFragment table");
            TableUtils.createTable(connectionSource, OuerFragment.class);

            LogUtil.e("create OuerFragmentImageVO table");
            TableUtils.createTable(connectionSource, OuerFragmentImageVO.class);

        } catch (SQLException e) {
            LogUtil.e("create database error");
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        try {
            LogUtil.e("drop user table");
            // Passing true to dropTable ignores errors, so a table missing from an older schema
            // does not stop the remaining drops.
            TableUtils.dropTable(connectionSource, UserInfoVO.class, true);
            LogUtil.e("drop mesage table");
            TableUtils.dropTable(connectionSource, MessageVO.class, true);

            LogUtil.e("drop productskuvo table");
            TableUtils.dropTable(connectionSource, ProductSkuVO.class, true);

            LogUtil.e("drop productskuvo table");
            TableUtils.dropTable(connectionSource, ProductSkuMappingVO.class, true);

            LogUtil.e("drop imageFile table");
            TableUtils.dropTable(connectionSource, ProductImageVO.class, true);

            LogUtil.e("drop productTag table");
            TableUtils.dropTable(connectionSource, TagVO.class, true);

            LogUtil.e("drop productvo table");
            TableUtils.dropTable(connectionSource, ProductVO.class, true);

            LogUtil.e("drop STag STagVO");
            TableUtils.dropTable(connectionSource, STagVO.class, true);

            LogUtil.e("drop category table");
            TableUtils.dropTable(connectionSource, CategoryVO.class, true);

            LogUtil.e("drop OuerFragment table");
            TableUtils.dropTable(connectionSource, OuerFragment.class, true);

            LogUtil.e("drop OuerFragment table");
            TableUtils.dropTable(connectionSource, OuerFragmentImageVO.class, true);

            // oldVersion and newVersion are not consulted: every upgrade, whatever its step, does
            // the same full drop and rebuild, and the rebuild's own SQL errors are caught inside
            // onCreate.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            LogUtil.e("update database error");
        }

    }

    @Override
    public void close() {
        // Adds nothing beyond the superclass close.
        super.close();
    }

}
