package stubserver;

import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.refuse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's income paths (INCOMEAPI and the bank list): the logged-in user's
 * amounts and records, and the payout account (a bank card saved with an SMS code, or Alipay).
 */
final class IncomeApi {

	private static final String SMS = "income";

	/** A user's income: amounts as stored, the payout type (0 none, 1 bank card, 2 Alipay), accounts, records. */
	static final class Income {
		double balance;
		double warrant;
		double withdraw;
		int type;
		Card mineBank;
		Alipay mineAlipay;
		List<Record> records = new ArrayList<Record>();
	}

	/** The user's one bank card, with its full number. */
	static final class Card {
		String id;
		String accountName;
		String accountNumber;
		String openingBank;
		String idCardNum;
	}

	static final class Alipay {
		String accountName;
		String account;
	}

	/** An income record; date in ms. */
	static final class Record {
		String title;
		double fee;
		String memo;
		long date;
	}

	/** The answer to the path, or null when it is not an income path. */
	static ApiServer.Reply handle(String api, ApiServer.Call call) {
		if ("GET /income/bank/list".equals(api)) {
			return ok(call.store.banks);
		}
		if (!api.contains(" /income/")) {
			return null;
		}
		Store.User user = call.user();
		Income income = user.income;
		switch (api) {
		case "GET /income/main":
			return ok(main(income));
		case "GET /income/history":
			return ok(history(call, income));
		case "POST /income/sms/send":
			call.store.sendCode(SMS, user.phone);
			return ok(null);
		case "POST /income/bankcard/save":
			return ok(saveCard(call, user));
		case "POST /income/bankcard/check":
			return ok(income.mineBank != null);
		case "POST /income/account/type":
			return setType(call, income);
		case "POST /income/alipay/save":
			Alipay alipay = new Alipay();
			alipay.accountName = required(call, "accountName", "请输入支付宝账户名");
			alipay.account = required(call, "account", "请输入支付宝账户");
			income.mineAlipay = alipay;
			return ok(alipay);
		default:
			return null;
		}
	}

	private static String required(ApiServer.Call call, String key, String refusal) {
		String value = call.param(key);
		if (value == null) {
			throw refuse(400, refusal);
		}
		return value;
	}

	/** The overview as IncomeMainVO reads it: addUpIncome sums the records, the card number masked. */
	private static Map<String, Object> main(Income income) {
		double addUp = 0;
		for (Record record : income.records) {
			addUp += record.fee;
		}
		Map<String, Object> vo = new LinkedHashMap<String, Object>();
		vo.put("balance", income.balance);
		vo.put("addUpIncome", addUp);
		vo.put("warrant", income.warrant);
		vo.put("withdraw", income.withdraw);
		vo.put("type", income.type);
		Card card = income.mineBank;
		if (card != null) {
			Card shown = new Card();
			shown.id = card.id;
			shown.accountName = card.accountName;
			String no = card.accountNumber;
			shown.accountNumber = no.substring(0, 4) + "****" + no.substring(no.length() - 4);
			shown.openingBank = card.openingBank;
			shown.idCardNum = card.idCardNum;
			vo.put("mineBank", shown);
		}
		vo.put("mineAlipay", income.mineAlipay);
		return vo;
	}

	/** Page "page" (from 0) of "size" records, newest first. */
	private static List<Record> history(ApiServer.Call call, Income income) {
		int page = call.param("page") == null ? 0 : Integer.parseInt(call.param("page"));
		int size = call.param("size") == null ? 10 : Integer.parseInt(call.param("size"));
		List<Record> records = new ArrayList<Record>(income.records);
		Collections.sort(records, new Comparator<Record>() {
			public int compare(Record a, Record b) {
				return Long.compare(b.date, a.date);
			}
		});
		int from = Math.min(page * size, records.size());
		return records.subList(from, Math.min(from + size, records.size()));
	}

	/** Needs the last code sent to the user's phone, then used up; the one card keeps the user's id. */
	private static Card saveCard(ApiServer.Call call, Store.User user) {
		Card card = new Card();
		card.accountName = call.need("accountName");
		card.accountNumber = call.need("accountNumber");
		card.openingBank = call.need("openingBank");
		card.idCardNum = call.need("idCard");
		if (!call.store.checkCode(SMS, user.phone, call.need("smsCode"))) {
			throw refuse(400, "验证码错误");
		}
		call.store.dropCode(SMS, user.phone);
		card.id = user.id;
		user.income.mineBank = card;
		user.name = card.accountName;
		user.idCardNum = card.idCardNum;
		return card;
	}

	/** Type 1 or 2, only when that account is stored. */
	private static ApiServer.Reply setType(ApiServer.Call call, Income income) {
		String type = call.need("type");
		if ("1".equals(type) && income.mineBank == null) {
			throw refuse(400, "请先绑定银行卡");
		}
		if ("2".equals(type) && income.mineAlipay == null) {
			throw refuse(400, "请先设置支付宝账户");
		}
		if (!"1".equals(type) && !"2".equals(type)) {
			throw refuse(400, "收款方式不正确");
		}
		income.type = Integer.parseInt(type);
		return ok(true);
	}
}
