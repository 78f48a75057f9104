package oz.export.pdf;

/**
 * 两个整数值成对索引。
 */
public class IndexPair{
    /**
     * 第一个索引。
     */
    public int first;
    /**
     * 第二个索引。
     */
    public int second;

    /**
     * 构造函数。
     */
    public IndexPair(){
        // -1 in both slots marks an index that has not been set.
        first = -1;
        second = -1;
    }

    /**
     * 设置第一个索引元素。
     * @param value int 要设置的值。
     */
    public void setFirst(int value){
        first = value;
    }

    /**
     * 返回第一个索引元素。
     * @return int。
     */
    public int getFirst(){
        return first;
    }

    /**
     * 设置第二个索引元素。
     * @param value int 要设置的值。
     */
    public void setSecond(int value){
        second = value;
    }

    /**
     * 返回第二个索引元素。
     * @return int。
     */
    public int getSecond(){
        return second;
    }
}
