/*
 * Keeps a byte copy of config/ups.properties before each test and writes it back afterwards,
 * calling PropertiesUtils.initProperties both times so the loaded settings match the file. The
 * copy lives in an instance field, so afterEach must run on the same instance whose beforeEach
 * filled it.
 */
package cn.com.sellato;

import cn.com.sellato.utilities.PropertiesUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Puts config/ups.properties back as it was after a test that changes settings.
 */
public class KeepSettings implements BeforeEachCallback, AfterEachCallback {

	public static final Path FILE = Paths.get("config", "ups.properties");
	private byte[] settings;

	@Override
	public void beforeEach(ExtensionContext context) throws Exception {
		settings = Files.readAllBytes(FILE);
		PropertiesUtils.initProperties();
	}

	@Override
	public void afterEach(ExtensionContext context) throws Exception {
		Files.write(FILE, settings);
		PropertiesUtils.initProperties();
	}
}
