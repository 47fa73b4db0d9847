package com.zalmevex.mapview;

/**
 * 环形队列，最多容纳length-1个元素，满时不阻塞
 */
class RoRQueue {
    private int length; //队列长度
    private Object[] data; //队列数据
    private int head; //队列头
    private int tail; //队列尾
    public RoRQueue(int queueLength) {
        length = queueLength; //初始化队列长度
        data = new Object[queueLength]; //初始化数据
        head = 0; //队列确定前，头尾都是0
        tail = 0;
    }

    /**
     * 放入元素，队列满时返回false
     * @return 是否放入成功
     */
    public boolean add(Object d) {
        // One slot always stays empty, so head == tail means empty rather than full. Length 4
        // holds at most 3 items, and length 1 holds none.
        int newTail = (tail + 1) % length; //尾部向上提升，若为达到队列头部 len{head, tail} 应该能够容纳len-1个单元
        if(newTail == head) return false; //队列满，不允许放入
        data[tail] = d;
        tail = newTail;
        return true;
    }

    /**
     * 取出头部元素
     * @return 头部元素，队列空时为null
     */
    public Object remove() {
        Object ret = null;
        if(tail == head) return null; //队列空不允许移除
        ret = data[head];
        data[head] = null; //avoid memory leak
        head = (head + 1) % length; //队列左移
        return ret;
    }

    /**
     * 取出最后一个元素并丢弃其余元素
     * @return 最后一个元素，队列空时为null
     */
    public Object removeToLast() {
        if(tail == head) return null; //队列空不允许移除
        // Returns the newest item and drops the rest by moving head to tail. With length 4 and
        // tail 0, the newest item is at index 3.
        int waitIndex = tail - 1; //找到倒数第一个元素的索引

        if(waitIndex < 0) waitIndex += length; //下标回绕到数组末尾
        head = tail; //设置左边界右移
        return data[waitIndex];
    }
}
