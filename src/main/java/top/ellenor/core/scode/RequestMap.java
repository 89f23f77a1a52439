/*
 * Reads each field that Classes.getAllField lists for the object's runtime class into a map from
 * field name to the value's text.
 */
package top.ellenor.core.scode;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.tools.Classes;

public class RequestMap {
    private static final Logger log = LoggerFactory.getLogger(RequestMap.class);

    /**
     * Each readable field of the object (private ones too) with its value as text.
     */
    public Map<String,String> encode(Object request){
        Map<String,String> map =  new HashMap<>();
        List<Field> fields = Classes.getAllField(request.getClass());
        for (Field f:fields){
            try {
                // The boolean result is ignored. If access stays denied, get throws, the stack
                // trace is printed and that field is left out of the map.
                f.trySetAccessible();
                // Null values stay null rather than becoming "null"; when two fields share a name,
                // the one later in the list wins.
                map.put(f.getName(), Objects.toString(f.get(request), null));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
