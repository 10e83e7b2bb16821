package cn.com.sellato.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.sellato.KeepSettings;
import cn.com.sellato.StandIn;
import cn.com.sellato.data.TestDatabase;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailSelection;
import cn.com.sellato.data.bean.MobileSelection;
import cn.com.sellato.data.dao.ConfigDao;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.monitorconstants.MyConstants;
import cn.com.sellato.rmiclass.SystemService;
import cn.com.sellato.utilities.PropertiesUtils;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * A UPS event as the processors raise it, with every action of EVENT_CONFIG on.
 */
@ExtendWith(KeepSettings.class)
class EventsHandlerTest {

	@RegisterExtension
	static GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.SMTP);

	@Test
	void anEventIsRecordedAndToldOnceUntilRemoved() throws Exception {
		TestDatabase.fresh();
		// ttyGSMT names the device /dev/ttyGSMT that modem.py opens below.
		PropertiesUtils.updateProperty("SmsInfo.comPort", "ttyGSMT");
		PropertiesUtils.updateProperty("SmsInfo.bit", "9600");
		PropertiesUtils.updateProperty("SmsInfo.mobileNums", "13800000000");
		ConfigDao.updateValue("EmailInfo.smtp", "127.0.0.1");
		// The port comes from the same ServerSetupTest.SMTP as the registered GreenMail server, so
		// the two match.
		ConfigDao.updateValue("EmailInfo.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
		ConfigDao.updateValue("EmailInfo.account", "ups");
		ConfigDao.updateValue("EmailInfo.sender", "ups@test.local");
		ConfigDao.updateValue("EmailInfo.recievers", "ops@test.local");
		EletricEvent action = new EletricEvent("1001");
		action.setBuzzerMethod(true);
		action.setBroadcastMethod(true);
		MobileSelection mobile = new MobileSelection("13800000000");
		mobile.setSelected(true);
		action.setMobileSelections(Arrays.asList(mobile));
		EmailSelection email = new EmailSelection("ops@test.local");
		email.setSelected(true);
		action.setEmailSelections(Arrays.asList(email));
		new EventConfigDao().addEventConfig(action);

		try (StandIn modem = new StandIn("modem.py", "/dev/ttyGSMT"); DatagramSocket tray = new DatagramSocket(33654, InetAddress.getByName("127.0.0.1"))) {
			tray.setSoTimeout(10000);
			EventsHandler.handleEvent("ttyUPS0", "1001", "P00", "SN1", true);
			// The second identical call comes while the event is still active, so it must not add
			// a second row, as checked below.
			EventsHandler.handleEvent("ttyUPS0", "1001", "P00", "SN1", true);

			DatagramPacket line = new DatagramPacket(new byte[1024], 1024);
			tray.receive(line);
			// Only getLength bytes are decoded, since the 1024-byte buffer is larger than the
			// datagram.
			assertTrue(new String(line.getData(), 0, line.getLength(), StandardCharsets.UTF_8).contains("Utility failure13*1001"));
			assertTrue(mail.waitForIncomingEmail(30000, 1));
			assertEquals("Utility failure", mail.getReceivedMessages()[0].getSubject());
			assertNotNull(modem.await("sms to 13800000000"));
			assertEquals(1, new EventDao().selectAll().size());

			// After removeEvent the same event counts as new again, so the next handleEvent stores
			// a second row.
			EventsHandler.removeEvent("ttyUPS0", "1001");
			EventsHandler.handleEvent("ttyUPS0", "1001", "P00", "SN1", true);
			assertEquals(2, new EventDao().selectAll().size());
			// Reads the first file in datas/backup whose name starts with ttyUPS0_P00_ and expects
			// three lines in it.
			List<String> csv = Files.readAllLines(new File("datas/backup").listFiles((dir, name) -> name.startsWith("ttyUPS0_P00_"))[0].toPath());
			assertEquals(3, csv.size());
			// Waits up to 10 s for the datagram of the raised-again event; a timeout throws and
			// fails the test.
			tray.receive(line);
		}
	}

	@Test
	void theLadisBuildSendsEventSmsWithTheSettingsItsServiceSaved() throws Exception {
		TestDatabase.fresh();
		Path product = Paths.get("config", "viewpower.properties");
		byte[] kept = Files.readAllBytes(product);
		// ISO-8859-1 maps each byte to one char and back, so the kept content is written unchanged
		// with the Customized line appended.
		Files.write(product, (new String(kept, "ISO-8859-1") + "\nCustomized=LADIS\n").getBytes("ISO-8859-1"));
		String customer = MyConstants.Customized;
		MyConstants.Customized = "LADIS";
		try (StandIn sms = new StandIn("smsservice.py", "8868")) {
			SmsInfo info = new SmsInfo();
			info.setService("http://127.0.0.1:8868/sms");
			info.setName("demo");
			info.setPassword("demo123");
			info.setChid("1");
			info.setTimestamp("");
			info.setMobileNums("13800000002");
			// Stored through SystemService.updateSmsInfo, so handleEvent must pick up the service
			// URL and account from what that method saved.
			new SystemService().updateSmsInfo(info);
			EletricEvent action = new EletricEvent("1001");
			MobileSelection mobile = new MobileSelection("13800000002");
			mobile.setSelected(true);
			action.setMobileSelections(Arrays.asList(mobile));
			new EventConfigDao().addEventConfig(action);

			EventsHandler.handleEvent("ttyUPS1", "1001", "P00", "SN1", false);
			assertNotNull(sms.await("sms to 13800000002"));
		} finally {
			MyConstants.Customized = customer;
			Files.write(product, kept);
		}
	}
}
