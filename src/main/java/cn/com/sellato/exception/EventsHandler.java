/*
 * Maps device event codes to localized descriptions held in XML catalogs under user.dir/xml, and
 * drives what happens when a device reports an event. handleEvent and batteryWarnEvent keep a
 * per-port list of codes in the shared static eventsMap, so a held code is not recorded or
 * announced again until removeEvent or removeDeviceEvents clears it. recordEvent stores each new
 * event through EventDao as its EventConfigDao settings allow, sounds the buzzer, and starts
 * broadcast, tray and send notices using the name and type for the configured language. Query
 * methods fill EventInfo and EventStatis beans with every language attribute from the catalogs,
 * and getEventPeriodStatis counts events per id over two date ranges.
 */
package cn.com.sellato.exception;

import cn.com.selberel.socket.SystemTrayUDPClient;
import cn.com.selberel.util.DateUtils;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.Event;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.bean.EventStatis;
import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.data.tools.DBManager;
import cn.com.sellato.utilities.Hitachi;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.Numeric;
import cn.com.sellato.utilities.PlayBuzzerAudio;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.SaveEvent;
import cn.com.sellato.utilities.SendEventsUtil;
import cn.com.sellato.work.BroadcastHandler;
import cn.com.sellato.work.SystemShutdown;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * All members are static, so eventsMap and the cached catalog document are shared by every caller
 * in the process.
 */
public class EventsHandler {

  /**
   * Main catalog eletricEvents.xml, parsed once by the static initializer. It is null if the file
   * is missing or fails to parse, and it must be non-null before any id lookup in queryPortEvents,
   * batteryWarnEvent or recordEvent runs.
   */
  private static Document document;
  /**
   * Key is the port name and the value lists the event codes already handled for that port. A code
   * in the list stops handleEvent and batteryWarnEvent from recording it again until removeEvent
   * drops the code or removeDeviceEvents drops the whole port.
   */
  private static Map<String, List<String>> eventsMap = new HashMap<String, List<String>>();

  private static final Log     logger   = new Log();

  static {
    // Runs when the class is first used, so every static method sees the main catalog already
    // parsed.
    document = doDocument("eletricEvents.xml");
  }

  /**
   * Returns the shared cached instance rather than a fresh parse, so any change a caller makes to
   * it is seen by every lookup in this class.
   */
  public static Document getDocument(){
    return document;
  }
  
  /**
   * Parses eletricEvents_EXT.xml afresh on each call and returns the root's direct event children.
   * If the file is missing, doDocument returns null and getRootElement throws
   * NullPointerException.
   */
  public static List<Element> getExtEventDocument() {
    Document document = doDocument("eletricEvents_EXT.xml");
    List<Element> list = document.getRootElement().elements("event");
    return list;
  }

  /**
   * Builds the per-type catalog name from ptid; for example, ptid P31 reads eletricEvents_P31.xml
   * and an empty ptid falls back to eletricEvents_PMV.xml. A null ptid gives
   * eletricEvents_null.xml, because the concatenation runs before the empty check and
   * "".equals(null) is false.
   */
  public static List<Element> getEventDocument(String ptid) {
    String fileName = "eletricEvents_" + ptid + ".xml";
     
    if("".equals(ptid)){
      
      fileName = "eletricEvents_PMV.xml";
    }
    Document document = doDocument(fileName);
    List<Element> list = document.getRootElement().elements("event");
    return list;
  }

  /**
   * Re-reads the main catalog from disk instead of using the cached document, so edits made to the
   * file since startup show up here.
   */
  public static List<Element> getAllEvent() {
    Document document = doDocument("eletricEvents.xml");
    List<Element> list = document.getRootElement().elements("event");
    return list;
  }

  /**
   * Resolves fileName against user.dir/xml; for example, eletricEvents.xml becomes <working
   * dir>/xml/eletricEvents.xml. Returns null if the path is missing or is not a regular file, or
   * if reading or parsing fails, with the error message written to stderr.
   */
  public static Document doDocument(String fileName) {
    Document document = null;
    SAXReader reader = new SAXReader();
    File fileExt = new File(System.getProperty("user.dir") + File.separator + "xml" + File.separator + fileName);

    // new File never returns null, so only existence and being a regular file decide whether
    // parsing is attempted.
    if (fileExt != null && fileExt.exists() && fileExt.isFile()) {
      FileInputStream fisExt = null;
      try {
        // do not resolve external entities
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Also keeps the parser from loading an external DTD named in the file, so parsing needs
        // no extra files or network access.
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        fisExt = new FileInputStream(fileExt);
        document = reader.read(fisExt);
      }
      catch (Exception e) {
        System.err.println(e.getMessage());
        // document is still null here, so callers get null both on a parse error and when
        // setFeature itself throws.
        return document;
      }
      finally {
        // Closes the stream whether parsing succeeded or failed. A failure on close is ignored,
        // because by then the document is either built or already abandoned.
        if (fisExt != null) {
          try {
            fisExt.close();
          }
          catch (Exception e) {
            // try close.
          }
        }
      }
    }
    return document;
  }

  /**
   * Fetches stored events through EventDao and narrows by serial only when sn is non-empty. It
   * then copies the level and every language's name and type from the cached main catalog onto
   * each event. An event whose id has no catalog entry keeps whatever values the DAO gave it.
   */
  public static ArrayList<EventInfo> queryPortEvents(Date startDate, Date endDate, String port, String ptid, String sn) {
    EventDao eventDao = new EventDao();
    ArrayList<EventInfo> events = null;
    if(StringUtils.isEmpty(sn)){
        events = eventDao.getEvents(startDate, endDate, port,ptid);
    }else{
        events = eventDao.getEvents(startDate, endDate, port,ptid,sn);
    }

    // Iterates the DAO result directly, so it must be a list and not null.
    for (EventInfo event : events) {

      // Finds the catalog entry by its id attribute using an XPath built from the event id text.
      // If ids repeat in the catalog, the first matching element wins.
      Element eventEle = (Element) document.selectSingleNode("//event[@id='" + event.getEventId() + "']");
      if (eventEle != null) {
        event.setLevel(eventEle.attributeValue("level"));
        event.setName(eventEle.attributeValue("name"));
        event.setType(eventEle.attributeValue("type"));
        event.setTwName(eventEle.attributeValue("twName"));
        event.setTwType(eventEle.attributeValue("twType"));
        event.setEnName(eventEle.attributeValue("enName"));
        event.setEnType(eventEle.attributeValue("enType"));
        event.setFrName(eventEle.attributeValue("frName"));
        event.setFrType(eventEle.attributeValue("frType"));
        event.setDeName(eventEle.attributeValue("deName"));
        event.setDeType(eventEle.attributeValue("deType"));
        event.setItName(eventEle.attributeValue("itName"));
        event.setItType(eventEle.attributeValue("itType"));
        event.setPlName(eventEle.attributeValue("plName"));
        event.setPlType(eventEle.attributeValue("plType"));
        event.setPtName(eventEle.attributeValue("ptName"));
        event.setPtType(eventEle.attributeValue("ptType"));
        event.setRusName(eventEle.attributeValue("rusName"));
        event.setRusType(eventEle.attributeValue("rusType"));
        event.setSpName(eventEle.attributeValue("spName"));
        event.setSpType(eventEle.attributeValue("spType"));
        event.setUkrName(eventEle.attributeValue("ukrName"));
        event.setUkrType(eventEle.attributeValue("ukrType"));
        event.setTurName(eventEle.attributeValue("turName"));
        event.setTurType(eventEle.attributeValue("turType"));
        event.setCsName(eventEle.attributeValue("csName"));
        event.setCsType(eventEle.attributeValue("csType"));
        event.setJpName(eventEle.attributeValue("jpName"));
        event.setJpType(eventEle.attributeValue("jpType"));
      }

    }

    return events;
  }

  /**
   * 处理设备事件：同一设备未处理过的事件才会被记录并通知。
   * @param portName
   * @param eventCode
   * @param ptid
   * @param sn
   * @param isStore
   */
  public static void handleEvent(String portName, String eventCode, String ptid, String sn, boolean isStore) {
      // Reads the device's stored product number from BUYINFO before looking at the serial,
      // because the product number is the fallback when the reported serial is unusable.
      String upsPN = getUPSPN(ptid, portName);
      if (sn != null) {
          sn = sn.trim();
      }
      // Treats a serial as absent if it is null, empty after trimming, "----" or twenty zeros, and
      // replaces it with the product number. For example, "  ----  " trims to "----" and becomes
      // the port's UPS_PN, which is itself empty when BUYINFO has no matching row.
      if (sn==null || "".equals(sn) || "----".equals(sn)||"00000000000000000000".equals(sn)) {
          sn = upsPN;
      }
    List<String> events = eventsMap.get(portName);
    if (events == null) {
      events = new LinkedList<String>();
      eventsMap.put(portName, events);
    }
    // Only a code not yet held for this port goes on. With isStore false, the code is recorded but
    // not remembered, so the same code is recorded each time it arrives. With isStore true, later
    // calls with that code do nothing until removeEvent clears it.
    if (!events.contains(eventCode)) {
      if (isStore) {
        events.add(eventCode);
      }
      // record to db.
      recordEvent(portName, eventCode, ptid, sn);

    }
  }

    /**
     * 处理设备事件：同一设备未处理过的事件才会被记录并通知。
     * @param portName
     * @param eventCode
     * @param ptid
     * @param sn
     * @param isStore
     * @param note
     */
    public static void handleEvent(String portName, String eventCode, String ptid, String sn, boolean isStore,String note) {
        // Follows the same serial fallback and hold check as the five-argument overload, but
        // passes note on to the recordEvent variant that stores it.
        String upsPN = getUPSPN(ptid, portName);
        if (sn != null) {
            sn = sn.trim();
        }
        if (sn==null || "".equals(sn) || "----".equals(sn)||"00000000000000000000".equals(sn)) {
            sn = upsPN;
        }
        List<String> events = eventsMap.get(portName);
      if (events == null) {
        events = new LinkedList<String>();
        eventsMap.put(portName, events);
      }
      // The same hold rule applies here: a held code returns silently, and isStore decides whether
      // this call adds the code to the hold list.
      if (!events.contains(eventCode)) {
        if (isStore) {
            events.add(eventCode);
        }
        // record to db.
        recordEvent(portName, eventCode, ptid, sn,note);

      }
    }

    /**
     * 查询设备的机型
     */
    public static String getUPSPN(String ptid, String portName) {
        // Queries BUYINFO by ptid and port name. If several rows match, the last one read wins; if
        // none match or the query fails, the result is the empty string.
        String pn = "";
        // The connection is left to DBManager. This method closes only the statement and the
        // result set it opened.
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
          ps = conn.prepareStatement("select UPS_PN from BUYINFO where ptid=? and port_name=?");
          ps.setString(1, ptid);
          ps.setString(2, portName);
          rs = ps.executeQuery();
          while (rs.next()) {
            pn = rs.getString("UPS_PN");
          }

        }
        catch (Exception e) {
          e.printStackTrace();
          // On failure pn still holds its initial empty value, so callers fall back the same way
          // as when no row matched.
          return pn;
        }
        finally {
          if (rs != null) {
            try {
              rs.close();
            }
            catch (SQLException e) {
            }
          }
          if (ps != null) {
            try {
              ps.close();
            }
            catch (SQLException e) {
            }
          }
        }
        return pn;
    }

  /**
   * Forgets one code for the port, so the next handleEvent with that code records and announces it
   * again. Unknown ports and unknown codes are ignored.
   */
  public static void removeEvent(String portName, String eventCode) {
    List<String> events = eventsMap.get(portName);
    if (events != null) {
      events.remove(eventCode);
    }
  }

  /**
   * 将一个event放入 设备列表中，不做输出处理，只负责存储到列表中，在下文中作为判断依据。
   * @param portName
   * @param eventCode
   */
  public static void putEvent(String portName, String eventCode) {
    // Marks a code as handled without recording or notifying anything, so a later handleEvent with
    // the same code does nothing. A code already in the list is not added twice.
    List<String> events = eventsMap.get(portName);
    if (events == null) {
      events = new LinkedList<String>();
      eventsMap.put(portName, events);
    }
    if (!events.contains(eventCode)) {
      events.add(eventCode);
    }
  }

  /**
   * Drops every held code for the port at once, so each of its events can be recorded again on the
   * next report.
   */
  public static void removeDeviceEvents(String portName) {
    eventsMap.remove(portName);
  }

  public static void batteryWarnEvent(BuyInfo info) {
    // Fixed code for this warning. It must exist in both the event config table and the main
    // catalog, because the config object and the catalog element are dereferenced directly below.
    String eventId = "4019";
    String portName = info.getPortName();

    // A warning held for this port has been recorded and told already. A new one is held and
    // recorded here, and the broadcast, tray and send steps below tell it once.
    List<String> events = eventsMap.get(portName);
    if (events != null && events.contains(eventId)) {
      return;
    }
    // Holds the code before anything is recorded, so a repeat call returns at the check above
    // until removeEvent or removeDeviceEvents clears it.
    putEvent(portName, eventId);

    EventConfigDao configDao = new EventConfigDao();
    EletricEvent eventConfig = configDao.getEventConfigById(eventId);
    if (eventConfig.isRecordMethod()) {
      // Stores the BuyInfo device id as the record's serial. Unlike handleEvent, there is no
      // fallback to the product number here.
      new EventDao().addEventRecord(eventId, portName, info.getPtid(), info.getDeviceId());
    }

    Element eventEle = (Element) document.selectSingleNode("//event[@id='" + eventId + "']");
    GlobalConfig config = PropertiesUtils.getGlobalConfig();

    String type = null;
    String name = null;

    // Chooses the type and name attributes by the configured language. zh_CN uses the unprefixed
    // attributes, each listed locale uses its own prefix, and any other language, including
    // English, falls to enType and enName.
    if (config.getLanguage().equals("zh_CN")) {
      type = eventEle.attributeValue("type");
      name = eventEle.attributeValue("name");
    }
    else if (config.getLanguage().equals("zh_TW")) {
      type = eventEle.attributeValue("twType");
      name = eventEle.attributeValue("twName");
    }
    else if (config.getLanguage().equals("fr_FR")) {
      type = eventEle.attributeValue("frType");
      name = eventEle.attributeValue("frName");
    }
    else if (config.getLanguage().equals("de_DE")) {
      type = eventEle.attributeValue("deType");
      name = eventEle.attributeValue("deName");
    }
    else if (config.getLanguage().equals("it_IT")) {
      type = eventEle.attributeValue("itType");
      name = eventEle.attributeValue("itName");
    }
    else if (config.getLanguage().equals("pl_PL")) {
      type = eventEle.attributeValue("plType");
      name = eventEle.attributeValue("plName");
    }
    else if (config.getLanguage().equals("pt_PT")) {
      type = eventEle.attributeValue("ptType");
      name = eventEle.attributeValue("ptName");
    }
    else if (config.getLanguage().equals("ru_RU")) {
      type = eventEle.attributeValue("rusType");
      name = eventEle.attributeValue("rusName");
    }
    else if (config.getLanguage().equals("es_ES")) {
      type = eventEle.attributeValue("spType");
      name = eventEle.attributeValue("spName");
    }
    else if (config.getLanguage().equals("uk_UA")) {
      type = eventEle.attributeValue("ukrType");
      name = eventEle.attributeValue("ukrName");
    }
    else if (config.getLanguage().equals("tr_TR")) {
      type = eventEle.attributeValue("turType");
      name = eventEle.attributeValue("turName");
    }
    else if (config.getLanguage().equals("cs_CS")) {
      type = eventEle.attributeValue("csType");
      name = eventEle.attributeValue("csName");
    }
    else if (config.getLanguage().equals("ja_JP")) {
      type = eventEle.attributeValue("jpType");
      name = eventEle.attributeValue("jpName");
    }
    else {
      type = eventEle.attributeValue("enType");
      name = eventEle.attributeValue("enName");
    }
    // The broadcast and tray notices are each gated by their own flag in the event config, while
    // the send step below always starts.
    if (eventConfig.isBroadcastMethod()) {
      BroadcastHandler handler = new BroadcastHandler(type, portName, name);
      handler.start();
    }

    if (eventConfig.isWarningMethod()) {
      trayClient(type, portName, name,eventId);
    }

    // Send events.
    SendEventsUtil eventsUtil = new SendEventsUtil(portName, type, name, eventConfig, config,null);
    eventsUtil.start();

  }

  /**
   * Takes a newly accepted event through storage, the 1001/1002 marker side effects, the buzzer
   * and then the notice channels, in that order. Both the event config and the catalog element for
   * eventId must exist, because both are used without checks.
   */
  private static void recordEvent(String portName, String eventId, String ptid, String sn) {

    EventConfigDao configDao = new EventConfigDao();
    EletricEvent eventConfig = configDao.getEventConfigById(eventId);

    Element eventEle = (Element) document.selectSingleNode("//event[@id='" + eventId + "']");
    GlobalConfig config = PropertiesUtils.getGlobalConfig();

    // 需要存储到数据库。
    if (eventConfig.isRecordMethod()) {
      EventDao eventDao = new EventDao();
      // An empty serial, which can happen when BUYINFO gave no product number, is stored through
      // the overload that takes no serial.
      if(StringUtils.isEmpty(sn)){
          eventDao.addEventRecord(eventId, portName,ptid);
      }else{
          eventDao.addEventRecord(eventId, portName,ptid, sn);
      }

      // Exports data to CSV after each stored record, for the same port, ptid and serial.
      SaveEvent.exportDatasForCSV(portName,ptid,sn);
    }

    // Codes 1001 and 1002 also set a flag in Hitachi.attributeMap and write a marker line through
    // Numeric. A failure there is printed and does not stop the buzzer or the notices.
    try {
      if(eventId.equals("1001")){
        Hitachi.attributeMap.put("Event3","1");
        Numeric.write("  |  ACFailure");
      }
      if(eventId.equals("1002")){
        Hitachi.attributeMap.put("Event5","1");
        Numeric.write("  |  ACPowerRestored");
      }

    }catch (Exception e2){
      e2.printStackTrace();
    }
    // The buzzer step gives a system beep, then plays the warning tone file, then calls beep(10)
    // on the shutdown object when one exists. A failure in the beep or the audio playback is
    // logged and the rest of the method still runs.
    if (eventConfig.isBuzzerMethod()) {
        try {
            Toolkit.getDefaultToolkit().beep();
            logger.info("已经响了");
            //播放警告声音
            //音频文件所在的基础路径
            String basepath = System.getProperty("user.dir")+File.separator+"tomcat"+File.separator+"webapps"+ File.separator+Config.getString("servername")+File.separator+"Audio"+File.separator+"WarningTone"+File.separator;
            String pathStr = basepath+"buzzer.mp3";
            try {
                PlayBuzzerAudio.play(pathStr);
            }catch (Exception e) {
                logger.error(e.getMessage());
                pathStr = basepath+"buzzer.mp3";
                try {
                    PlayBuzzerAudio.play(pathStr);
                }catch(Exception e1) {
                }
            }

        }catch (Exception e) {
            logger.info("catch" + e.getMessage());
            e.printStackTrace();
        }
        if(SystemShutdown.getShutdownObj()!=null){
            logger.info("不是空");
          SystemShutdown.getShutdownObj().beep(10);
        }
    }

    String type = null;
    String name = null;

    if (config.getLanguage().equals("zh_CN")) {
      type = eventEle.attributeValue("type");
      name = eventEle.attributeValue("name");
    }
    else if (config.getLanguage().equals("zh_TW")) {
      type = eventEle.attributeValue("twType");
      name = eventEle.attributeValue("twName");
    }
    else if (config.getLanguage().equals("fr_FR")) {
      type = eventEle.attributeValue("frType");
      name = eventEle.attributeValue("frName");
    }
    else if (config.getLanguage().equals("de_DE")) {
      type = eventEle.attributeValue("deType");
      name = eventEle.attributeValue("deName");
    }
    else if (config.getLanguage().equals("it_IT")) {
      type = eventEle.attributeValue("itType");
      name = eventEle.attributeValue("itName");
    }
    else if (config.getLanguage().equals("pl_PL")) {
      type = eventEle.attributeValue("plType");
      name = eventEle.attributeValue("plName");
    }
    else if (config.getLanguage().equals("pt_PT")) {
      type = eventEle.attributeValue("ptType");
      name = eventEle.attributeValue("ptName");
    }
    else if (config.getLanguage().equals("ru_RU")) {
      type = eventEle.attributeValue("rusType");
      name = eventEle.attributeValue("rusName");
    }
    else if (config.getLanguage().equals("es_ES")) {
      type = eventEle.attributeValue("spType");
      name = eventEle.attributeValue("spName");
    }
    else if (config.getLanguage().equals("uk_UA")) {
      type = eventEle.attributeValue("ukrType");
      name = eventEle.attributeValue("ukrName");
    }
    else if (config.getLanguage().equals("tr_TR")) {
      type = eventEle.attributeValue("turType");
      name = eventEle.attributeValue("turName");
    }
    else if (config.getLanguage().equals("cs_CS")) {
      type = eventEle.attributeValue("csType");
      name = eventEle.attributeValue("csName");
    }
    else if (config.getLanguage().equals("ja_JP")) {
      type = eventEle.attributeValue("jpType");
      name = eventEle.attributeValue("jpName");
    }
    else {
      type = eventEle.attributeValue("enType");
      name = eventEle.attributeValue("enName");
    }

      logger.info("是否蜂鸣器："+eventConfig.isBuzzerMethod()+ "name:"+name);
      // The type and name chosen above by the same language table as batteryWarnEvent are what
      // every channel below receives.
      if (eventConfig.isBroadcastMethod()) {
      BroadcastHandler handler = new BroadcastHandler(type, portName, name);
      handler.start();
    }

    if (eventConfig.isWarningMethod()) {
      trayClient(type, portName, name,eventId);
    }

    // Send events.
    SendEventsUtil eventsUtil = new SendEventsUtil(portName, type, name, eventConfig, config,sn);
    eventsUtil.start();
  }

    /**
     * Same steps as the other recordEvent, but storage carries the note. The buzzer here gives
     * only the system beep and beep(10), and the 1001/1002 markers run after the language choice
     * instead of before the buzzer.
     */
    private static void recordEvent(String portName, String eventId, String ptid, String sn,String note) {

        EventConfigDao configDao = new EventConfigDao();
        EletricEvent eventConfig = configDao.getEventConfigById(eventId);

        Element eventEle = (Element) document.selectSingleNode("//event[@id='" + eventId + "']");
        GlobalConfig config = PropertiesUtils.getGlobalConfig();

        // 需要存储到数据库。
        if (eventConfig.isRecordMethod()) {
            EventDao eventDao = new EventDao();
            // An empty serial stores the record with its note only, through addEventRecordNote.
            if(StringUtils.isEmpty(sn)){
                // With no serial, the record is stored with the note alone. With a serial, the
                // next branch stores both the serial and the note.
                eventDao.addEventRecordNote(eventId, portName,ptid,note);
            }else{
                eventDao.addEventRecord(eventId, portName,ptid, sn,note);
            }
            // Exports even when sn is empty, matching the other recordEvent.
            SaveEvent.exportDatasForCSV(portName,ptid,sn);
        }

        if (eventConfig.isBuzzerMethod()) {
            Toolkit.getDefaultToolkit().beep();
            if(SystemShutdown.getShutdownObj()!=null){
                SystemShutdown.getShutdownObj().beep(10);
            }
        }

        String type = null;
        String name = null;

        if (config.getLanguage().equals("zh_CN")) {
            type = eventEle.attributeValue("type");
            name = eventEle.attributeValue("name");
        }
        else if (config.getLanguage().equals("zh_TW")) {
            type = eventEle.attributeValue("twType");
            name = eventEle.attributeValue("twName");
        }
        else if (config.getLanguage().equals("fr_FR")) {
            type = eventEle.attributeValue("frType");
            name = eventEle.attributeValue("frName");
        }
        else if (config.getLanguage().equals("de_DE")) {
            type = eventEle.attributeValue("deType");
            name = eventEle.attributeValue("deName");
        }
        else if (config.getLanguage().equals("it_IT")) {
            type = eventEle.attributeValue("itType");
            name = eventEle.attributeValue("itName");
        }
        else if (config.getLanguage().equals("pl_PL")) {
            type = eventEle.attributeValue("plType");
            name = eventEle.attributeValue("plName");
        }
        else if (config.getLanguage().equals("pt_PT")) {
            type = eventEle.attributeValue("ptType");
            name = eventEle.attributeValue("ptName");
        }
        else if (config.getLanguage().equals("ru_RU")) {
            type = eventEle.attributeValue("rusType");
            name = eventEle.attributeValue("rusName");
        }
        else if (config.getLanguage().equals("es_ES")) {
            type = eventEle.attributeValue("spType");
            name = eventEle.attributeValue("spName");
        }
        else if (config.getLanguage().equals("uk_UA")) {
            type = eventEle.attributeValue("ukrType");
            name = eventEle.attributeValue("ukrName");
        }
        else if (config.getLanguage().equals("tr_TR")) {
            type = eventEle.attributeValue("turType");
            name = eventEle.attributeValue("turName");
        }
        else if (config.getLanguage().equals("cs_CS")) {
            type = eventEle.attributeValue("csType");
            name = eventEle.attributeValue("csName");
        }
        else if (config.getLanguage().equals("ja_JP")) {
            type = eventEle.attributeValue("jpType");
            name = eventEle.attributeValue("jpName");
        }
        else {
            type = eventEle.attributeValue("enType");
            name = eventEle.attributeValue("enName");
        }

        try {
            if(eventId.equals("1001")){
                Hitachi.attributeMap.put("Event3","1");
                Numeric.write("  |  ACFailure");
            }
            if(eventId.equals("1002")){
                Hitachi.attributeMap.put("Event5","1");
                Numeric.write("  |  ACPowerRestored");
            }

        }catch (Exception e2){
            e2.printStackTrace();
        }

        if (eventConfig.isBroadcastMethod()) {
            BroadcastHandler handler = new BroadcastHandler(type, portName, name);
            handler.start();
        }

        // Tray, broadcast and send notices follow the same flags and order as in the other
        // recordEvent.
        if (eventConfig.isWarningMethod()) {
            trayClient(type, portName, name,eventId);
        }

        // Send events.
        SendEventsUtil eventsUtil = new SendEventsUtil(portName, type, name, eventConfig, config,sn);
        eventsUtil.start();
    }

    /**
     * Sends one UDP message to a tray listener on localhost port 33654 and then closes the client.
     * Any failure is printed and dropped, so callers never see an error from here.
     */
    public static void trayClient(String type, String portName, String name,String eventId) {
        SystemTrayUDPClient client = null;
        try {
            client = new SystemTrayUDPClient("localhost", 33654);

            // Builds the message; for example, port COM1, type Alarm, name X and id 4019 give
            // "(Event:[localhost_COM1] [<timestamp>] [Alarm] X13*4019" followed by a carriage
            // return.
            String eventDescription = "(Event:[localhost_";

            // With no port, the timestamp goes inside the first bracket instead of sitting in its
            // own bracket.
            if (portName == null) {
                eventDescription += DateUtils.getFormatTimestamp(new Date()) + "] [" + type + "] " + name + "13";
            }
            else {
                eventDescription += portName + "] [" + DateUtils.getFormatTimestamp(new Date()) + "] [" + type + "] " + name + "13";
            }
            eventDescription += "*" + eventId;
            eventDescription += '\r';
            // Encodes the message as UTF-8, so localized names survive the conversion to bytes.
            byte[] cmdb = eventDescription.getBytes("UTF-8");
            client.send(cmdb);
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
        finally {
            if (client != null) {
                client.close();
            }
        }
    }

  /**
   * 统计两个时间段内各事件的发生次数。
   */
  public static Collection<EventStatis> getEventPeriodStatis(Date startADate, Date endADate, Date startBDate,
      Date endBDate, String portName, String ptid, String sn) {
    // Seeds one EventStatis per catalog id, so ids that never occurred still appear in the result.
    // A later element with the same id replaces the earlier one in the map.
    Map<String, EventStatis> statisMap = new HashMap<String, EventStatis>();
    List<Element> eventEles = new ArrayList<Element>();
    // ptid "All" uses the main catalog and "P31" uses its own file alone. Any other ptid uses the
    // EXT file plus its own file; for example, ptid X reads eletricEvents_EXT.xml and
    // eletricEvents_X.xml.
    if ("All".equals(ptid)) {
      eventEles.addAll(getAllEvent());
    }
    else if ("P31".equals(ptid)) {
      eventEles.addAll(getEventDocument(ptid));
    }
    else {
      eventEles.addAll(getExtEventDocument());
      eventEles.addAll(getEventDocument(ptid));
    }

    for (Element eventEle : eventEles) {
      EventStatis statis = new EventStatis();
      statis.setName(eventEle.attributeValue("name"));
      statis.setType(eventEle.attributeValue("type"));
      statis.setTwName(eventEle.attributeValue("twName"));
      statis.setTwType(eventEle.attributeValue("twType"));
      statis.setEnName(eventEle.attributeValue("enName"));
      statis.setEnType(eventEle.attributeValue("enType"));
      statis.setFrName(eventEle.attributeValue("frName"));
      statis.setFrType(eventEle.attributeValue("frType"));
      statis.setDeName(eventEle.attributeValue("deName"));
      statis.setDeType(eventEle.attributeValue("deType"));
      statis.setItName(eventEle.attributeValue("itName"));
      statis.setItType(eventEle.attributeValue("itType"));
      statis.setPlName(eventEle.attributeValue("plName"));
      statis.setPlType(eventEle.attributeValue("plType"));
      statis.setPtName(eventEle.attributeValue("ptName"));
      statis.setPtType(eventEle.attributeValue("ptType"));
      statis.setRusName(eventEle.attributeValue("rusName"));
      statis.setRusType(eventEle.attributeValue("rusType"));
      statis.setSpName(eventEle.attributeValue("spName"));
      statis.setSpType(eventEle.attributeValue("spType"));
      statis.setUkrName(eventEle.attributeValue("ukrName"));
      statis.setUkrType(eventEle.attributeValue("ukrType"));
      statis.setTurName(eventEle.attributeValue("turName"));
      statis.setTurType(eventEle.attributeValue("turType"));
      statis.setCsType(eventEle.attributeValue("csType"));
      statis.setCsName(eventEle.attributeValue("csName"));
      statis.setJpType(eventEle.attributeValue("jpType"));
      statis.setJpName(eventEle.attributeValue("jpName"));
      statis.setLevel(eventEle.attributeValue("level"));
      statis.setId(eventEle.attributeValue("id"));
      statisMap.put(statis.getId(), statis);
    }

    // Counts period A: each stored event adds one to periodA for its id. Ids not found in the
    // loaded catalogs are reported on stderr and not counted.
    EventDao eventDao = new EventDao();
    List<EventInfo> periodAEvents = null;
    if(StringUtils.isEmpty(sn)){
      periodAEvents = eventDao.getEvents(startADate, endADate, portName, ptid);
    }else{
      periodAEvents = eventDao.getEvents(startADate, endADate, portName, ptid, sn);
    }
    for (EventInfo event : periodAEvents) {
      try {
        EventStatis statis = statisMap.get(event.getEventId());
        if (statis != null) {
          statis.setPeriodA(statis.getPeriodA() + 1);
          continue;
        }
        System.err.println("A Event Id not found:" + event.getEventId());
      }
      catch (Exception e) {
      }
    }

    // Counts period B over the second date range, using the same port, ptid and optional serial
    // filters.
    List<EventInfo> periodBEvents = null;
    if(StringUtils.isEmpty(sn)){
      periodBEvents = eventDao.getEvents(startBDate, endBDate, portName, ptid);
    }else{
      periodBEvents = eventDao.getEvents(startBDate, endBDate, portName, ptid, sn);
    }
    for (EventInfo event : periodBEvents) {
      EventStatis statis = statisMap.get(event.getEventId());
      if (statis != null) {
        statis.setPeriodB(statis.getPeriodB() + 1);
        continue;
      }
      System.err.println("B Event Id not found:" + event.getEventId());
    }

    // Runs only after both loops, so every statistic has its final periodA and periodB counts when
    // calChange is called.
    for (EventStatis stat : statisMap.values()) {
      stat.calChange();
    }
    // Returns the map's live values view, in hash order rather than catalog order.
    return statisMap.values();
  }

  /**
   * Loads the main catalog and, for each of the two listed ids, scans the event elements until it
   * reaches the first one with that id. Nothing is returned or printed.
   */
  public static void main(String[] args) {
    Document doc = doDocument("eletricEvents.xml");
    int[] ids = {3071, 3070};
    List<Element> eventEles = doc.getRootElement().elements("event");
    for (int eventId : ids) {
      String id = String.valueOf(eventId);
      for (Element eventEle : eventEles) {
        if (id.equals(eventEle.attributeValue("id"))) {
          break;
        }
      }
    }
  }

  /**
   * Reads the named file under user.dir/xml and builds one Event per element, with id, level, and
   * the type and name for the current language.
   */
  public static List<Event> getEvents(String fileName) {
    List<Event> events = new LinkedList<Event>();
    Document document = doDocument(fileName);
    List<Element> list = document.getRootElement().elements("event");
    for (Element eventEle : list) {
      String id = eventEle.attributeValue("id");
      String level = eventEle.attributeValue("level");
      // getEventType and getEventName each read the global config again, so the language is looked
      // up twice for each element.
      String type = getEventType(eventEle);
      String name = getEventName(eventEle);
      Event event = new Event();
      event.setId(id);
      event.setLevel(level);
      event.setType(type);
      event.setName(name);
      events.add(event);
    }
    return events;
  }

  /**
   * Chooses the type attribute by the configured language. zh_CN uses the plain type attribute,
   * and any language without its own branch, such as English, gets enType.
   */
  public static String getEventType(Element eventEle) {
    GlobalConfig config = PropertiesUtils.getGlobalConfig();
    String type = null;
    if (config.getLanguage().equals("zh_CN")) {
      type = eventEle.attributeValue("type");
    }
    else if (config.getLanguage().equals("fr_FR")) {
      type = eventEle.attributeValue("frType");
    }
    else if (config.getLanguage().equals("de_DE")) {
      type = eventEle.attributeValue("deType");
    }
    else if (config.getLanguage().equals("it_IT")) {
      type = eventEle.attributeValue("itType");
    }
    else if (config.getLanguage().equals("pl_PL")) {
      type = eventEle.attributeValue("plType");
    }
    else if (config.getLanguage().equals("pt_PT")) {
      type = eventEle.attributeValue("ptType");
    }
    else if (config.getLanguage().equals("ru_RU")) {
      type = eventEle.attributeValue("rusType");
    }
    else if (config.getLanguage().equals("es_ES")) {
      type = eventEle.attributeValue("spType");
    }
    else if (config.getLanguage().equals("uk_UA")) {
      type = eventEle.attributeValue("ukrType");
    }
    else if (config.getLanguage().equals("tr_TR")) {
      type = eventEle.attributeValue("turType");
    }
    else if (config.getLanguage().equals("zh_TW")) {
      type = eventEle.attributeValue("twType");
    }
    else if (config.getLanguage().equals("ja_JP")) {
      type = eventEle.attributeValue("jpType");
    }
    else {
      type = eventEle.attributeValue("enType");
    }
    return type;
  }

  /**
   * Name counterpart of getEventType, with the same language branches and the same fallback, here
   * to enName.
   */
  public static String getEventName(Element eventEle) {
    GlobalConfig config = PropertiesUtils.getGlobalConfig();
    String name = null;
    if (config.getLanguage().equals("zh_CN")) {
      name = eventEle.attributeValue("name");
    }
    else if (config.getLanguage().equals("fr_FR")) {
      name = eventEle.attributeValue("frName");
    }
    else if (config.getLanguage().equals("de_DE")) {
      name = eventEle.attributeValue("deName");
    }
    else if (config.getLanguage().equals("it_IT")) {
      name = eventEle.attributeValue("itName");
    }
    else if (config.getLanguage().equals("pl_PL")) {
      name = eventEle.attributeValue("plName");
    }
    else if (config.getLanguage().equals("pt_PT")) {
      name = eventEle.attributeValue("ptName");
    }
    else if (config.getLanguage().equals("ru_RU")) {
      name = eventEle.attributeValue("rusName");
    }
    else if (config.getLanguage().equals("es_ES")) {
      name = eventEle.attributeValue("spName");
    }
    else if (config.getLanguage().equals("uk_UA")) {
      name = eventEle.attributeValue("ukrName");
    }
    else if (config.getLanguage().equals("tr_TR")) {
      name = eventEle.attributeValue("turName");
    }
    else if (config.getLanguage().equals("zh_TW")) {
      name = eventEle.attributeValue("twName");
    }
    else if (config.getLanguage().equals("ja_JP")) {
      name = eventEle.attributeValue("jpName");
    }
    else {
      name = eventEle.attributeValue("enName");
    }
    return name;
  }

}
