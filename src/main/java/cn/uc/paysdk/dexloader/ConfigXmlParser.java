/*
 * Reads an entry configuration file with a pull parser into four results: the version string, a
 * jar space in megabytes, an insertion-ordered core-name map, and a map from Commands constant to
 * core name. Call parse before the getters, which return the live maps; a second parse merges into
 * the same maps. Malformed input surfaces as XmlPullParserException.
 */
package cn.uc.paysdk.dexloader;

import android.util.Xml;

import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.face.Commands;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * entry.xml解析:
 * &lt;entry version="7.0.3.0" jarSpace="2"&gt;
 * &lt;core name="pay" jar="pay.jar" class="a.b.PayEntry"/&gt;
 * &lt;command name="PAY" core="pay"/&gt;
 * &lt;/entry&gt;
 */
public class ConfigXmlParser {

    /** 核心Entry: 所在jar与入口类 */
    public static class EntryInfo {
        public String jarName;
        public String className;
    }

    private String version;
    /**
     * The default of 2 stays when the root has no jarSpace attribute.
     */
    private int jarSpaceMb = 2;
    private final LinkedHashMap<String, EntryInfo> coreEntries = new LinkedHashMap<String, EntryInfo>();
    private final HashMap<Commands, String> commandJarMap = new HashMap<Commands, String>();

    public void parse(String path) throws IOException, XmlPullParserException {
        FileInputStream in = new FileInputStream(path);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Nesting is not checked: entry, core and command tags are handled wherever they
            // appear, and root only records that some entry tag was seen.
            boolean root = false;
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("entry".equals(tag)) {
                    root = true;
                    version = parser.getAttributeValue(null, "version");
                    String space = parser.getAttributeValue(null, "jarSpace");
                    if (space != null) {
                        jarSpaceMb = Integer.parseInt(space.trim());
                    }
                } else if ("core".equals(tag)) {
                    EntryInfo info = new EntryInfo();
                    info.jarName = required(parser, "jar");
                    info.className = required(parser, "class");
                    // jar and class are checked before name, so a core missing jar reports jar
                    // first. A repeated name replaces the earlier info but keeps its first
                    // position in the map.
                    coreEntries.put(required(parser, "name"), info);
                } else if ("command".equals(tag)) {
                    // The command name is validated before core is read. The core is not checked
                    // against coreEntries, and a repeated command keeps the last core.
                    commandJarMap.put(command(parser, required(parser, "name")), required(parser, "core"));
                }
            }
            if (!root) {
                throw new XmlPullParserException("no entry element");
            }
        } catch (NumberFormatException e) {
            throw new XmlPullParserException("bad jarSpace: " + e.getMessage());
        } finally {
            StreamUtil.close(in);
        }
    }

    private static String required(XmlPullParser parser, String name) throws XmlPullParserException {
        String value = parser.getAttributeValue(null, name);
        // Empty values count as missing, so jar="" fails just like an absent jar.
        if (value == null || value.isEmpty()) {
            throw new XmlPullParserException("missing " + name, parser, null);
        }
        return value;
    }

    private static Commands command(XmlPullParser parser, String name) throws XmlPullParserException {
        try {
            return Commands.valueOf(name);
        } catch (IllegalArgumentException e) {
            throw new XmlPullParserException("unknown command " + name, parser, e);
        }
    }

    public String getVersion() {
        return version;
    }

    public int getJarSpaceMb() {
        return jarSpaceMb;
    }

    public LinkedHashMap<String, EntryInfo> getCoreEntries() {
        return coreEntries;
    }

    public HashMap<Commands, String> getCommandJarMap() {
        return commandJarMap;
    }
}
