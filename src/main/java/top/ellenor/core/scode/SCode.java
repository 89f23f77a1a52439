package top.ellenor.core.scode;

/**
 * decode: 字符串解析成obj
 * encode: obj转化为字符串
 */
public interface SCode {
    //类型转变类型，字符串转化为obj
    <T> T decode(String string);
    <T> String encode(T t);
}
