/*
 * Builds an HTML page that documents one class, which is loaded by name through reflection.
 * generateDoc places the table from _generateDoc between the configurable stylesheet and script
 * strings. For an enum, the table has one row per constant and one column per declared field that
 * is not itself a constant. For any other class, it has one row per visible field, showing its
 * name, comment and type. Fields marked with @EnumTab, and generic type arguments that are not
 * base types, become links built from baseurl, classApi_action and classApi_param_className, so
 * one generated page can point to the page of another class.
 */
package top.ellenor.core.tools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.annotations.Comment;
import top.ellenor.core.annotations.DocIgnore;
import top.ellenor.core.annotations.EnumTab;
import top.ellenor.core.compatible.AnnotationTools;

/**
 * 字节码Api文档生成器
 */
public class ClassApiDoc {

    private final static Logger log = LoggerFactory.getLogger(ClassApiDoc.class);

    /**
     * Default value only; the constructor always replaces it.
     */
    private String   baseurl              = "http://127.0.0.1/";

    /**
     * Path appended directly after baseurl in every generated link. It starts with a slash, which
     * is why the constructor drops one trailing slash from baseurl.
     */
    private String   classApi_action      = "/Apis/classDoc";

    /**
     * Query parameter name that carries the fully qualified class name in each link, giving
     * baseurl + classApi_action + "?" + this name + "=" + the class name.
     */
    private String   classApi_param_className = "className";

    private String   classname;

    private Class<?> cla;

    /**
     * Markup written before css. generateDoc always emits csslib, css, the table, jslib and js in
     * that order.
     */
    private String   csslib = "";

    private String   css    = "<style> ul{list-style: none;} table{width: 100%; border-collapse: collapse; border: 1px solid #eee;}"
                                    + " .apibox{width:100%; max-width: 1460px; margin:50px auto 0;}"
                                    + " thead{background-color: rgba(97,175,254,.1);}"
                                    + " th{padding:8px; font-size:20px;} td{padding:8px; }"
                                    + " table tbody tr:nth-child(odd){background: #fff;} table tbody tr:nth-child(even){background: #eee;}"
                                    + "</style>";   

    /**
     * Loads the library that provides the $ function used by js, so it must stay ahead of js in
     * the output.
     */
    private String   jslib  = "<script src=\"http://code.jquery.com/jquery-1.8.1.min.js\"></script>";
    /**
     * Clicking an m_Method or m_value element toggles the .m_box inside its nearest li. Clicking
     * a_show toggles the .mUL list inside the enclosing .class element, and a_List shows that list
     * and hides its .m_box parts.
     */
    private String   js     = "\n<script>\n"
                                    + " $(function(){\n"
                                    + "     $('.m_Method').click(function(){$(this).parents(\"li\").eq(0).find(\".m_box\").toggle();})\n"
                                    + "     $('.m_value').click(function(){$(this).parents(\"li\").eq(0).find(\".m_box\").toggle();})\n"
                                    + "     $('.a_show').click(function(){$(this).parents(\".class\").eq(0).find(\".mUL\").toggle();})\n"
                                    + "     $('.a_List').click(function(){$(this).parents(\".class\").eq(0).find(\".mUL\").show(); $(this).parents(\".class\").eq(0).find(\".m_box\").hide();})\n"
                                    + " })\n"
                                    + "</script>";

    /**
     * Names given to the latest generateDoc call; each call replaces the previous array.
     */
    private String[] ignore;

    /**
     * Class.forName throws ClassNotFoundException for an unknown name and may run the class's
     * static initialisation. A null baseurl throws NullPointerException, and an empty one makes
     * the check below true (-1 >= -1), so substring(0, -1) throws.
     */
    public ClassApiDoc(String baseurl, String classname) throws ClassNotFoundException {
        this.classname = classname;
        this.cla = Class.forName(this.classname);
        // lastIndexOf("/") reaches length - 1 only when the last character is a slash, and only
        // that one slash is removed: "a/" becomes "a", "a//" becomes "a/".
        if (baseurl.lastIndexOf("/") >= baseurl.length() - 1) {
            this.baseurl = baseurl.substring(0, baseurl.length() - 1);
        } else {
            this.baseurl = baseurl;
        }
    }

    public String getCsslib() {
        return csslib;
    }

    public void setCsslib(String csslib) {
        this.csslib = csslib;
    }

    public String getCss() {
        return css;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public String getJslib() {
        return jslib;
    }

    public void setJslib(String jslib) {
        this.jslib = jslib;
    }

    public String getJs() {
        return js;
    }

    public void setJs(String js) {
        this.js = js;
    }

    public String getClassApi_action() {
        return classApi_action;
    }

    public void setClassApi_action(String classApi_action) {
        this.classApi_action = classApi_action;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public String getClassApi_param_className() {
        return classApi_param_className;
    }

    public void setClassApi_param_className(String classApi_param_className) {
        this.classApi_param_className = classApi_param_className;
    }

    /**
     * @param ignore 有哪些field不显示出来
     */
    private StringBuilder _generateDoc(String[] ignore) {
        this.ignore = ignore;
        StringBuilder html = new StringBuilder();
        html.append("<div class=\"apibox\">");
        html.append("   <span class=\"c_name\">" + this.classname + "</span>");
        html.append("<ul class=\"mUL\">");

        html.append("   <li class=\"mLI mil_blue\">");
        
        // Enum branch: the header has _key, then one column for each declared field. It skips the
        // constants themselves, which have the enum's own type, and the synthetic $VALUES array.
        if (cla.isEnum()) {
            html.append("       <table><thead><tr><th>_key</th>");
            Field[] t_fields = cla.getDeclaredFields();
            // Remembers the kept fields so every row reads them in the same order as the header
            // columns.
            List<Field> fields = new ArrayList<>();
            for (Field f : t_fields) {
                if (f.getType().equals(cla) || f.getName().indexOf("$VALUES")>=0) {
                    // 跳过枚举常量本身及$VALUES
                } else {
                    fields.add(f);
                    html.append("       <th>").append(f.getName()).append("</th>");
                }
            }
            html.append("       </tr></thead><tbody>");
            // One row per constant in declaration order. The first cell is the constant's
            // toString(), then each kept field's value for that constant.
            for (Object o : cla.getEnumConstants()) {
                html.append("<tr>");
                html.append("<td>"+o.toString()+"</td>");
                for(Field f : fields) {
                    html.append(generate_enumField(o, f));
                }
                html.append("</tr>");
            }
        } else {
            // Non-enum branch: a field is hidden when it carries @DocIgnore, when a class-level
            // @DocIgnore value names it, or when the ignore argument names it. The last two checks
            // ignore case, so "ID" hides a field named id.
            html.append("       <table><thead><tr><th>name</th><th>comment</th><th>type</th></tr></thead><tbody>");
            List<Field> fields = Classes.getAllField(cla);
            if (Check.isValid(fields)) {
                // Class-level @DocIgnore entries, each naming one field to hide.
                DocIgnore[] docIgnores = AnnotationTools.branch_Class(cla).getAnnotationsByType(DocIgnore.class);
                for (Field f : fields) {
                    boolean visible = true;
                    // The mere presence of @DocIgnore on a field hides it, whatever its value.
                    DocIgnore docIgnore = f.getAnnotation(DocIgnore.class);
                    if (Check.isValid(docIgnore)) {
                        visible = false;
                    }
                    if (Check.isValid(docIgnores)) {
                        for (DocIgnore d : docIgnores) {
                            if (d.value().equalsIgnoreCase(f.getName())) {
                                visible = false;
                                break;
                            }
                        }
                    }
                    if (Check.isValid(this.ignore)) {
                        for (String d : this.ignore) {
                            if (d.equalsIgnoreCase(f.getName())) {
                                visible = false;
                                break;
                            }
                        }
                    }
                    if (visible) {
                        html.append(generate_Field(f));
                    }
                }
            }
        }
        // This close tag is shared by both branches.
        html.append("       </tbody></table>");
        html.append("   </li>");

        html.append("</ul>");
        html.append("</div>");
        return html;
    }

    private StringBuilder generate_Field(Field f) {
        Comment comment = f.getAnnotation(Comment.class);
        StringBuilder html = new StringBuilder();
        html.append("<tr>");
        EnumTab enumTab = f.getAnnotation(EnumTab.class);
        if (enumTab != null) {
            // The link points to the class named in @EnumTab, not to the field's own type, while
            // the link text stays the field name.
            html.append("<td><a href='" + baseurl + classApi_action + "?"+classApi_param_className+"="
                        + enumTab.value().getName() + "' target='_blank'>" + f.getName() + "</a></td>");
        } else {
            html.append("<td>" + f.getName() + "</td>");
        }
        html.append("<td>");
        if (Check.isValid(comment) && Check.isValid(comment.value())) {
            html.append(comment.value());
        }
        html.append("</td>");
        html.append("<td>" + f.getType().getName());
        List<Class<?>> clist = Classes.getGenericity(f);
        if (Check.isValid(clist)) {
            for (Class c : clist) {
                if (!Classes.isBaseTypeX(c)) {
                    html.append(" &nbsp;&nbsp;<a href='" + baseurl + classApi_action + "?"+classApi_param_className+"="
                            + c.getName() + "' target='_blank'>" + c.getName() + "</a>");
                }
            }
        }
        html.append(" </td>");
        html.append("</tr>");
        return html;
    }
    
    /**
     * Reads the field with this name from the enum constant o through Classes.getFieldwrap and
     * wraps its value in one table cell.
     */
    private StringBuilder generate_enumField(Object o, Field f) {
        StringBuilder html = new StringBuilder();
        html.append("<td>").append(Classes.getFieldwrap(o, f.getName()).getValue()).append("</td>");
        return html;
    }

    /**
     * Assembles the full page: csslib, css, the table for the ignore list, jslib, then js.
     */
    public String generateDoc(String[] ignore) {
        StringBuilder html = new StringBuilder();
        html.append(csslib);
        html.append(css);
        html.append(_generateDoc(ignore));
        html.append(jslib);
        html.append(js);
        return html.toString();
    }

}
