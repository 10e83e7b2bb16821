/*
 * Every minute, writes the shared static attributeMap as one row of a per-day text file under
 * "datalog" in the working directory, but only while the config key LOGC is "Hitachi". The
 * constructor seeds default values, run starts the scheduler, and each tick export creates the
 * folder and the day's file (with a header) when they are missing. It then appends the current row
 * and clears the six Event flags. Map values are strings, and the row builder parses inputVol as a
 * number, so whatever writes the map must keep that key numeric.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.configure.Config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Hitachi implements Runnable{
	 /**
	  * Shared by every instance and static method. Values are strings that are concatenated into
	  * the row as they are, except inputVol, which is also parsed as a double.
	  */
	 public static Map<String, String> attributeMap = new HashMap<>();
	 /**
	  * Each construction resets all fourteen keys, so creating a second instance wipes any values
	  * already stored. Threshold is the only default with two characters ("00").
	  */
	 public Hitachi() {                     // 默认数据
			attributeMap.put("inputVol", "0");
			attributeMap.put("outputVol", "0");
			attributeMap.put("remainingBatteryCapacity", "0");
			attributeMap.put("RemainingBackuptime", "0");
			attributeMap.put("PowerMode", "0");
			attributeMap.put("Threshold", "00");
			attributeMap.put("Shutdown", "0");
			attributeMap.put("UPSTurnOff", "0");
			attributeMap.put("Event1", "0");
			attributeMap.put("Event2", "0");
			attributeMap.put("Event3","0");
			attributeMap.put("Event4", "0");
			attributeMap.put("Event5", "0");
			attributeMap.put("Event6", "0");
		}
    @Override
    public void run() {
    	         // A single-thread scheduler runs export immediately and then every minute; the
    	         // task thread only schedules and then ends.
    	         ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    	  // Executors' default threads are non-daemon and the scheduler is never shut down, so it
    	  // keeps the JVM alive. If export throws an unchecked exception (for example from parsing
    	  // inputVol), scheduleAtFixedRate suppresses all later runs.
    	  scheduler.scheduleAtFixedRate(()->export(),0,1,TimeUnit.MINUTES);
    
    }
    /**
     * Constructing the object seeds the defaults before the thread starts, so the first immediate
     * export already finds every key.
     */
    public static void main(String[] args) {    
    	Hitachi hitachi=new Hitachi();
        Thread thread=new Thread(hitachi);
        thread.start();
    }
    /**
     * Only the event flags are reset; voltages, capacity and the other values carry over into the
     * next row until something overwrites them.
     */
    public static void defaultmap() {
    	attributeMap.put("Event1", "0");
		attributeMap.put("Event2", "0");
		attributeMap.put("Event3","0");
		attributeMap.put("Event4", "0");
		attributeMap.put("Event5", "0");
		attributeMap.put("Event6", "0");
    }
    public static void export()  { 
        try {
        	 // The gate is checked on every tick, so the scheduler keeps running even while
        	 // logging is off.
        	 if(!"Hitachi".equals(Config.getString("LOGC"))){
        	    	return;
        	    }
             // 获取当前工作目录
             String currentWorkingDirectory = System.getProperty("user.dir");
             // 创建路径对象
             Path folderPath = Paths.get(currentWorkingDirectory, "datalog");
             // 判断文件夹是否存在，如果不存在则创建
             if (!Files.exists(folderPath)) {
                 // createDirectories also creates any missing parent directories.
                 createFolder(folderPath);}
             // 获取当前日期
             String currentDate = getFormattedDate();
             // 创建文件名
             String fileName = currentDate + ".txt";
             // 创建路径对象
             Path filePath = folderPath.resolve(fileName);
             // 判断文件是否存在，如果不存在则创建
             if (!Files.exists(filePath)) {
                 createFile(filePath);
                 // The header is written only into a freshly created, empty file, so appending
                 // later never repeats it.
                 writeToFile(filePath, "Time| InputVoltage | OutputVoltage |  remainingBatterCapacity | RemainingBackuptime | PowerMode | Threshold | Shutdown | UPSTurnOff | Event");}
             // The row is appended before the events are cleared, so each row shows the flags set
             // since the previous tick.
             appendToFile(filePath );
             defaultmap();
         } catch (IOException e) {
             // Only IOException is caught here; a NumberFormatException from the row builder
             // propagates to the scheduler.
             System.err.println("创建文件失败：" + e.getMessage());
         }
     }
     
     private static void writeToFile(Path filePath, String content) throws IOException {
    	 if("Hitachi".equals(Config.getString("LOGC"))){
         // WRITE without TRUNCATE_EXISTING writes from offset 0; this is only called on an empty
         // file, so nothing is overwritten.
         Files.write(filePath, (content + "\n").getBytes(), StandardOpenOption.WRITE);}
     }
 
     private static void appendToFile(Path filePath) throws IOException {
    	 if(!"Hitachi".equals(Config.getString("LOGC"))){
    		    	return;
    		    }
         // 获取当前时间
         Date currentDate = new Date();
         // 定义输出时间的格式
         SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         // 格式化为字符串
         String formattedDate = dateFormat.format(currentDate);
         String content = "";
         double inputVoltage = 0.0;
		// A null value throws NullPointerException, and non-numeric text throws
		// NumberFormatException.
		inputVoltage = Double.parseDouble(attributeMap.get("inputVol"));
         // Input voltages of 9.0 or less are logged as "0": "5.2" becomes 0 and "220" stays 220.
         // The six event flags are joined with no separator, so a raised Event2 reads "010000".
         content+= formattedDate+" | "+ (inputVoltage> 9.0?attributeMap.get("inputVol"):"0")+" | "+attributeMap.get("outputVol")+" | "+attributeMap.get("remainingBatteryCapacity")+"  | "+
        		 attributeMap.get("RemainingBackuptime")+" | "+attributeMap.get("PowerMode")+" | "+attributeMap.get("Threshold")+" | "+attributeMap.get("Shutdown")+" | "+
        		 attributeMap.get("UPSTurnOff")+" | "+attributeMap.get("Event1")+attributeMap.get("Event2")+attributeMap.get("Event3")+attributeMap.get("Event4")+attributeMap.get("Event5")+attributeMap.get("Event6");
         // APPEND requires the file to exist; export creates it first.
         Files.write(filePath, (content + "\n").getBytes(), StandardOpenOption.APPEND);
     }
 
     private static void createFolder(Path folderPath) throws IOException {
         // 创建文件夹
         Files.createDirectories(folderPath);
     }
 
     private static void createFile(Path filePath) throws IOException {
         // 创建文件
         Files.createFile(filePath);
     }
 
     private static String getFormattedDate() {
         // 获取当前日期并格式化为字符串
         return LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE);
     }
}
