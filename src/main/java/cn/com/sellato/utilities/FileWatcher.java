/*
 * Watches the Config Logpath directory for changes to the current day's yyyyMMdd.jrn file and
 * reads each newly appended part from the last stored offset. Lines containing TRANSACTION START
 * or TRANSACTION END set the shared TransactionOver flag. main starts the thread and polls that
 * flag every three seconds until it is true. watchFile starts the watcher on its own thread, waits
 * five seconds, appends to the file once, then starts a writer thread that appends a counter every
 * second.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.configure.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FileWatcher extends Thread {
    /**
     * Written from the watcher thread and read by main's loop, hence volatile; the last START or
     * END line read decides its value.
     */
    public static volatile Boolean TransactionOver = false;

    @Override
    public void run() {
        try {
            watchFile();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        FileWatcher file = new FileWatcher();
        file.start();

        while (true) {
            try {
                if (TransactionOver) {
                    break;
                }
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static void watchFile() throws IOException, InterruptedException {
    	String filePath = Config.getString("Logpath");
    	Date date=new Date();
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
    	String fileName = dateFormat.format(date)+".jrn";
        new Thread(() -> {
            try {
                watcherLog(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

        Thread.sleep(5000);
        FileWriter firstWriter = new FileWriter(filePath + "\\" + fileName, true);
        firstWriter.append(" ");
        firstWriter.close();
        new Thread(() -> {
            try {
                int i = 0;
                while (true) {
                    // fileName is fixed when watchFile runs, so this writer keeps appending to
                    // that day's file. Each pass opens the file, writes one number and closes it,
                    // giving a fresh modification each second.
                    FileWriter writer = new FileWriter(filePath + fileName, true);
                    Thread.sleep(1000);
                    writer.append(String.valueOf(i)).append("\n");
                    writer.flush();
                    writer.close();
                    i++;
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public static void watcherLog(String filePath) throws IOException, InterruptedException {
        WatchService watchService = FileSystems.getDefault().newWatchService();
        Paths.get(filePath).register(watchService,
                StandardWatchEventKinds.ENTRY_CREATE,
                StandardWatchEventKinds.ENTRY_MODIFY,
                StandardWatchEventKinds.ENTRY_DELETE);

        WatchKey key;
        // One offset serves every event. After midnight the new file is read from the old offset;
        // if that lies past its end, for example offset 500 against 20 bytes, getFileContent
        // returns 0 and the next event reads from the start.
        AtomicLong lastPointer = new AtomicLong(0);
        while (true) {
            key = watchService.take();
            List<WatchEvent<?>> watchEvents = key.pollEvents();
            // The day's file is named anew for each event, so the watch follows past midnight.
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".jrn";
            watchEvents.stream()
                    .filter(i -> StandardWatchEventKinds.ENTRY_MODIFY == i.kind() &&
                            today.equals(((Path) i.context()).getFileName().toString()))
                    .forEach(i -> {
                        // An event counted more than once is skipped with the offset unchanged, so
                        // its text is read on the next single event.
                        if(i.count()>1) return;
                        File configFile = Paths.get(filePath + "/" + i.context()).toFile();
                        StringBuilder str = new StringBuilder();
                        lastPointer.set(getFileContent(configFile, lastPointer.get(), str));
                    });

            // Without reset the key is not queued again, and take never returns further events for
            // this directory.
            key.reset();
        }
    }


    /**
     * Returns the offset to resume from: the position after the last line read, 0 when the start
     * lies past the end, or -1 after an I/O error, which the next call clamps to 0.
     */
    private static long getFileContent(File configFile, long beginPointer,StringBuilder str) {
    	if (beginPointer<0)
    	{
    		beginPointer = 0;
    	}
        RandomAccessFile file = null;
        boolean top = true;
        String lastStr =null;
        try {
            file = new RandomAccessFile(configFile, "r");
            
            if((beginPointer>file.length()))
            {
            	return 0;
            }
            file.seek(beginPointer);
            String line;
            while ((line = file.readLine()) != null) {
                if (top) top = false;
                else str.append("\n");
                // RandomAccessFile.readLine turns each byte into one char, so encoding back as
                // ISO-8859-1 restores the bytes for UTF-8 decoding.
                lastStr = new String(line.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                if(lastStr.contains("TRANSACTION START")){
                    TransactionOver = false;
                }else if(lastStr.contains("TRANSACTION END")){
                    TransactionOver = true;
                }
                str.append(lastStr);
            }
            return file.getFilePointer();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }
}
