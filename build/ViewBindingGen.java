/*
 * Reads every .xml layout in the folder named by the first argument and writes one Java
 * view-binding class per layout under the folder named by the second. For each layout, main
 * derives a package and class name from the file name. It walks the XML tree through collect to
 * gather one field per element with an id, and the element's class comes from type. It then
 * appends the class source: fields, a constructor that finds each view, getRoot, two inflate
 * methods and bind.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Writes the view binding of each layout, as Android's viewBinding does: a field per view with an id. */
public class ViewBindingGen {
    public static void main(String[] args) throws Exception {
        // listFiles returns null when args[0] is not a readable directory; the next line turns
        // that into an empty array, so nothing is written.
        File[] layouts = new File(args[0]).listFiles((d, n) -> n.endsWith(".xml"));
        for (File layout : layouts == null ? new File[0] : layouts) {
            String name = layout.getName().replace(".xml", "");
            // The package is picked by file-name prefix, with the same rule as module(), so an
            // include of a layout points at the package that layout's own binding is written to;
            // "chat_item.xml" gives com.zenvevel.module_chat.databinding.
            String pkg = "com.zenvevel." + (name.startsWith("user_") ? "module_user" : name.startsWith("chat_") ? "module_chat" : "module_common") + ".databinding";
            // For example, "chat_item" becomes "ChatItemBinding".
            String cls = camel(name, true) + "Binding";
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(layout).getDocumentElement();
            // LinkedHashMap keeps document order, so fields are declared and assigned in the order
            // their views appear.
            Map<String, String> fields = new LinkedHashMap<>();
            // getElementsByTagName("*") returns descendants in document order but not the root
            // itself, which is why the root is collected separately first; with putIfAbsent the
            // first element carrying an id wins.
            NodeList all = root.getElementsByTagName("*");
            collect(root, fields);
            for (int i = 0; i < all.getLength(); i++) collect((Element) all.item(i), fields);
            StringBuilder s = new StringBuilder("package " + pkg + ";\n\nimport com.zenvevel.app.R;\n\n")
                .append("public final class ").append(cls).append(" implements androidx.viewbinding.ViewBinding {\n")
                .append("    private final ").append(type(root)).append(" rootView;\n");
            // Each field name is the id in lower camel case; "tv_call_name" becomes tvCallName.
            for (Map.Entry<String, String> f : fields.entrySet()) s.append("    public final ").append(f.getValue()).append(' ').append(camel(f.getKey(), false)).append(";\n");
            s.append("\n    private ").append(cls).append("(android.view.View root) {\n        rootView = (").append(type(root)).append(") root;\n");
            for (Map.Entry<String, String> f : fields.entrySet()) {
                String find = "root.findViewById(R.id." + f.getKey() + ")";
                // An include field is filled by the included layout's binding bind() on the found
                // view, and any other field by a cast of findViewById.
                s.append("        ").append(camel(f.getKey(), false)).append(" = ")
                 .append(f.getValue().endsWith("Binding") ? f.getValue() + ".bind(" + find + ")" : "(" + f.getValue() + ") " + find).append(";\n");
            }
            // The inflate method always passes false to LayoutInflater and only afterwards adds
            // the view to parent when attachToParent is set.
            s.append("    }\n\n    @Override\n    public ").append(type(root)).append(" getRoot() {\n        return rootView;\n    }\n\n")
             .append("    public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater) {\n        return inflate(inflater, null, false);\n    }\n\n")
             .append("    public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n")
             .append("        android.view.View root = inflater.inflate(R.layout.").append(name).append(", parent, false);\n")
             .append("        if (attachToParent) {\n            parent.addView(root);\n        }\n        return bind(root);\n    }\n\n")
             .append("    public static ").append(cls).append(" bind(android.view.View root) {\n        return new ").append(cls).append("(root);\n    }\n}\n");
            // The output path follows the package, for example
            // args[1]/com/zenvevel/module_chat/databinding/ChatItemBinding.java; mkdirs creates
            // missing folders.
            File out = new File(args[1], pkg.replace('.', '/') + "/" + cls + ".java");
            out.getParentFile().mkdirs();
            Files.writeString(out.toPath(), s);
        }
    }

    static void collect(Element e, Map<String, String> fields) {
        String id = e.getAttribute("android:id");
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            fields.putIfAbsent(id.substring(id.indexOf('/') + 1), e.getTagName().equals("include")
                ? "com.zenvevel." + module(e.getAttribute("layout")) + ".databinding." + camel(e.getAttribute("layout").replace("@layout/", ""), true) + "Binding"
                : type(e));
        }
    }

    static String module(String layout) {
        String n = layout.replace("@layout/", "");
        return n.startsWith("user_") ? "module_user" : n.startsWith("chat_") ? "module_chat" : "module_common";
    }

    /**
     * A tag containing a dot is taken as a full class name. "view" maps to android.view.View, a
     * few view-package names map to android.view, WebView maps to android.webkit, and anything
     * else goes to android.widget, as with "TextView".
     */
    static String type(Element e) {
        String t = e.getTagName();
        if (t.contains(".")) return t;
        if (t.equals("view") || t.equals("View") || t.equals("ViewStub") || t.equals("SurfaceView") || t.equals("TextureView")) return "android.view." + (t.equals("view") ? "View" : t);
        if (t.equals("WebView")) return "android.webkit.WebView";
        return "android.widget." + t;
    }

    /**
     * Each underscore is dropped and the next character is upper-cased, while upper decides the
     * first character; ("user_detail", true) gives "UserDetail". Repeated underscores collapse,
     * and a trailing one vanishes.
     */
    static String camel(String s, boolean upper) {
        StringBuilder b = new StringBuilder();
        boolean up = upper;
        for (char c : s.toCharArray()) {
            if (c == '_') { up = true; continue; }
            b.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        return b.toString();
    }
}
