/*
 * Holds string constants naming the local SQLite tables and their columns, one static nested class
 * per table, so queries refer to names rather than literals. Every class implements Android's
 * BaseColumns, directly or through FileColumn, and so also carries the standard _id and _count
 * names. Image tables extend ImageFileColumn, which extends FileColumn, so they inherit path,
 * size, image URL and image id columns and add only their table name and links.
 */
package com.torbeno.android.hotshop.db;

import android.provider.BaseColumns;

public class ColumnHelper {

    /**
     * tbl_product表
     */
    public static class ProductColumn implements BaseColumns {
        /**
         * Several keys differ from their column text, such as CREATE_DT for create_time, UID for
         * user_id and CATEGORY for category_id, so queries must use the constants, not the key
         * names.
         */
        public static final String TABLE_NAME = "tbl_product";
        public static final String PRODUCT_ID = "product_id";
        public static final String NAME = "name";
        public static final String IMAGE_URL = "image_url";
        public static final String DESCRIPTION = "description";
        public static final String CREATE_DT = "create_time";
        public static final String TASK_STATUS = "task_status";
        public static final String TASK_STATUS_MSG = "task_status_msg";
        public static final String UID = "user_id";
        public static final String UPDATE_DT = "update_time";
        /**
         * The status column has a leading underscore, and ProductImageColumn uses the same text
         * for its own status column.
         */
        public static final String STATUS = "_status";
        public static final String ARCHIVE = "archive";
        public static final String PRICE = "price";
        public static final String CATEGORY = "category_id";
        public static final String ONSALE_AT = "onsale_at";
        public static final String INSTOCK_AT = "instock_at";
        public static final String FORSALE_AT = "forsale_at";
        public static final String AMOUNT = "amount";
        public static final String SALES = "sales";
        /**
         * Same column text as the inherited IMAGE_ID of the image tables.
         */
        public static final String IMGID = "image_id";
        public static final String SHOP_ID = "shop_id";
        public static final String RECOMMEND = "recommend";
        public static final String URL = "url";
        /**
         * These columns are camelCase, unlike the snake_case ones above, and must be matched
         * exactly.
         */
        public static final String ISDISTRIBUTION = "isDistribution";

        public static final String ISDELAY = "isDelay";
        public static final String DELAYAT = "delayAt";

        public static final String SOURCE_SHOP_ID = "sourceShopId";
        public static final String SOURCE_PRODUCT_ID = "sourceProductId";
    }

    /**
     * Links each image to a product through product_id and inherits _path, _size, image_url and
     * image_id.
     */
    public static class ProductImageColumn extends ImageFileColumn {
        public static final String TABLE_NAME = "tbl_product_image";
        public static final String PRODUCT_ID = "product_id";
        public static final String STATUS = "_status";
    }

    public static class ProductCategoryColumn implements BaseColumns {
        public static final String TABLE_NAME = "tbl_product_category";
        /**
         * ID is a plain id column, separate from the _id inherited from BaseColumns.
         */
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String PRODUCT_COUNT = "productCount";

    }

    public static class OuerFragmentColumn implements BaseColumns {
        public static final String TABLE_NAME = "tbl_ouer_fragment";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String DESCRIPTION = "description";
        public static final String PRODUCT_ID = "product_id";
        public static final String SHOWMODEL = "showModel";

    }

    /**
     * Only a table name is added; the fragment image table gets its columns from ImageFileColumn
     * and declares no product link here.
     */
    public static class FragmentImageColumn extends ImageFileColumn {
        public static final String TABLE_NAME = "tbl_fragment_image";

    }

    public static class ProductSKUColumn implements BaseColumns {
        public static final String TABLE_NAME = "tbl_product_sku";
        public static final String PRODUCT_ID = "product_id";
        public static final String SKU_ID = "sku_id";
        /**
         * PRICES names the singular price column.
         */
        public static final String PRICES = "price";
        public static final String AMOUNT = "amount";
        /**
         * spec plus spec1 to spec5 give six specification columns per SKU row.
         */
        public static final String SPEC = "spec";
        public static final String SPEC1 = "spec1";
        public static final String SPEC2 = "spec2";
        public static final String SPEC3 = "spec3";
        public static final String SPEC4 = "spec4";
        public static final String SPEC5 = "spec5";
    }

    public static class ProductSKUMappingColumn implements BaseColumns {
        public final static String TABLE_NAME = "tbl_product_sku_mapping";
        public final static String ID = "id";
        public static final String PRODUCT_ID = "product_id";
        public static final String SPEC_KEY = "spec_key";
        public static final String SPEC_NAME = "spec_name";
        /**
         * All mapping values of one spec are kept together in this single string column.
         */
        public final static String MAPPING_VALUES_STRING = "mapping_values_string";
    }

    /**
     * tbl_product_tag表
     */
    public static class ProductTagColumn implements BaseColumns {
        public static final String TABLE_NAME = "tbl_product_tag";
        public static final String PRODUCT_ID = "product_id";
        public static final String ID = "id";
        public static final String TAG = "tag";

    }

    /**
     * tbl_tags表
     */
    public static class TagColumn implements BaseColumns {
        public static final String TABLE_NAME = "tbl_tags";
        public static final String ID = "id";
        public static final String TAG = "tag";

    }

    /**
     * 本地文件存储字段
     */
    public static class FileColumn implements BaseColumns {
        /**
         * The base class for local file tables supplies underscore-prefixed names for the stored
         * path and size.
         */
        public static final String PATH = "_path";
        public static final String SIZE = "_size";

    }

    public static class ImageFileColumn extends FileColumn {
        public static final String IMAGE_URL = "image_url";
        public static final String IMAGE_ID = "image_id";

    }

}
