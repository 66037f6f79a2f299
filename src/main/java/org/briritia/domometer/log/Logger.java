/*
 * Appends log lines to domometer.log in the directory returned by DomoFileUtils.getDomoMeterDir().
 * Each call writes one line: the time, the level letter D, W or E, a slash, the tag, a colon and
 * the message, followed by the throwable's toString on its own line when one is given. Every
 * public method forwards to write, which does nothing while enabled is false.
 */
package org.briritia.domometer.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.briritia.domometer.core.DomoFileUtils;

/**
 * Запись в локальный лог-файл.
 */
public final class Logger {

    /**
     * write checks this first, and while it is false the file is never touched.
     */
    private static boolean enabled = false;

    private static SimpleDateFormat dateFormat = null;


    public static void debug(String tag, String message){
        write("D", tag, message, null);
    }


    private static void write(String level, String tag, String message, Throwable t){
        if(Logger.enabled){
            File file = new File(DomoFileUtils.getDomoMeterDir(), "domometer.log");
            // If creating the file fails, the error is only printed, and the FileWriter below
            // still tries to open the file.
            if(!file.exists()){
                try{
                    file.createNewFile();
                }
                catch(IOException e){
                    e.printStackTrace();
                }
            }
            try{
                // The file is opened in append mode on each call, so lines from earlier calls are
                // kept.
                BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
                writer.append(dateFormat.format(new Date()));
                writer.append(" ");
                writer.append(level);
                writer.append("/");
                writer.append(tag);
                writer.append(": ");
                writer.append(message);
                // A throwable adds a second line holding only its toString, with no stack trace.
                if(t != null)
                {
                    writer.newLine();
                    writer.append(t.toString());
                }
                writer.newLine();
                writer.close();
            }
            catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    public static void debug(String tag, String message, Throwable t){
        write("D", tag, message, t);
    }

    public static void warning(String tag, String message){
        write("W", tag, message, null);
    }

    public static void warning(String tag, String message, Throwable t){
        write("W", tag, message, t);
    }

    public static void error(String tag, String message){
        write("E", tag, message, null);
    }

    public static void error(String tag, String message, Throwable t){
        write("E", tag, message, t);
    }

} // class
