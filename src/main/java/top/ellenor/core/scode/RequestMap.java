package top.ellenor.core.scode;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.tools.Classes;

public class RequestMap {
    private static final Logger log = LoggerFactory.getLogger(RequestMap.class);

    /**
     * Returns an empty map every time; it only prints each field and its value to stderr.
     */
    public Map<String,String> encode(Object request){
        Map<String,String> map =  new HashMap<>();
        List<Field> fields = Classes.getAllField(request.getClass());
        for (Field f:fields){
            System.err.println("!!! "+f.getName()+" ");
            try {
                // Fields that are not accessible throw IllegalAccessException, which is printed
                // and skipped.
                System.err.println("--- "+f.getName()+" "+f.get(request));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
