/*
 * Converts between text of key:value pairs separated by semicolons and a map from each key to its
 * list of values. decode builds the map; encode writes it back as key:value; entries in HashMap
 * iteration order.
 */
package top.ellenor.core.scode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.ellenor.core.tools.Check;

/**
 * 解析简单的键值对string---冒号分割
 *
 */
public final class ColonSemicolon implements SCode{
    /**
     * 把字符串安冒号和分号分割
     * @param string
     * @param <T>
     * @return Map<String, List<String>>
     */
    public <T> T decode(String string) {
        // Semicolons separate pairs, then each pair is split on ':'. For example, "a:1;b:2;a:3"
        // gives {a=[1, 3], b=[2]}: a repeated key gathers its values in order.
        String[] pairs = string.split(";");
        if (Check.isValid(pairs)) {
            Map<String, List<String>> map = new HashMap<>();
            for(String pair:pairs){
                String[] value = pair.split(":");
                if(Check.isValid(value)){
                    // Pairs without a colon are skipped, and only the text between the first and
                    // second colon is kept as the value.
                    if(map.get(value[0])==null && value.length>1){
                        List<String> s = new ArrayList<>();
                        s.add(value[1]);
                        map.put(value[0],s);
                    }else if(value.length>1){
                        List<String> s = map.get(value[0]);
                        s.add(value[1]);
                        map.put(value[0],s);
                    }
                }

            }
            // Unchecked cast: the caller's T must be a Map of lists, or the error surfaces only
            // where the result is used.
            return (T) map;
        } else {
            return null;
        }
    }

    public <T> String encode(T t) {
        if (Check.isValid(t)) {
            HashMap<String,List<String>> hashMap = (HashMap<String,List<String>>)t;
            String str = "";
            for(Map.Entry<String,List<String>> entry:hashMap.entrySet()){
                List<String> stringList = entry.getValue();
                if(Check.isValid(stringList)){
                    for(String s:stringList){
                        // Each value gets its own key:value; entry with a trailing semicolon, so
                        // key a with [1, 3] writes "a:1;a:3;".
                        str += entry.getKey() + ":" + s + ";";
                    }
                }
            }
            return str;
        } else {
            return null;
        }
    }



}
