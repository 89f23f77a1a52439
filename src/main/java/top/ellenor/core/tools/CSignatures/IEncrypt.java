package top.ellenor.core.tools.CSignatures;

/**
 * 加密接口
 */
public interface IEncrypt {

}
