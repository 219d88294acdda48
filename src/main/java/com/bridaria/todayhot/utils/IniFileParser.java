/*
 * Parses a simple INI file into a map of sections, each mapping keys to string values, and answers
 * lookups with a fallback. getString finds nothing until parse has run, and a second parse merges
 * into the same maps.
 */
package com.bridaria.todayhot.utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IniFileParser {

    private Pattern mSection = Pattern.compile("\\s*\\[([^]]*)\\]\\s*");
    private Pattern mKeyValue = Pattern.compile("\\s*([^=]*)=(.*)");
    private String mPath = null;
    private Map<String, Map<String, String>> mSections = null;

    public IniFileParser(String path) {
        mPath = path;
        mSections = new HashMap<String, Map<String, String>>();
    }

    /**
     * Trimmed lines starting with # are skipped, a bracketed line starts a section, and key=value
     * lines before the first section are ignored. The key ends at the first =, so a=b=c stores b=c
     * under a. A repeated key or section adds to the same map, and later values win.
     */
    public void parse() throws IOException, FileNotFoundException {
        BufferedReader br = new BufferedReader(new FileReader(mPath));
        String line;
        Matcher m;
        String section = null;

        try {
            while ((line = br.readLine()) != null) {
                line = line.trim();
                m = mSection.matcher(line);
                if (line.startsWith("#")) {
                    continue;
                } else if (m.matches()) {
                    section = m.group(1).trim();
                } else if (section != null) {
                    m = mKeyValue.matcher(line);
                    if (m.matches()) {
                        String key = m.group(1).trim();
                        String value = m.group(2).trim();
                        Map<String, String> kv = mSections.get(section);
                        if (null == kv) {
                            kv = new HashMap<String, String>();
                            mSections.put(section, kv);
                            kv.put(key, value);
                        } else {
                            kv.put(key, value);
                        }
                    }
                }
            }
        } finally {
            br.close();
        }
    }

    /**
     * A key that is present with an empty value returns an empty string, not the default.
     */
    public String getString(String sectionName, String key, String defaultValue) {
        Map<String, String> section = mSections.get(sectionName);
        if (section != null && section.containsKey(key)) {
            return section.get(key);
        } else {
            return defaultValue;
        }
    }

}
