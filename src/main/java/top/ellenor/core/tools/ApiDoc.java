/*
 * Renders one self-contained HTML page that documents HTTP endpoints, taken from the annotations
 * on a list of classes. generateDoc writes the head and the script tags and gets the body from
 * _generateDoc. _generateDoc walks each @Api class and its @ApiOperation methods in name order,
 * calling generate_params and generate_returnParams for one table row per parameter or return
 * annotation. The configurable fields (base url, class-doc action and its query keys, style and
 * script strings) are only read while rendering, so setters take effect on the next generateDoc
 * call. The embedded script finds elements by the CSS class names the Java code emits, so the two
 * must change together.
 */
package top.ellenor.core.tools;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.annotations.Api;
import top.ellenor.core.annotations.ApiImplicitParam;
import top.ellenor.core.annotations.ApiOperation;
import top.ellenor.core.annotations.ApiReturn;
import top.ellenor.core.annotations.DocIgnore;
import top.ellenor.core.annotations.NULL;
import top.ellenor.core.compatible.AnnotationTools;
import top.ellenor.core.http.HTTPMethod;

public class ApiDoc {

    private static final Logger log = LoggerFactory.getLogger(ApiDoc.class);

    /**
     * Path, appended to baseurl, of the class-doc endpoint that parameter and return rows point
     * to; the next two fields are its query keys, so the defaults give
     * ?className=a.b.Color&ignore=x.
     */
    private String classApi_action = "/Apis/classDoc";
    private String classApi_param_className = "className";
    private String classApi_param_ignore = "ignore";
    /**
     * Appended to baseurl for both icon tags in the head; it needs its leading '/' because the
     * constructor removes a trailing one from baseurl.
     */
    private String favicon = "/favicon.png";
    private String title = "Api文档";

    private String name = "项目文档构建api文档";
    private String version = "1.0.0";
    /**
     * The constructor assigns baseurl on both of its branches, so this default is always replaced.
     */
    private String baseurl = "http://127.0.0.1/";
    /**
     * Stylesheet for the jquery-jsonview plugin that shows JSON responses; generateDoc writes it
     * before css, so css rules of equal specificity override it.
     */
    private String csslib = "<link rel=\"stylesheet\" type=\"text/css\" media=\"screen\" href=\"https://cdn.bootcss.com/jquery-jsonview/1.2.3/jquery.jsonview.min.css\">";
    /**
     * Styles keyed to the class names _generateDoc emits: mil_GET, mil_POST, mil_PUT and
     * mil_DELETE colour an operation, mil_deprecated greys it and strikes its url, and m_box and
     * formInput start hidden until the script shows them.
     */
    private String css = "<style>ul{list-style: none;} form{margin:0;} .formInput{text-align: center;  display:none;} .formInput input{ width:80%; } .button{ line-height: 1; cursor: pointer; font-size: 14px;font-weight: 700;padding: 5px 23px;-webkit-transition: all .3s;transition: all .3s;border: 2px solid gray;border-radius: 4px;background: transparent; -webkit-box-shadow: 0 1px 2px rgba(0,0,0,.1);box-shadow: 0 1px 2px rgba(0,0,0,.1);font-family: sans-serif;color: #3b4151;}  .button:hover { -webkit-box-shadow: 0 0 5px rgba(0,0,0,.3);box-shadow: 0 0 5px rgba(0,0,0,.3);} .result_request{text-align: left; background-color: rgba(0,0,0,0.2); margin-top: 15px; } .addbox{    float: right; width: 50%;} .addbox input{width:50%; font-size: 14px; padding: 5px 10px;  } .addbox select{ font-size: 14px;  padding: 5px 10px;    } .additionalParameter input{ width:40%;    }table{width: 100%; border-collapse: collapse;}table th{ text-align: left; color:#666;}table tr{border-bottom: 1px solid #ccc; }table thead tr{border-bottom: 2px solid #aaa;}table td{padding-top:5px; padding-bottom:5px;}.apibox{width:100%; max-width: 1460px; margin:50px auto 0;}.apid{padding-bottom:50px;}.a_name{font-size:25px; padding-right:10px; font-weight:bold;}.a_version{font-size:16px; padding-right:10px; padding-left:10px; color:#999; float:right;}.a_baseurl{font-size:16px; padding-right:10px;  padding-left:10px; color:#999; float:right;}.c_describe{font-size:16px; padding-left:100px; color:#999;}.c_name{font-size:18; line-height:40px; font-weight:bold; color:#666;}.a_List,.a_List:visited{font-size:12; line-height:40px; color:#999; float:right;}.a_show,.a_show:visited{font-size:12; line-height:40px; color:#999; float:right; margin-right:10px;}.a_List:hover,.a_show:hover{ color:blue}.mLI{line-height:30px; margin-bottom:10px; background:#fff; border-radius: 5px; padding:5px;}.m_Method{display: inline-block; width: 60px; height: 30px; color: #fff; line-height: 30px; text-align: center; margin-right:10px; cursor: pointer; border-radius: 3px}.m_value{float:right;padding-right:10px; cursor: pointer;}.p_k{margin-top:10px; position: relative;}.p_v{padding-left:5px; padding-right:5px;}.mil_deprecated{border: 1px solid #ebebeb; background-color: hsla(0,0%,92%,.1); color:#aaa}.mil_deprecated .m_Method{background:#ebebeb}.mil_deprecated .m_value, .mil_deprecated .p_k{ color:#ebebeb;}.mil_deprecated .m_url{ text-decoration: line-through;}.mil_GET{border: 1px solid #61affe; background-color: rgba(97,175,254,.1);}.mil_GET .m_Method{background:#61affe}.mil_GET .m_value, .mil_GET .p_k{ color:#61affe;}.mil_POST{border: 1px solid #49cc90; background-color: rgba(73,204,144,.1);}.mil_POST .m_Method{background:#49cc90}.mil_POST .m_value, .mil_POST .p_k{color:#49cc90;}.mil_PUT{border: 1px solid #fca130; background-color: rgba(252,161,48,.1);}.mil_PUT .m_Method{background:#fca130}.mil_PUT .m_value, .mil_PUT .p_k{color:#fca130;}.mil_DELETE{border: 1px solid #f93e3e; background-color: rgba(249,62,62,.1);}.mil_DELETE .m_Method{background:#f93e3e}.mil_DELETE .m_value, .mil_DELETE .p_k{color:#f93e3e;}.m_box{display:none; padding:10px; padding-top:20px;}</style>";
    /**
     * jQuery and the jsonview plugin; generateDoc writes these before js, because js calls jQuery
     * as soon as it loads and JSONView when a response arrives.
     */
    private String jslib = "<script src=\"http://code.jquery.com/jquery-1.8.1.min.js\"></script><script src=\"https://cdn.bootcss.com/jquery-jsonview/1.2.3/jquery.jsonview.min.js\"></script>";
    /**
     * Page behaviour. Clicking the method or summary toggles an operation's m_box, and a_show and
     * a_List toggle or expand a class. Simulate shows the inputs and clears old results and added
     * fields. Add appends a named text or file input to the form. Request sends the form to its
     * action synchronously, as a query string for GET and as FormData otherwise. It shows JSON
     * with JSONView, XML as indented text through formatXml, anything else as plain text, and on
     * failure the status fields.
     */
    private String js = "\n" +
            "<script>\n" +
            " function xmlToString(xmlObject) { if (window.ActiveXObject) {     return xmlObject.xml; } else {     return (new XMLSerializer()).serializeToString(xmlObject); }}\n" +
            " function getPrefix(prefixIndex) { var span = '    '; var output = []; for (var i = 0; i < prefixIndex; ++i) {    output.push(span); } return output.join('');}\n" +
            " function formatXml(text) {        text = '\\n' + text.replace(/(<\\w+)(\\s.*?>)/g, function ($0, name, props) {            return name + ' ' + props.replace(/\\s+(\\w+=)/g, \" $1\");        }).replace(/>\\s*?</g, \">\\n<\");        text = text.replace(/\\n/g, '\\r').replace( /<!--(.+?)-->/g, function ($0, text) {        var ret = '<!--' + escape(text) + '-->';        return ret;    }    ).replace(/\\r/g, '\\n');    var rgx = /\\n(<(([^\\?]).+?)(?:\\s|\\s*?>|\\s*?(\\/)>)(?:.*?(?:(?:(\\/)>)|(?:<(\\/)\\2>)))?)/mg;    var nodeStack = [];    var output = text.replace(rgx, function ($0, all, name, isBegin, isCloseFull1, isCloseFull2, isFull1, isFull2) {        var isClosed = (isCloseFull1 == '/') || (isCloseFull2 == '/') || (isFull1 == '/') || (isFull2 == '/');        var prefix = '';        if (isBegin == '!') {            prefix = getPrefix(nodeStack.length);        } else {            if (isBegin != '/') {                prefix = getPrefix(nodeStack.length);                if (!isClosed) {                    nodeStack.push(name);                }            } else {                nodeStack.pop();                prefix = getPrefix(nodeStack.length);            }        }        var ret = '\\n' + prefix + all;        return ret;    });    var prefixSpace = -1;    var outputText = output.substring(1);    outputText = outputText.replace(/\\n/g, '\\r').replace(/(\\s*)<!--(.+?)-->/g, function ($0, prefix, text) {    if (prefix.charAt(0) == '\\r')        prefix = prefix.substring(1);    text = unescape(text).replace(/\\r/g, '\\n');    var ret = '\\n' + prefix + '<!--' + text.replace(/^\\s*/mg, prefix) + '-->';    return ret;    });    return outputText.replace(/\\s+$/g, '').replace(/\\r/g, '\\r\\n');    }\n" +
            " $(function(){\n" +
            "     $('.m_Method').click(function(){$(this).parents(\"li\").eq(0).find(\".m_box\").toggle();})\n" +
            "     $('.m_value').click(function(){$(this).parents(\"li\").eq(0).find(\".m_box\").toggle();})\n" +
            "     $('.a_show').click(function(){$(this).parents(\".class\").eq(0).find(\".mUL\").toggle();})\n" +
            "     $('.a_List').click(function(){$(this).parents(\".class\").eq(0).find(\".mUL\").show(); $(this).parents(\".class\").eq(0).find(\".m_box\").hide();})\n" +
            "     $('.b_cancel').click(function(){ $(this).parents('li.mLI').eq(0).find('.formInput').hide(); $(this).parents('li.mLI').eq(0).find('.result_request').html(''); $(this).parents('li.mLI').eq(0).find('.additionalParameter').remove();})\n" +
            "     $('.b_simulate').click(function(){ $(this).parents('li.mLI').eq(0).find('.formInput').show(); $(this).parents('li.mLI').eq(0).find('.result_request').html(''); $(this).parents('li.mLI').eq(0).find('.additionalParameter').remove(); })\n" +
            "     $('.b_add').click(function(){" +
            " if($(this).parents('.addbox').find('input').val() != ''){" +
            "             var $addbox = $(this).parents('.addbox').eq(0);" +
            "            var $li = $(this).parents('li.mLI').eq(0);" +
            "            var $form = $li.find('form.f_request');" +
            "            var data =\"<div class='additionalParameter'><input name='\"+ $addbox.find('input').val() +\"' type='\"+$addbox.find('select[name=\"inputType\"]').val()+\"'>&nbsp;&nbsp;name=&nbsp;\"+ $addbox.find('input').val() +\"</div>\";" +
            "            $form.append(data)" +
            "        }" +
            " })\n" +
            "     $('.b_request').click(function(){" +
            "       var $li = $(this).parents('li.mLI').eq(0);" +
            "       var $form = $li.find('form.f_request');" +
            "       var type = $li.find('.m_Method').text();" +
            "       var produces = $li.find('.produces').text().trim();" +
            "       if(produces.toLowerCase() == \"file\"){" +
            "             produces = \"text\";" +
            "       }else if(produces.toLowerCase() == \"map\"){" +
            "             produces = \"json\";" +
            "       }" +
            "       var isGet = (type == 'GET')?true:false;" +
            "       var formData = null;" +
            "       var url = $form.attr('action');" +
            "       if(isGet){ url+='?'+$form.serialize()}" +
            "       else{ formData = new FormData($form[0])}" +
            "       $.ajax({" +
            "               url: url ," +
            "               type: type," +
            "               dataType: produces," +
            "               data: formData," +
            "               async: false," +
            "               cache: false," +
            "               traditional: true," +
            "               contentType: false," +
            "               processData: false," +
            "               success: function (returndata) {" +
            "                 if(produces.toLowerCase() == \"json\"){" +
            "                     $li.find('.result_request').JSONView(returndata);" +
            "                 }else if(produces.toLowerCase() == \"xml\"){" +
            "                     $li.find('.result_request').append(\"<pre>\");" +
            "                     $li.find('.result_request').find(\"pre\").text(formatXml(xmlToString(returndata)));" +
            "                 }" +
            "                 else{" +
            "                     $li.find('.result_request').text(returndata);" +
            "                 }" +
            "               }," +
            "               error: function (XMLHttpRequest, textStatus, errorThrown) {" +
            "                   $li.find('.result_request').append(\"<div>status: \"+ XMLHttpRequest.status +\"</div>\");" +
            "                   $li.find('.result_request').append(\"<div>readyState: \"+ XMLHttpRequest.readyState +\"</div>\");" +
            "                   $li.find('.result_request').append(\"<div>textStatus: \"+ textStatus +\"</div>\");" +
            "                   $li.find('.result_request').append(\"<div>statusText: \"+ XMLHttpRequest.statusText +\"</div>\");" +
            "                }" +
            "           })" +
            "     })\n" +
            " })\n" +
            "</script>";


    public ApiDoc(String name, String version, String baseurl) {
        this.name = name;
        this.version = version;
        // lastIndexOf can only reach length-1 when the last char is '/', so exactly one trailing
        // slash is removed: 'api/v1/' becomes 'api/v1' and 'x//' becomes 'x/'. A null baseurl
        // throws NullPointerException here.
        if(baseurl.lastIndexOf("/") >= baseurl.length()-1){
            this.baseurl = baseurl.substring(0,baseurl.length()-1);
        }else{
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

    /**
     * The action and the two parameter names are only pasted into generated hrefs, so they must
     * match the keys that the class-doc endpoint reads.
     */
    public String getClassApi_action() {
        return classApi_action;
    }

    public void setClassApi_action(String classApi_action) {
        this.classApi_action = classApi_action;
    }

    public String getClassApi_param_className() {
        return classApi_param_className;
    }

    public void setClassApi_param_className(String classApi_param_className) {
        this.classApi_param_className = classApi_param_className;
    }

    public String getClassApi_param_ignore() {
        return classApi_param_ignore;
    }

    public void setClassApi_param_ignore(String classApi_param_ignore) {
        this.classApi_param_ignore = classApi_param_ignore;
    }


    public String getFavicon() {
        return favicon;
    }

    public void setFavicon(String favicon) {
        this.favicon = favicon;
    }

    /**
     * There is no setter: baseurl is fixed at construction, after its trailing slash is trimmed.
     */
    public String getBaseurl() {
        return baseurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private StringBuilder _generateDoc(List<Class> portclasss) {
        StringBuilder html = new StringBuilder();
        html.append("<div class=\"apibox\">");

        html.append("   <div class=\"apid\"> ");
        html.append("       <span class=\"a_name\">" + this.name + "</span>");
        html.append("       <span class=\"a_version\">base url: " + this.baseurl + "</span>");
        html.append("       <span class=\"a_baseurl\">api version: " + this.version + "</span>");
        html.append("   </div>");

        if (Check.isValid(portclasss)) {
            for (Class portclass : portclasss) {
                // The list holds raw Class, so getAnnotation yields a plain Annotation that must
                // be cast.
                Api api = (Api) portclass.getAnnotation(Api.class);
                if (api == null) {
                    continue;
                }
                // Each class gets its own wrapper and mUL, so the a_show and a_List handlers,
                // which search the nearest .class ancestor, affect only this class.
                html.append("<div class=\"class\">");
                html.append("<div class=\"classname\">");
                html.append("   <span class=\"c_name\">" + portclass.getSimpleName() + "</span>");
                html.append("   <a class=\"a_List\" href=\"javascript:void(0);\">List Operations</a>");
                html.append("   <a class=\"a_show\" href=\"javascript:void(0);\">Show/Hide</a>");
                html.append("   <span class=\"c_describe\" >" + api.describe() + "</span>");
                html.append("</div>");


                html.append("<ul class=\"mUL\">");

                Method[] methods = portclass.getDeclaredMethods();
                // getDeclaredMethods returns methods in no fixed order, so sorting by name keeps
                // the page stable between runs; overloads share a name and keep the order they had
                // in the array.
                Arrays.sort(methods, new Comparator<Method>() {
                    @Override
                    public int compare(Method o1, Method o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                for (Method m : methods) {
                    final ApiOperation apiOperation = m.getAnnotation(ApiOperation.class);
                    if (apiOperation == null) {
                        continue;
                    }
                    // The li's second class picks the colour: deprecated wins over the HTTP
                    // method, and an httpMethod that Check.isValid rejects, or any value besides
                    // GET, POST, PUT and DELETE, is shown as GET.
                    html.append("<li class=\"mLI ");
                    if (apiOperation.deprecated()) {
                        html.append("mil_deprecated");
                    } else if (Check.isValid(apiOperation.httpMethod())) {
                        if (apiOperation.httpMethod().equals(HTTPMethod.GET)) {
                            html.append("mil_GET");
                        } else if (apiOperation.httpMethod().equals(HTTPMethod.POST)) {
                            html.append("mil_POST");
                        } else if (apiOperation.httpMethod().equals(HTTPMethod.PUT)) {
                            html.append("mil_PUT");
                        } else if (apiOperation.httpMethod().equals(HTTPMethod.DELETE)) {
                            html.append("mil_DELETE");
                        } else {
                            html.append("mil_GET");
                        }
                    } else {
                        html.append("mil_GET");
                    }
                    // Without an explicit url, class com.demo.UserApi with method list gives
                    // /demo.UserApi/list, and a class in the default package keeps its whole name.
                    String url = "";
                    if (Check.isValid(apiOperation.url())) {
                        url = apiOperation.url();
                    } else {
                        // class name without its first package segment, then the method name
                        url = "/" + portclass.getName()
                                .substring(portclass.getName().indexOf(".") > 0
                                ? portclass.getName().indexOf(".") + 1 : 0) + "/" + m.getName();
                    }
                    // Ends the class attribute opened with the li, so only class names may be
                    // appended between the two.
                    html.append("\" >");
                    // The script uses this span's text as the ajax type and treats only 'GET' as a
                    // query-string request, so the text must be the verb itself, even for
                    // deprecated operations.
                    html.append("<span class=\"m_Method\">" + apiOperation.httpMethod() + "</span>");
                    html.append("<span class=\"m_url\">" + url + "</span>");
                    html.append("<span class=\"m_value\">" + apiOperation.value() + "</span>");
                    // Hidden by css and toggled by clicks on m_Method or m_value; it is closed
                    // only after the return table.
                    html.append("<div class=\"m_box\">");
                    html.append("<div class=\"p_k\">Implementation Notes</div>");
                    // When Check.isValid rejects the notes, the summary value is shown again.
                    html.append("<div class=\"p_v\">" + ((Check.isValid(apiOperation.notes())) ? apiOperation.notes() : apiOperation.value()) + "</div>");

                    html.append("<div class=\"p_k\">Response Content Type</div>");
                    // The js reads this cell's trimmed text to pick the ajax dataType, mapping
                    // "file" to text and "map" to json, so the &nbsp; padding must stay trimmable.
                    html.append("<div class=\"p_v produces\">" + apiOperation.produces() + "&nbsp;</div>");


                    html.append("<div class=\"p_k\">Parameters <a href='javascript:void(0);' class=\"button b_simulate\" style='position: absolute;right:0'>simulate</a></div>");
                    html.append("<div class=\"p_v\">");
                    // table_params records that the form and table head are written, so later
                    // parameter annotations reuse them and the closing tags and request controls
                    // are emitted once; table_s is set alongside it for method-level annotations.
                    boolean table_params = false;
                    boolean table_s = false;
                    boolean table_e = false;
                    // The script reads this action as the request url, so it is baseurl plus the
                    // operation path; multipart encoding lets the FormData request carry file
                    // inputs.
                    String tableHead = "<form class='f_request' action='" + this.baseurl + url + "' enctype='multipart/form-data'>"
                            + "<table><thead><tr><th>Parameter</th><th>Description</th><th>Data Type</th><th>required</th></tr></thead><tbody>";
                    // Method-level ApiImplicitParam annotations, read through
                    // AnnotationTools.branch_Method, fill the table first, in the order
                    // getAnnotationsByType returns them.
                    ApiImplicitParam[] apiImplicitParamArray = AnnotationTools.branch_Method(m).getAnnotationsByType(ApiImplicitParam.class);
                    if (Check.isValid(apiImplicitParamArray)) {
                        table_params = true;
                        table_s = true;
                        html.append(tableHead);
                        for (ApiImplicitParam ap : apiImplicitParamArray) {
                            html.append(generate_params(ap));
                        }
                    }
                    // Parameter-level ApiImplicitParam annotations are gathered across all
                    // parameters in declaration order and appended after the method-level rows.
                    Annotation[][] paramAnnotations = m.getParameterAnnotations();
                    List<ApiImplicitParam> aList = new ArrayList<>();
                    if (Check.isValid(paramAnnotations)) {
                        for (Annotation[] annotations : paramAnnotations) {
                            for (Annotation annotation : annotations) {
                                if (annotation instanceof ApiImplicitParam) {
                                    aList.add((ApiImplicitParam) annotation);
                                }
                            }
                        }
                    }
                    if (Check.isValid(aList)) {
                        // The head is written here only when no method-level annotation opened it,
                        // so a method with both kinds still has a single form and table.
                        if (!table_params && !table_s) {
                            table_params = true;
                            html.append(tableHead);
                        }
                        for (ApiImplicitParam ap : aList) {
                            html.append(generate_params(ap));
                        }
                    }
                    // the request controls come only with a parameter table
                    if (table_params) {
                        // The formInput block is a sibling of the form, and the script finds both
                        // through the enclosing li.mLI; added inputs go inside the form so that
                        // they are submitted.
                        html.append("</tbody></table>");
                        html.append("</form>");
                        html.append("<div class=\"formInput\" style='padding: 15px;'><a href='javascript:void(0);' class=\"button b_request\">request</a><a href='javascript:void(0);' class=\"button b_cancel\">cancel</a>");
                        html.append("<div class=\"addbox\"><input placeholder = 'param name'><select name='inputType'><option value='text'>text</option><option value='file'>file</option></select><a href='javascript:void(0);' class=\"button b_add\">add</a></div>");
                        html.append("</div>");
                        // Receives the response or the error fields; simulate and cancel empty it.
                        html.append("<div class='result_request'></div>");
                    }
                    html.append("</div>");

                    // Return rows get their own table after the parameters and, unlike parameters,
                    // are read only from the method itself.
                    ApiReturn[] apiReturns = AnnotationTools.branch_Method(m).getAnnotationsByType(ApiReturn.class);
                    if (Check.isValid(apiReturns)) {
                        html.append("<div class=\"p_k\">returnParams</div>");
                        html.append("<div class=\"p_v\">");
                        html.append("<table><thead><tr><th>key</th><th>name</th><th>value type</th><th>actual Type</th><th>required</th></tr></thead><tbody>");
                        for (ApiReturn ap : apiReturns) {
                            html.append(generate_returnParams(ap));
                        }
                        html.append("</tbody></table>");
                        html.append("</div>");
                    }

                    // Closes m_box, which holds the notes, parameters and returns.
                    html.append("</div>");
                    html.append("</li>");
                }
                html.append("</ul>");

                html.append("</div>");
            }
        }

        html.append("</div>");
        return html;
    }

    /**
     * Renders one parameter row: the name, then the description followed by a hidden input named
     * after the parameter, then the data type and the required flag. The hidden input is what the
     * simulate form submits, so its name must equal the parameter name the endpoint expects.
     */
    private StringBuilder generate_params(ApiImplicitParam ap) {
        StringBuilder html = new StringBuilder();
        html.append("<tr>");
        // NULL.class marks that no enum is given; any other class turns the name into an href to
        // that class's doc.
        if (ap.Enum().equals(NULL.class)) {
            html.append("<td>" + ap.name() + "</td>");
        } else {
            // With the defaults and Enum a.b.Color, the href is baseurl +
            // /Apis/classDoc?className=a.b.Color, opened in a new tab.
            html.append("<td><a href='" + this.baseurl + this.classApi_action + "?" + this.classApi_param_className + "=" + ap.Enum().getName() + "' target='_blank'>" + ap.name() + "</a></td>");
        }
        html.append("<td>");
        html.append(ap.value());
        String type = "text";
        // A File parameter gets a file input, so the multipart form uploads it; every other type
        // is sent as text.
        if (ap.dataType().equals(File.class)) {
            type = "file";
        }
        html.append("<div class='formInput'><input type='" + type + "' name='" + ap.name() + "' ></div>");
        html.append("</td>");
        // Enum data types point to their own class doc by fully qualified name; other types show
        // just the name.
        if (ap.dataType().isEnum()) {
            html.append("<td><a href='" + this.baseurl + this.classApi_action + "?" + this.classApi_param_className + "=" + ap.dataType().getName() + "' target='_blank'>" + ap.dataType().getName() + "</a></td>");
        } else {
            html.append("<td>" + ap.dataType().getName() + "</td>");
        }
        html.append("<td>" + ap.required() + "</td>");
        html.append("</tr>");
        return html;
    }

    /**
     * Renders one return row: key (an href when Enum is not NULL), name, value type, actual type
     * and required flag. Types that Classes.isBaseTypeX accepts print as names; other types point
     * to the class doc with every docIgnores value added as an ignore parameter.
     */
    private StringBuilder generate_returnParams(ApiReturn ap) {
        StringBuilder html = new StringBuilder();
        html.append("<tr>");
        if (ap.Enum().equals(NULL.class)) {
            html.append("<td>" + ap.key() + "</td>");
        } else {
            html.append("<td><a href='" + this.baseurl + this.classApi_action + "?" + this.classApi_param_className + "=" + ap.Enum().getName() + "' target='_blank'>" + ap.key() + "</a></td>");
        }
        html.append("<td>" + ap.name() + "</td>");
        html.append("<td>");
        if (Classes.isBaseTypeX(ap.valueType())) {
            html.append(ap.valueType().getName());
        } else {
            // Each DocIgnore adds one ignore pair, so values a and b with the defaults give
            // &ignore=a&ignore=b after the className pair; no DocIgnore adds nothing.
            StringBuilder ignore = new StringBuilder("");
            DocIgnore[] docIgnores = ap.docIgnores();
            if (Check.isValid(docIgnores)) {
                for (DocIgnore d : docIgnores) {
                    ignore.append("&").append(this.classApi_param_ignore).append("=").append(d.value());
                }
            }
            html.append("<a href='" + this.baseurl + this.classApi_action + "?" + this.classApi_param_className + "=" + ap.valueType().getName() + ignore.toString() + "' target='_blank'>" + ap.valueType().getName() + "</a>");
        }
        html.append("</td>");
        html.append("<td>");
        // NULL.class means there is no actual type and leaves the cell empty; otherwise the same
        // docIgnores list is applied as for the value type.
        if (!ap.actualType().equals(NULL.class)) {
            if (Classes.isBaseTypeX(ap.actualType())) {
                html.append(ap.actualType().getName());
            } else {
                StringBuilder ignore = new StringBuilder("");
                DocIgnore[] docIgnores = ap.docIgnores();
                if (Check.isValid(docIgnores)) {
                    for (DocIgnore d : docIgnores) {
                        ignore.append("&").append(this.classApi_param_ignore).append("=").append(d.value());
                    }
                }
                html.append("<a href='" + this.baseurl + this.classApi_action + "?" + this.classApi_param_className + "=" + ap.actualType().getName() + ignore.toString() + "' target='_blank'>" + ap.actualType().getName() + "</a>");
            }
        }
        html.append("</td>");

        html.append("<td>" + ap.required() + "</td>");
        html.append("</tr>");
        return html;
    }

    /**
     * Assembles the page: the head with title, csslib, css and two icon tags, then the body from
     * _generateDoc followed by jslib and js. jslib must come before js, and the markup must
     * precede both so the script's handlers find their elements. The favicon href joins the
     * trimmed baseurl with the leading '/' of favicon.
     */
    public String generateDoc(List<Class> portclassList) {
        StringBuilder html = new StringBuilder();
        html.append("<html>");
        html.append("<head>");
        html.append("<title>" + title + "</title>");
        html.append(csslib);
        html.append(css);
        html.append("<link rel=\"shortcut icon\" href=\"" + this.baseurl + favicon + "\" type=\"image/x-icon\">");
        html.append("<link rel=\"icon\" href=\"" + this.baseurl + favicon + "\" type=\"image/x-icon\">");
        html.append("</head>");
        html.append("<body>");
        html.append(this._generateDoc(portclassList));
        html.append(jslib);
        html.append(js);
        html.append("</body>");
        html.append("</html>");
        return html.toString();
    }


}
