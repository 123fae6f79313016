package com.mobile.bizo.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.acra.ACRA;

/**
 * Class which allows to attach custom debug logs to ACRA report.
 */
public class AcraLogger {
    private final Map customLogs = Collections.synchronizedMap(new HashMap());
    private final String customDataPrefix;
    
    public AcraLogger(String customDataPrefix) {
        this.customDataPrefix = customDataPrefix;
    }
    
    public void putCustomData(String key, String value) {
        customLogs.put(key, value);
    }
    
    public void putCustomData(String key, Object value) {
        customLogs.put(key, String.valueOf(value));
    }
    
    /**
     * Clears all custom data.
     */
    public void clearCustomData() {
        customLogs.clear();
    }
    
    /**
     * Attaches all custom data (keys prefixed with the custom data prefix) and
     * sends a silent report for the given throwable.
     */
    public void sendReport(Throwable e) {
        synchronized (customLogs) {
            Iterator it = customLogs.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                ACRA.getErrorReporter().putCustomData(customDataPrefix + entry.getKey(), entry.getValue());
            }
        }
        
        ACRA.getErrorReporter().handleSilentException(e);
    }
    
    /**
     * Dumps custom application logs to file.
     * 
     * @return true if dumping was successful, false otherwise
     */
    public boolean dumpCustomLogs(File file) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            
            synchronized (customLogs) {
                Iterator it = customLogs.entrySet().iterator();
                while(it.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                    writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
                }
            }
            writer.flush();
            
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (writer != null) {
                try { 
                    writer.close(); 
                } catch (Exception e) {}
            }
        }
    }
}
