/*
 * Lists the cutting modes, each with a numeric id and a Chinese description. getById turns a
 * stored id back into its constant.
 */
package top.ellenor.core.image;

public enum CutMode {
    Fixed(1, "固定大小"),
    LockRatioSmall(2, "锁定比例 按大的一边走（新图宽高不会超过给定宽高）"),
    LockRatioLarge(3, "锁定比例 按小的一边走（新图宽高不会超过给定宽高）"),
    LockRatioFiller(4, "锁定比例 最大化至设置高宽 空白区域补白"),
    LockRatioFill(5,"锁定比例 最大化至设置高宽 ,不补白，小边匹配大边(取中间)");

    private int id;
    private String describe;

    CutMode(int id, String describe) {
        this.id = id;
        this.describe = describe;
    }

    public int getId() {
        return id;
    }

    public String getDescribe() {
        return describe;
    }

    public static CutMode getById(int id){
        for (CutMode e: CutMode.values()){
            if (e.getId()==id){
                return e;
            }
        }
        // Returns null for an id that no constant has, so callers must check the result.
        return null;
    }
}
