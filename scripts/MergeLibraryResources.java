import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Copies the res/ folders of the Android libraries, in order of precedence, into one folder each
 * that aapt can link together: the support libraries and their androidx successors hold many
 * resources under the same names. A file resource (all its configurations) is taken from the first
 * folder that holds it; an attribute keeps the format of its first definition, later ones only
 * name it (the framework's android: attributes only are named). A layout of an android.support library
 * that an androidx one holds already is kept as NAME_support (with its @layout references to such
 * copies), since the two inflate their own widget classes; the names go to OUT/support-layouts.txt,
 * and prepare-build.sh points the android.support R classes at the copies.
 * Usage: java MergeLibraryResources.java OUT APP_RES LIB_RES...
 */
public class MergeLibraryResources {
    static final Set<String> files = new HashSet<>();
    static final Set<String> attrs = new HashSet<>();
    static final Set<String> supportLayouts = new TreeSet<>();

    public static void main(String[] args) throws Exception {
        Path out = Path.of(args[0]);
        for (int i = 1; i < args.length; i++) {
            Path res = Path.of(args[i]);
            Path dest = i == 1 ? null : out.resolve(res.getParent().getFileName().toString());
            List<Path> all = new ArrayList<>();
            try (Stream<Path> s = Files.walk(res)) {
                s.filter(Files::isRegularFile).sorted().forEach(all::add);
            }
            Set<String> mine = new HashSet<>();
            boolean support = res.getParent().getFileName().toString().startsWith("com.android.support.");
            for (Path f : all) {
                String name = f.getFileName().toString().replaceAll("\\..*", "");
                if (support && res.relativize(f).getName(0).toString().startsWith("layout") && files.contains("layout/" + name)) {
                    supportLayouts.add(name);
                }
            }
            for (Path f : all) {
                String dir = res.relativize(f).getName(0).toString();
                if (dir.startsWith("values")) {
                    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile());
                    boolean changed = trimAttrs(doc.getDocumentElement(), true);
                    if (dest != null) {
                        Path to = dest.resolve(res.relativize(f).toString());
                        Files.createDirectories(to.getParent());
                        if (changed) {
                            var t = TransformerFactory.newInstance().newTransformer();
                            t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                            t.transform(new DOMSource(doc), new StreamResult(to.toFile()));
                        } else {
                            Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                    continue;
                }
                String key = dir.replaceAll("-.*", "") + "/" + f.getFileName().toString().replaceAll("\\..*", "");
                String copy = support && key.startsWith("layout/") ? supportCopy(key.substring(7)) : null;
                if (copy != null) key = "layout/" + copy;
                if (files.contains(key)) continue;
                mine.add(key);
                if (dest != null) {
                    Path to = dest.resolve(res.relativize(f).toString());
                    if (copy != null) to = to.resolveSibling(copy + ".xml");
                    Files.createDirectories(to.getParent());
                    if (support && f.toString().endsWith(".xml")) {
                        Files.writeString(to, supportReferences(Files.readString(f)));
                    } else {
                        Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            files.addAll(mine);
            if (dest != null) System.out.println(dest);
        }
        Files.createDirectories(out);
        Files.write(out.resolve("support-layouts.txt"), supportLayouts);
    }

    /** The name an android.support layout is kept under, or null where it keeps its own. */
    static String supportCopy(String name) {
        return supportLayouts.contains(name) ? name + "_support" : null;
    }

    /** Points @layout references of an android.support file at the copies. */
    static String supportReferences(String xml) {
        Matcher m = Pattern.compile("@layout/(\\w+)").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String copy = supportCopy(m.group(1));
            m.appendReplacement(sb, copy == null ? "$0" : "@layout/" + copy);
        }
        return m.appendTail(sb).toString();
    }

    /** Drops the format of attributes defined before; returns whether anything changed. */
    static boolean trimAttrs(Element parent, boolean top) {
        boolean changed = false;
        NodeList children = parent.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node n = children.item(i);
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            if (top && e.getTagName().equals("declare-styleable")) {
                changed |= trimAttrs(e, false);
                continue;
            }
            if (!e.getTagName().equals("attr")) continue;
            String name = e.getAttribute("name");
            boolean defines = e.hasAttribute("format") || e.getElementsByTagName("*").getLength() > 0;
            if (!defines && !top) continue;
            if (!name.startsWith("android:") && attrs.add(name)) continue;
            if (top) {
                parent.removeChild(e);
            } else {
                e.removeAttribute("format");
                while (e.getFirstChild() != null) e.removeChild(e.getFirstChild());
            }
            changed = true;
        }
        return changed;
    }
}
