package cn.com.sellato.modem;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.sellato.StandIn;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.utilities.SendEventsUtil;

import org.junit.jupiter.api.Test;

/**
 * SMS by the modem in PDU mode (the event test sends in AT mode) and by the HTTP SMS service.
 */
class SmsTest {

	@Test
	void theModemTakesAUnicodeMessageInPduMode() throws Exception {
		try (StandIn modem = new StandIn("modem.py", "/dev/ttyGSMP")) {
			assertTrue(new ModemAdapter("ttyGSMP", 9600, new String[] { "13800000001" }, "市电异常 ttyUPS0").startSendForPDU());
			assertNotNull(modem.await("sms to 13800000001: 市电异常 ttyUPS0"));
		}
	}

	@Test
	void theServiceTakesMessagesForItsAccountOnly() throws Exception {
		try (StandIn service = new StandIn("smsservice.py", "8866", "demo", "demo123")) {
			SmsInfo info = new SmsInfo();
			info.setService("http://127.0.0.1:8866/sms");
			info.setName("demo");
			info.setPassword("demo123");
			SendEventsUtil sender = new SendEventsUtil();
			assertTrue(sender.smsServiceHandle(info, new String[] { "13800000000", "13800000001" }, "test").contains("<Result>短信提交成功</Result>"));
			assertNotNull(service.await("sms to 13800000001: test"));
			info.setPassword("wrong");
			assertTrue(!sender.smsServiceHandle(info, new String[] { "13800000000" }, "test").contains("短信提交成功"));
		}
	}
}
