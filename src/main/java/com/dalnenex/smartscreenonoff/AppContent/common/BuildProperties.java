/*
 * Loads the system build.prop from the root directory into a Properties table when an instance is
 * created, and answers every lookup from that one snapshot. newInstance throws IOException when
 * the file cannot be opened or read, and getProperty returns null for a missing key.
 */
package com.dalnenex.smartscreenonoff.AppContent.common;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;

public class BuildProperties {

    private final Properties properties;

    private BuildProperties() throws IOException {
        this.properties = new Properties();

        File file = new File(Environment.getRootDirectory(), "build.prop");

        InputStream is = new FileInputStream(file);
        properties.load(is);
        is.close();
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    /**
     * Returns defaultValue when the key is absent from the loaded file.
     */
    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }

    public int size() {
        return properties.size();
    }

    public Collection<Object> values() {
        return properties.values();
    }


}
