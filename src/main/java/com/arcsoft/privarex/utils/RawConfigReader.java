package com.arcsoft.privarex.utils;

import android.content.Context;

import com.arcsoft.privarex.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads an ini-style raw resource once, in the constructor: "[section]" lines open a section,
 * "name=value" lines fill it, and blank lines and lines starting with ';' or '#' are skipped.
 * Names and values are trimmed; a missing section or name reads as null.
 */
public class RawConfigReader {
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

    public RawConfigReader(Context context, int resId) {
        BufferedReader reader = null;
        try {
            InputStream in = context.getResources().openRawResource(resId);
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            Map<String, String> current = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    String name = line.substring(1, line.length() - 1).trim();
                    current = sections.get(name);
                    if (current == null) {
                        current = new HashMap<String, String>();
                        sections.put(name, current);
                    }
                } else if (current != null) {
                    // Lines before the first section, or without '=', belong to no entry.
                    int index = line.indexOf('=');
                    if (index > 0) {
                        current.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("RawConfigReader", "read config failed: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Map<String, Map<String, String>> getSections() {
        return sections;
    }

    public String getValue(String section, String key) {
        Map<String, String> values = sections.get(section);
        return (values != null) ? values.get(key) : null;
    }
}
