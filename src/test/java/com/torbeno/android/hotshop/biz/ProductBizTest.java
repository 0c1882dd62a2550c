/*
 * Checks that ProductBiz saves a product with its child rows, replaces those rows when the same
 * server product is saved again, and queries, counts and moves products by user, status and task
 * status. Each test starts from an emptied product table, because setUp calls clearTable.
 * ProductBiz and the DaoFactory both work on the database of the Robolectric application.
 */
package com.torbeno.android.hotshop.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.Gson;
import com.torbeno.android.hotshop.db.DaoFactory;
import com.torbeno.android.hotshop.db.dao.ProductChildDao;
import com.torbeno.android.hotshop.domain.vo.ProductVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductBizTest {

	/**
	 * Lenient JSON that Gson reads into a ProductVO with two skus and one each of image, tag,
	 * fragment and sku mapping; these are the per-product counts that assertChildren expects.
	 */
	private static final String FULL = "{id:'p1',name:'T恤',status:'DRAFT',userId:'u1',category:{id:7,name:'上衣'},"
			+ "skus:[{id:'s1'},{id:'s2'}],imgs:[{path:'/a.jpg'}],tags:[{tag:'夏'}],fragments:[{name:'细节'}],"
			+ "skuMappings:[{specKey:'color',specName:'颜色',mappingValues:['红','蓝']}]}";

	private ProductBiz mBiz;
	private DaoFactory mDaos;

	@Before
	public void setUp() {
		mBiz = new ProductBiz(RuntimeEnvironment.getApplication());
		mDaos = DaoFactory.getInstance(RuntimeEnvironment.getApplication());
		mBiz.clearTable();
	}

	/**
	 * Builds a minimal ProductVO from JSON and saves it. The task argument becomes taskStatus,
	 * which the count and query methods filter on; for example, save("o2", "u1", "ONSALE", 300).
	 */
	private void save(String id, String userId, String status, int task) {
		assertTrue(mBiz.save(new Gson().fromJson(String.format("{id:'%s',userId:'%s',status:'%s',taskStatus:%d}",
				id, userId, status, task), ProductVO.class)));
	}

	private void assertChildren(int expected, int pid) throws Exception {
		ProductChildDao<?>[] daos = { mDaos.getProductSkuDao(), mDaos.getProductImageDao(), mDaos.getProductTagDao(),
				mDaos.getOuerFragmentDao(), mDaos.getProductSkuMappingDao() };
		// perProduct[i] is how many rows FULL gives daos[i]. With expected 1, the sku dao must
		// hold 2 rows for pid and each other dao 1.
		int[] perProduct = { 2, 1, 1, 1, 1 };
		for (int i = 0; i < daos.length; i++) {
			assertEquals(expected * perProduct[i], daos[i].queryForEq("product_id", pid).size());
		}
	}

	@Test
	public void saveStoresChildrenAndSavingAgainReplacesThem() throws Exception {
		ProductVO product = new Gson().fromJson(FULL, ProductVO.class);
		assertTrue(mBiz.save(product));
		ProductVO found = mBiz.findById("p1");
		// save sets the local pid on the object it was given, and that pid must match the row
		// found by the server id "p1". The int overload of findById then looks the product up by
		// that pid.
		assertEquals(product.getPid(), found.getPid());
		assertEquals("上衣", mBiz.findById(found.getPid()).getCategory().getName());
		assertChildren(1, found.getPid());

		// The same server product again takes the stored row, and its children are replaced.
		assertTrue(mBiz.save(new Gson().fromJson(FULL, ProductVO.class)));
		// A single row after the second save shows that the server id matched the stored row
		// rather than adding a new one. The child count staying at 1 shows the old children were
		// removed, not doubled.
		assertEquals(1, mDaos.getProductDao().countOf());
		assertChildren(1, found.getPid());
	}

	@Test
	public void draftsAndPendingUploadsAreCountedPerUser() {
		save("d1", "u1", "DRAFT", 0);
		save("d2", "u1", "DRAFT", 100);
		save("d3", "u2", "DRAFT", 0);
		save("o1", "u1", "ONSALE", 100);
		save("o2", "u1", "ONSALE", 300);
		save("o3", "u1", "ONSALE", 400);
		save("o4", "u1", "ONSALE", 200);
		save("o5", "u2", "ONSALE", 100);
		save("o6", "u2", "ONSALE", 400);
		// Only u1's two DRAFT products are counted here, whatever their task status. Nothing from
		// u2 is counted in any of these four checks.
		assertEquals(2, mBiz.query4Draft("u1").size());
		assertEquals(2, mBiz.count4Draft("u1"));
		assertEquals(3, mBiz.count4preExecuteOline("u1"));
		assertEquals(3, mBiz.query4RunningOrFailure("u1", "ONSALE").size());
	}

	@Test
	public void changeProcessing2UnprocssMovesOnlyRunningTasks() {
		save("a", "u1", "ONSALE", 100);
		save("b", "u1", "ONSALE", 100);
		save("c", "u1", "ONSALE", 400);
		// Returns 2 because both task-100 rows move to 300. The task-400 row stays, as the three
		// status queries below confirm.
		assertEquals(2, mBiz.changeProcessing2Unprocss());
		assertEquals(0, mBiz.query4Status(100, "u1").size());
		assertEquals(2, mBiz.query4Status(300, "u1").size());
		assertEquals(1, mBiz.query4Status(400, "u1").size());
	}
}
