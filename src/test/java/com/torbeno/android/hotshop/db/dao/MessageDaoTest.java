/*
 * Checks that MessageDao stores messages per user, returns them filtered by user and a set of
 * types, marks one type as read, and counts the unread ones, all in the database of the
 * Robolectric application.
 */
package com.torbeno.android.hotshop.db.dao;

import static org.junit.Assert.assertEquals;


import com.torbeno.android.hotshop.commons.aenum.EMessageStatus;
import com.torbeno.android.hotshop.commons.aenum.EMessageType;
import com.torbeno.android.hotshop.domain.vo.MessageVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest {

	/**
	 * Builds an unread message with the given user, type and insert time.
	 */
	private static MessageVO message(String userId, EMessageType type, long time) {
		MessageVO msg = new MessageVO();
		msg.setUserId(userId);
		msg.setType(type);
		msg.setInsertTime(time);
		msg.setStatus(EMessageStatus.MESSAGE_STATUS_UNREAD);
		return msg;
	}

	@Test
	public void messagesAreReadBackPerUserAndType() {
		MessageDao dao = new MessageDao(RuntimeEnvironment.getApplication());
		// The push receiver adds one MessageVO again for each user.
		MessageVO shared = message("u1", EMessageType.MESSAGE_TYPE_OPERATION, 1);
		dao.addMessage(shared);
		// The same object is added again with only its user changed. u2 must then get its own row
		// while u1's row stays.
		shared.setUserId("u2");
		dao.addMessage(shared);
		dao.addMessage(message("u1", EMessageType.MESSAGE_TYPE_SYSTEM_ORDER, 2));
		dao.addMessage(message("u1", EMessageType.MESSAGE_TYPE_ORDER_REFUND, 3));

		List<MessageVO> mine = dao.getMessagesByType("u1", EMessageType.MESSAGE_TYPE_OPERATION,
				EMessageType.MESSAGE_TYPE_SYSTEM_ORDER);
		// The ORDER_REFUND message is left out because its type was not asked for, so two of u1's
		// three messages remain.
		assertEquals(2, mine.size());
		// The SYSTEM_ORDER message, inserted at time 2, comes before the OPERATION message
		// inserted at time 1.
		assertEquals(EMessageType.MESSAGE_TYPE_SYSTEM_ORDER, mine.get(0).getType());
		assertEquals(1, dao.getMessagesByType("u2", EMessageType.MESSAGE_TYPE_OPERATION,
				EMessageType.MESSAGE_TYPE_SYSTEM_ORDER).size());

		dao.setMsgsAsRead("u1", EMessageType.MESSAGE_TYPE_SYSTEM_ORDER);
		// After SYSTEM_ORDER is marked read, only u1's OPERATION message is still unread, so the
		// count is 1.
		assertEquals(1, dao.getUnreadMessageCount("u1", EMessageType.MESSAGE_TYPE_OPERATION,
				EMessageType.MESSAGE_TYPE_SYSTEM_ORDER));
	}
}
