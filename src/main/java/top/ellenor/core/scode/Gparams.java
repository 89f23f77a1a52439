/*
 * Converts between query-string text of '&'-joined key=value pairs and a Map of strings. decode
 * splits each pair at its first '='. encode and encodeNotNull join the entries back in the map's
 * iteration order, and encodeNotNull leaves out entries whose value is null.
 */
package top.ellenor.core.scode;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.tools.Check;

/**
 *
 * 解析Http请求格式的键值对 '&' 连接符-----请求参数拼接方式
 *
 */
public final class Gparams implements SCode{

    private static final Logger log= LoggerFactory.getLogger(Gparams.class);
    /**
     * 把字符串安符号分割
     *
     * @param string
     * @param <T>
     * @return Map<String, String>
     */
    public <T> T decode(String string) {
        String[] pairs = string.split("&");
        if (Check.isValid(pairs)) {
            Map<String, String> map = new HashMap<>();
            for (String pair : pairs) {
                // Splits at the first '=', so "t=a=b" maps t to "a=b". A pair with no '=', or with
                // an empty key (index 0), is dropped, and a repeated key keeps its last value.
                int index = pair.indexOf("=");
                if(index>0){
                    map.put(pair.substring(0,index),pair.substring(index+1,pair.length()));
                }
            }
            return (T) map;
        } else {
            return null;
        }
    }

    public <T> String encode(T t) {
        if (Check.isValid(t)) {
            Map<String, String> hashMap = (Map<String, String>) t;
            String str = "";
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                // A null value is written as the text "null" by string concatenation;
                // encodeNotNull below skips such entries instead.
                str += "&" + entry.getKey() + "=" + entry.getValue() + "";
            }
            // When no entries were written the text stays empty, and the empty string is returned
            // as is.
            if(str.length()>0){
               str=  str.substring(1, str.length());//去掉开头的&号；
            }
            return str;
        } else {
            return null;
        }
    }

    public <T> String encodeNotNull(T t) {
        if (Check.isValid(t)) {
            Map<String, String> hashMap = (Map<String, String>) t;
            String str = "";
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                if(entry.getValue()!=null){
                    str += "&" + entry.getKey() + "=" + entry.getValue() + "";
                }
            }
            if(str.length()>0){
               str=  str.substring(1, str.length());//去掉开头的&号；
            }
            return str;
        } else {
            return null;
        }
    }

}
