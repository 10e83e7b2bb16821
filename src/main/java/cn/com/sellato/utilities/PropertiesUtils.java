/*
 * Loads config/ups.properties from the working directory into a static Properties object and
 * copies entries onto bean fields by reflection. The key for each field is
 * "SimpleClassName.fieldName", and fields are set through Spring's BeanWrapper. Saving runs the
 * other way: each bean property value is turned into a string under the same key and the whole set
 * is stored. initProperties must run first, because it sets both properties and propFile, which
 * the getters, the single-key update and refreshProperties use. Modbus settings are parsed from a
 * semicolon-separated string in GlobalConfig into a map keyed by COM port.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.data.bean.ModBusConfig;
import cn.com.sellato.data.bean.Shutdownconfigure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class PropertiesUtils {

	/**
	 * Null until initProperties succeeds; getProperty, updateProperty and the one-argument
	 * updateProperties throw NullPointerException before then.
	 */
	private static Properties properties;
	public static GlobalConfig globalConfig = new GlobalConfig();
	private static final Log logger = new Log();

	private static Shutdownconfigure shutdown = new Shutdownconfigure();
	private static HashMap<String, ModBusConfig> modbusconfigMap = new HashMap<String, ModBusConfig>();

	/**
	 * Empty until initProperties sets it; refreshProperties and the save methods write to this
	 * path.
	 */
	private static String propFile = "";

	/**
	 * Load the ups.properties file, which save all ups settings
	 */
	public static void initProperties() {
		InputStream in = null;
		Locale currentLocale = Locale.getDefault();
		// The default locale is US only for the duration of the load and is restored in finally,
		// even when loading fails.
		Locale.setDefault(Locale.US);
		propFile = System.getProperty("user.dir") + File.separator + "config" + File.separator + "ups.properties";
		try {
			in = new FileInputStream(propFile);
			properties = new Properties();
			properties.load(in);
			// The same loaded properties fill both beans: globalConfig first, then shutdown.
			wrapProperties(globalConfig);
			wrapProperties(shutdown);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If the file cannot be opened, in is null and the settings stay as they were.
				if (in != null)
					in.close();
				Locale.setDefault(currentLocale);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * read all the parameters from ups.properties save to input object
	 * @param obj
	 */
	public static void wrapProperties(Object obj) {
		// getDeclaredFields sees only fields declared by the class itself, not inherited ones.
		// Each field needs a matching bean setter, or setPropertyValue throws and the remaining
		// fields are skipped.
		Field fields[] = obj.getClass().getDeclaredFields();
		String className = obj.getClass().getSimpleName();
		BeanWrapperImpl bw = new BeanWrapperImpl(obj);
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			if (fieldName.equals("serialVersionUID")) {
				continue;
			}
			// For example, field batModeShutdown of Shutdownconfigure reads the key
			// "Shutdownconfigure.batModeShutdown".
			String key = className + "." + fieldName;
			// The simple-name match catches only primitive boolean; a Boolean field falls through
			// to the string branch.
			if (fields[i].getType().getSimpleName().equals("boolean")) {
				Boolean isEnable = false;
				String enable = false + "";
				try {
					// A missing key gives null, so trim throws and the catch picks the default:
					// true for batModeShutdown, false for others. Text such as "yes" parses as
					// false.
					enable = properties.getProperty(key).trim();
				}catch(Exception e) {
					if("batModeShutdown".equals(fieldName)) {
						enable = true + "";	
					}else {
						enable = false + "";
					}
					
				}
				isEnable = Boolean.parseBoolean(enable);
				bw.setPropertyValue(fieldName, isEnable);
			} else if (fields[i].getType().getSimpleName().equals("int")) {
				String svalue = "";
				int ivalue = 0;
				try {
					svalue = properties.getProperty(key);
					// A missing or non-numeric value defaults to 5 for names containing
					// reconnectCount, 10 for batModeShutdownTime, and 0 for anything else.
					ivalue = Integer.parseInt(svalue);
				} catch (Exception e) {
					if (fields[i].getName().contains("reconnectCount")) {
						ivalue = 5;
					}
					else if(fields[i].getName().contains("batModeShutdownTime"))
					{
						ivalue = 10;
					}
				}
				bw.setPropertyValue(fieldName, ivalue);
			} else if (fields[i].getType().getSimpleName().equals("float")) {
				String svalue = properties.getProperty(key);
				// A missing float defaults to 2.0; present but unparseable text throws, which
				// stops the remaining fields.
				float fvalue = 2.0f;
				if (svalue != null) {
					fvalue = Float.parseFloat(svalue);
				}
				bw.setPropertyValue(fieldName, fvalue);
			} else {
				// Other types get the raw string, with a missing key as "", and rely on
				// BeanWrapper conversion.
				String value = properties.getProperty(key);
				if (value == null) {
					value = "";
				}
				bw.setPropertyValue(fieldName, value);
			}
		}
	}

	public static void setModBusConfigs() {
		// Reloads globalConfig from the current properties first, so the map reflects what was
		// last loaded.
		wrapProperties(globalConfig);
		modbusconfigMap.clear();
		String modbuscominfo = getGlobalConfig().getModBusComConfig();
		if (modbuscominfo == null || "".equals(modbuscominfo)) {
			return;
		}
		// "A;B" yields two entries. When two entries share a COM port, the first one wins and
		// later ones are ignored.
		String comitems[] = modbuscominfo.split(";");
		for (int index = 0; index < comitems.length; index++) {
			String comitem = comitems[index];
			ModBusConfig modbusconfig = new ModBusConfig();
			modbusconfig.parseString(comitem);
			if (!modbusconfigMap.containsKey(modbusconfig.getComPort())) {
				modbusconfigMap.put(modbusconfig.getComPort(), modbusconfig);
			}
		}
	}

	public static HashMap<String, ModBusConfig> getModBusConfig() {
		// Returns the live static map, so callers' changes affect later lookups.
		return modbusconfigMap;
	}

	public static ModBusConfig getModBusConfigbyComPort(String comport) {
		if (getModBusConfig().containsKey(comport)) {
			return getModBusConfig().get(comport);
		} else {
			// An unknown port gets a fresh default ModBusConfig that is not stored in the map.
			return new ModBusConfig();
		}
	}

	/**
	 * Update the ups.properties file
	 * @param obj
	 * @throws Exception
	 */
	public static void updateProperties(Object obj) throws Exception {
		Locale currentLocale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		Field fields[] = obj.getClass().getDeclaredFields();
		String className = obj.getClass().getSimpleName();
		BeanWrapperImpl bw = new BeanWrapperImpl(obj);
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			if (fieldName.equals("serialVersionUID")) {
				continue;
			}
			String key = className + "." + fieldName;
			// Appending "" turns a null property value into the literal string "null".
			properties.setProperty(key, bw.getPropertyValue(fieldName) + "");
		}
		// Rewrites the whole file from the in-memory properties, so keys set earlier by other
		// calls are saved too.
		FileOutputStream oFile = new FileOutputStream(propFile);
		properties.store(oFile, "last update time" + new Date().toString());
		if (oFile != null) {
			oFile.close();
		}
		Locale.setDefault(currentLocale);
	}

	public static void updateProperty(String key, String value) throws Exception {
		// Changes one key in memory and then saves the full set to propFile.
		properties.setProperty(key, value);
		FileOutputStream oFile = new FileOutputStream(propFile);
		properties.store(oFile, "last update time" + new Date().toString());
		if (oFile != null) {
			oFile.close();
		}
	}

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Reloads from the path initProperties stored, without the temporary locale switch. A failure
	 * is printed and leaves the beans as they were.
	 */
	public static void refreshProperties() {
		InputStream in = null;
		try {
			in = new FileInputStream(propFile);
			properties = new Properties();
			properties.load(in);
			wrapProperties(globalConfig);
			wrapProperties(shutdown);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * @return the config
	 */
	public static GlobalConfig getGlobalConfig() {
		return globalConfig;
	}

	/**
	 * @return the shutdownconfigure
	 */
	public static Shutdownconfigure getShutdownconfigure() {
		return shutdown;
	}

	/**
	 * @param shutdown
	 *            the shutdownconfigure to set
	 */
	public static void setShutdownconfigure(Shutdownconfigure shutdown) {
		// Replaces the bean reference; later initProperties or refreshProperties calls fill the
		// new object.
		PropertiesUtils.shutdown = shutdown;
	}
	
	/**
	 * Works on the given Properties and file, not the static ones. All objects are merged in first
	 * and saved once.
	 */
	public static void updateProperties(Object[] objs, Properties props,  File file) throws Exception{
		for(Object obj : objs) {
			updateProperties(obj,props);
		}
		FileOutputStream oFile = new FileOutputStream(file);
		props.store(oFile, "last update time" + new Date().toString());
		if (oFile != null){oFile.close();}
	}
	
	public static void updateProperties(Object obj, Properties props,  File file) throws Exception{
		updateProperties(obj,props);

		FileOutputStream oFile = new FileOutputStream(file);
		props.store(oFile, "last update time" + new Date().toString());
		if (oFile != null){oFile.close();}
	}
	
	/**
	 * Only changes props in memory; the caller decides whether to save.
	 */
	public static void updateProperties(Object obj,  Properties props){
		
		Locale currentLocale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		Field fields[] = obj.getClass().getDeclaredFields();
		String className = obj.getClass().getSimpleName();
		BeanWrapperImpl bw = new BeanWrapperImpl(obj);
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			if (fieldName.equals("serialVersionUID")) {
				continue;
			}
			String key = className + "." +fieldName;
			props.setProperty(key,bw.getPropertyValue(fieldName)+"");
		}	
		Locale.setDefault(currentLocale);
	}
	
	
	/**
	 * save the configure parameters to obj bean
	 * @param obj
	 * @param props
	 */
	public static void wrapProperties(Object obj,  Properties props) {
		// Unlike the one-argument form, this sets raw strings, null for missing keys, with no
		// per-type defaults, leaving conversion to BeanWrapper.
		Field fields[] = obj.getClass().getDeclaredFields();
		String className = obj.getClass().getSimpleName();
		BeanWrapperImpl bw = new BeanWrapperImpl(obj);
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			if (fieldName.equals("serialVersionUID")) {
				continue;
			}
			String key = className + "." + fieldName;
			String value = props.getProperty(key);
			bw.setPropertyValue(fieldName, value);
		}
	}

}
