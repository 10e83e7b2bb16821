/*
 * Appends timestamped lines to one file per level under "log" in the working directory, but only
 * while the config key LogNeed is "true". info, warn and error forward to write, which formats
 * each line as "time level [callerClass:line] - message". debug discards its argument.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.configure.Config;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
    public static enum Level {
         ERROR(40, "ERROR"),
         WARN(30, "WARN"),
         INFO(20, "INFO"),
         DEBUG(10, "DEBUG"),
         TRACE(0, "TRACE");
       
        private int levelInt;
        private String levelStr;
        
        Level(int levelInt, String levelStr) {
            this.levelInt = levelInt;
            this.levelStr = levelStr;
        }
       
        public int toInt() {
            return this.levelInt;
        }
       
        public String toString() {
            return this.levelStr;
        }
    };
    /**
     * Instance field, so each Log has its own formatter. The pattern includes milliseconds.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
    private  static  final Log log = new Log();
    private static String getLineInfo() {
        // Frame 3 is the caller of info, warn or error: frame 0 is getLineInfo, 1 is write, 2 is
        // the public method. Calling write from a different depth would report the wrong location.
        StackTraceElement ste = new Throwable().getStackTrace()[3];
        return MessageFormat.format("[{0}:{1}]",ste.getClassName() , String.valueOf(ste.getLineNumber())); 
    }
    public Log() {}
    
    public static void main(String[] args) {
    	String m =null;
    	log.error("-----test--");
    }
    
    private void write(Log.Level logLevel, String content) {    	
    	  boolean isContinue=false;                       //屏蔽writeLog
    	    if("true".equals(Config.getString("LogNeed"))){      
    	    	isContinue=true;
    	    }else{
    	    	isContinue=false;
    	    }
    	    if(!isContinue){
    	    	return;
    	    }
        
    	FileOutputStream out = null;
    	BufferedOutputStream buff = null;
    	try{

        Date currentDate = new Date();
        String logRoot = System.getProperty("user.dir");
        if (logRoot == null || logRoot.isEmpty()) {
        	logRoot ="";
        }
        // The level name is lowercased, so ERROR goes to <user.dir>/log/error.log. If the log
        // directory is missing, createNewFile throws; the exception is printed and the line is
        // lost.
        String fileName = logRoot +"/log/" + logLevel.toString().toLowerCase() + ".log";
        File file = new File(fileName);
        if (!file.exists()) {
             file.createNewFile();
        }
        // Second argument true opens in append mode, keeping earlier entries.
        out = new FileOutputStream(fileName, true);
        buff = new BufferedOutputStream(out);
        // Lines end in \r\n and are encoded as UTF-8 regardless of the platform default.
        String msg = MessageFormat.format("{0} {1} {2} - {3}\r\n", df.format(currentDate), logLevel.toString(), getLineInfo(), content);
        buff.write(msg.getBytes("utf-8"));
        buff.flush();
        buff.close();}catch(Exception e) {
        	e.printStackTrace();
        }finally {
        	   try {
            buff.close();
            out.close();}catch(Exception e) {
            	e.printStackTrace(); 
            }
        }
    }
    
    /**
     * Discards content, so debug calls never reach the file even when LogNeed is true.
     */
    public void debug(Object content) {
    }
    
    public void info(Object content) {
    	
    	// A null content throws NullPointerException before write is reached.
    	write(Level.INFO, content.toString());
    }
    
    public void warn(Object content) {
        write(Level.WARN, content.toString());
    }
    public void error(Object content) {
        write(Level.ERROR, content.toString());
    }
}
