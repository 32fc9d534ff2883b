package com.obleria.wheelview;

/**
 * Wheel adapter interface
 */
//WheelView适配器：
/*3个抽象方法
* getItemsCount（）：获取适配器数据的数量
* getItem(int index):获得数据中的某一个数据
* getMaximumLength():获取最大的长度
*/
public interface WheelAdapter {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     * 
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);


    /**
     * Gets maximum item length.
     * 
     * @return the maximum item length
     */
    int getMaximumLength();
}
