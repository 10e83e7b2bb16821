package cn.com.sellato.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.RemoteShutdown;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.monitorconstants.MyConstants;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * The shipped settings, as the start loads them.
 */
class PropertiesUtilsTest {

	@Test
	void everyWrappedFieldHasItsKeyAndLoads() {
		PropertiesUtils.initProperties();
		for (Class<?> bean : new Class<?>[] { PropertiesUtils.getGlobalConfig().getClass(),
				PropertiesUtils.getShutdownconfigure().getClass(), RemoteShutdown.class, SmsInfo.class }) {
			for (Field field : bean.getDeclaredFields()) {
				if (!field.getName().equals("serialVersionUID")) {
					assertNotNull(PropertiesUtils.getProperty(bean.getSimpleName() + "." + field.getName()), field.getName());
				}
			}
		}
		assertEquals("en_US", PropertiesUtils.getGlobalConfig().getLanguage());
		assertEquals(60, PropertiesUtils.getGlobalConfig().getDataRecordInterval());
		assertTrue(PropertiesUtils.getShutdownconfigure().isBatModeShutdown());
		assertEquals(0L, PropertiesUtils.getShutdownconfigure().getExcuteProgramTimeMillis());
	}

	@Test
	void productSettingsNeverReadAsNull() {
		assertEquals("", Config.getString("no such key"));
		assertEquals("x", Config.getString("no such key", "x"));
		assertEquals(0, Config.getInteger("Customized"));
		assertEquals("", MyConstants.Customized);
		assertEquals(15178, MyConstants.SERVER_PORT);
		assertTrue(Config.getBoolean("showLocalUPS"));
	}
}
