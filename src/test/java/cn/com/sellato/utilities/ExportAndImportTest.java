/*
 * Runs a full backup round trip against the real database and settings file, with KeepSettings
 * guarding that file. Each test starts from a fresh database and a byte copy of the settings file.
 * The helper exports into a temporary folder and expects exactly one backup there. It then wipes
 * the database, writes the copy back and imports from that backup, so any value checked afterwards
 * can only have come through the backup. The second test feeds the import a source it cannot read
 * and an entry it cannot decode.
 */
package cn.com.sellato.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.sellato.KeepSettings;
import cn.com.sellato.data.TestDatabase;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.PowerPlan;
import cn.com.sellato.data.bean.SSHInfo;
import cn.com.sellato.data.dao.ConfigDao;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.data.dao.PowerPlanDao;
import cn.com.sellato.data.dao.SSHInfoDao;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * Backup and restore as a user does it: settings made, exported, brought back into a new install.
 */
@ExtendWith(KeepSettings.class)
class ExportAndImportTest {

	@TempDir
	File dir;
	private byte[] settings;

	@BeforeEach
	void freshInstall() throws Exception {
		// Taken before the test changes anything, so the helper can undo the language change
		// before importing; de_DE can then only come back from the backup.
		settings = Files.readAllBytes(KeepSettings.FILE);
		TestDatabase.fresh();
	}

	private void exportAndImportIntoANewInstall() throws Exception {
		// For export the path is the folder with a trailing separator; for import it is the backup
		// file itself.
		ExportAndImport.path = dir.getPath() + File.separator;
		ExportAndImport.execExport();
		File[] backups = dir.listFiles();
		assertEquals(1, backups.length);
		TestDatabase.fresh();
		Files.write(KeepSettings.FILE, settings);
		ExportAndImport.path = backups[0].getPath();
		ExportAndImport.importConfiguration();
		PropertiesUtils.refreshProperties();
	}

	@Test
	void settingsTargetsActionsAndEventsComeBack() throws Exception {
		ConfigDao.updateValue("managerPassword", AES128CBC.encryptLocal("s3cret"));
		ConfigDao.updateValue("EmailInfo.smtp", "mail.test");
		// An empty value must come back as an empty string, not be dropped or turned into null.
		ConfigDao.updateValue("guestPassword", "");
		PropertiesUtils.updateProperty("GlobalConfig.language", "de_DE");
		SSHInfo target = new SSHInfo();
		target.setIp("127.0.0.1");
		target.setPort("2222");
		target.setUser("root");
		target.setPassword("pw");
		target.setCommand("poweroff");
		target.setSshMode(true);
		new SSHInfoDao().addInfo(target);
		EletricEvent action = new EletricEvent("1001");
		action.setBuzzerMethod(true);
		new EventConfigDao().addEventConfig(action);
		new EventDao().addEventRecord("1001", "ttyUPS0", "P00", "SN1", null);
		PowerPlan plan = new PowerPlan();
		plan.setWeekDay("1");
		plan.setShutdownTime("22:00");
		new PowerPlanDao().addPowerPlan(plan);

		exportAndImportIntoANewInstall();

		assertEquals("s3cret", AES128CBC.descryptLocal(ConfigDao.qryValue("managerPassword")));
		assertEquals("mail.test", ConfigDao.qryValue("EmailInfo.smtp"));
		assertEquals("", ConfigDao.qryValue("guestPassword"));
		assertEquals("de_DE", PropertiesUtils.getGlobalConfig().getLanguage());
		SSHInfo back = new SSHInfoDao().getSSHInfos().get(0);
		// Joined into one string so a single assertion shows all six fields when any of them
		// differs.
		assertEquals("127.0.0.1 2222 root pw poweroff true", back.getIp() + " " + back.getPort() + " " + back.getUser()
				+ " " + back.getPassword() + " " + back.getCommand() + " " + back.isSshMode());
		assertTrue(new EventConfigDao().getEventConfigById("1001").isBuzzerMethod());
		assertEquals("1001", new EventDao().selectAll().get(0).getEventId());
		assertEquals("22:00", new PowerPlanDao().getPowerPlans().get(0).getShutdownTime());
	}

	@Test
	void aBackupThatCannotBeReadOrDecodedIsNotTakenAsImported() throws Exception {
		SSHInfo target = new SSHInfo();
		target.setIp("127.0.0.1");
		target.setUser("root");
		new SSHInfoDao().addInfo(target);
		// The empty temporary folder is no backup file, so the import must fail without touching
		// the one target already stored.
		ExportAndImport.path = dir.getPath();
		ExportAndImport.importConfiguration();
		assertEquals(1, new SSHInfoDao().getSSHInfos().size());

		// map is static and shared; clearing it leaves only the crafted entry, whose password is
		// not in the encoded form the import expects, so execImport must return false.
		ExportAndImport.map.clear();
		ExportAndImport.map.put("dbconfig", "{\"managerPassword\":\"not bytes\"}");
		assertFalse(ExportAndImport.execImport());
	}
}
