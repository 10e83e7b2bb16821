/*
 * While the config key LOGC is "Numeric", appends caller-supplied text, prefixed with the current
 * time, to one fixed file, datalog/UPSDataLog.txt under the working directory. Each write call
 * resolves the path again and creates the folder, and the file with its header, when they are
 * missing. The file grows across days.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.configure.Config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Numeric {

	 public static void write(String str) {
		    // Checked on each call, so text passed while another LOGC value is set is dropped.
		    if(!"Numeric".equals(Config.getString("LOGC"))){
   	         return;
		    }
		    try { 
		    	// Any IOException is printed and that line is lost; the caller is not told.
		    	Path path =	createLogFile();
				appendToFile(path,str);
			} catch (IOException e) {
			
				e.printStackTrace();
			}
	 }
	
	 private static void appendToFile( Path filePath,String str) throws IOException {
		    Date currentDate = new Date();
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        // 格式化为字符串
	        String formattedDate = dateFormat.format(currentDate);
	        // Five spaces separate the time from the text, so write("hello") yields "yyyy-MM-dd
	        // HH:mm:ss     hello".
	        str=formattedDate+"     "+str;
	        Files.write(filePath, (str + "\n").getBytes(), StandardOpenOption.APPEND);
	    }
	 
	 public static Path createLogFile() throws IOException {
		    String currentWorkingDirectory = System.getProperty("user.dir");
		    Path folderPath = Paths.get(currentWorkingDirectory, "datalog");
		    if (!Files.exists(folderPath)) {
		        // Create folder if it doesn't exist
		        try {
		            // A folder failure is only printed; createFile then throws, and write catches
		            // that.
		            createFolder(folderPath);
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		    // 创建文件名
		    String fileName = "UPSDataLog"+ ".txt";
		    // 创建路径对象
		    Path filePath = folderPath.resolve(fileName);
		    // 判断文件是否存在，如果不存在则创建
		    if (!Files.exists(filePath)) {
		        createFile(filePath);
		        // The header is written only when the file is new, so restarts do not repeat it.
		        writeToFile(filePath, "<Datatime>"+"|"+"<Input Vol.>"+"|"+"<Output Vol.> "+"|  " +"<RemainingBatterCapacity> | <RemainingBackuptime> | <PowerMode> | <Threshold> | <Shutdown> | <UPSTurnOff>");}
		    return filePath;
		 }
	 
	 
	    private static void writeToFile(Path filePath, String content) throws IOException {
	        // WRITE starts at offset 0 without truncating; it is used only on the just-created
	        // empty file.
	        Files.write(filePath, (content + "\n").getBytes(), StandardOpenOption.WRITE);
	    }
		
	    private static void createFolder(Path folderPath) throws IOException {
	        // 创建文件夹
	        Files.createDirectories(folderPath);
	    }

	    private static void createFile(Path filePath) throws IOException {
	        // 创建文件
	        Files.createFile(filePath);
	    }
	 public static void main(String[] args) {
	      
	    	 write("hello");}         
}
