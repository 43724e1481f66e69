package com.dalralia.stateframework.state;

/**
 * Receives the arguments of one state notification; zero arguments arrive as an empty array.
 */
public abstract class BaseObserver {

    /**
     * 状态被激活时回调
     *
     * @param args 激活状态时传入的参数
     */
    public abstract void notify(Object[] args);

}
