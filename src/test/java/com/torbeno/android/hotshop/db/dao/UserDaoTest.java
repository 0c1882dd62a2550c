/*
 * Checks that UserDao writes the Baidu push ids and the user tag only to the user whose id is
 * passed in, leaving the other stored user's fields null.
 */
package com.torbeno.android.hotshop.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.torbeno.android.hotshop.domain.vo.UserInfoVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

	private static UserInfoVO user(String id, String phone) {
		// Only id, phone, the password "pwd" and a true flag are set; every other constructor
		// argument is null, so the push fields start out null.
		return new UserInfoVO(id, phone, null, null, "pwd", true, null, null, null, null, null, null, null, null);
	}

	@Test
	public void pushIdsAndTagChangeOnlyTheirUser() {
		UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
		dao.addUser(user("1", "13800000001"));
		dao.addUser(user("2", "13800000002"));
		dao.addBaiduId("1", "bu", "bc");
		dao.addUserTag("1", "1");

		UserInfoVO first = dao.getUser("1");
		assertEquals("13800000001", first.getPhone());
		assertEquals("bu", first.getBaiduUserId());
		assertEquals("bc", first.getBaiduChannelId());
		assertEquals("1", first.getUserTag());
		UserInfoVO second = dao.getUser("2");
		assertEquals("13800000002", second.getPhone());
		// User "2" was never passed to addBaiduId or addUserTag, so its push id and tag stay null.
		assertNull(second.getBaiduUserId());
		assertNull(second.getUserTag());
	}
}
