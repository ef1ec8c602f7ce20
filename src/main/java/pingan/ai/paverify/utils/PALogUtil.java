/*
 * Buffers log messages in memory and appends them in batches to a file in external storage from
 * one background thread. start() sets the running flag, queues a timestamped opening banner and
 * launches the writer thread. log() accepts messages only while running. The thread drains the
 * shared list under its lock, and stop() interrupts and joins it.
 */
package pingan.ai.paverify.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PALogUtil {
    private static PALogUtil instance;

    private ArrayList<String> logs = new ArrayList<>();
    private boolean running = false;

    private Write write = new Write();

    private static final String FILE_NAME = "pa_face_log.log";

    private PALogUtil() {
    }

    public static PALogUtil getInstance() {
        //加入锁防止用到的地方有多线程，产生多个对象
        synchronized (PALogUtil.class) {
            if (instance == null) {
                instance = new PALogUtil();
            }
        }
        return instance;
    }

    public void log(String msg) {
        if (running) {
            // the writer thread copies and clears the list concurrently
            synchronized (logs) {
                logs.add(msg);
            }
        }
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;

        write.interrupt();
        try {
            write.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        write = null;
        // Clearing the singleton makes the next getInstance() build a fresh object with a new
        // thread, since a Java Thread cannot be started twice.
        instance = null;
    }

    public void start() {
        if (running) {
            return;
        }

        running = true;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        String currentTime = dateFormat.format(new Date(System.currentTimeMillis()));
        // Queued before the thread starts, so the opening banner is the first entry written in
        // this session.
        logs.add("\n========================================================================\n"
                +currentTime+"程序启动，开始记录\n"
                +"========================================================================\n");

        if (write.isAlive()) {
            return;
        }

        write.start();
    }

    private void writeLine(String[] data) {
        try {
            String txtPath = Environment.getExternalStorageDirectory().getPath()+ File.separator +FILE_NAME;
            // Opened in append mode and closed per batch, so each session adds to earlier output;
            // an IOException drops that batch after printing its trace.
            FileWriter fw = new FileWriter(txtPath, true);
            for (String datum : data) {
                fw.write(datum+"\n");
            }
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class Write extends Thread {
        @Override
        public void run() {
            while (true) {
                // An interrupt that arrives during a file write leaves the flag set and ends the
                // loop here, with no closing banner.
                if (isInterrupted()) {
                    break;
                }
                if (logs.size() != 0) {
                    String[] logData;
                    synchronized (logs) {
                        // Copy and clear happen under the lock, while the file write below runs
                        // outside it, so log() callers never wait on disk I/O.
                        logData = logs.toArray(new String[logs.size()]);
                        logs.clear();
                    }
                    writeLine(logData);
                } else {
                    try {
                        // Polls every 3 seconds while the list is empty; an interrupt during this
                        // sleep lands in the catch, which writes the closing banner and exits.
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
                        String currentTime = dateFormat.format(new Date(System.currentTimeMillis()));

                        String[] data = new String[] {
                                "\n========================================================================\n"
                                +currentTime+" 程序关闭，结束记录\n"
                                +"========================================================================\n"
                        };

                        writeLine(data);
                        break;
                    }
                }
            }
        }
    }
}
