/*
 * Collects the settings of one observer in package-private fields, which StateRecord copies into
 * an entry at registration. Changing the builder afterwards therefore does not affect an observer
 * already registered. Defaults are a strong reference and delivery through the main looper.
 */
package com.dalralia.stateframework.state;

import com.dalralia.stateframework.constant.ReferenceType;
import com.dalralia.stateframework.constant.RunType;

/**
 * Describes one observer for StateRecord.registerObserver / registerWholeObserver.
 */
public class ObserverBuilder {

    /**
     * Matched with equals in StateRecord.dispatch, so a null id never matches.
     */
    String stateId;
    boolean allowStop;
    /**
     * Any value other than WEAK or SOFT holds the observer strongly.
     */
    int refType = ReferenceType.STRONG;
    /**
     * Unknown values are posted to the main looper, as MAIN_LOOP is.
     */
    int runType = RunType.MAIN_LOOP;
    BaseObserver observer;

    /**
     * 观察的状态
     */
    public ObserverBuilder stateId(String stateId) {
        this.stateId = stateId;
        return this;
    }

    /**
     * 是否允许暂停 (仅记录)
     */
    public ObserverBuilder allowStop(boolean allowStop) {
        this.allowStop = allowStop;
        return this;
    }

    /**
     * 观察者的引用方式, 见 ReferenceType
     */
    public ObserverBuilder refType(int refType) {
        this.refType = refType;
        return this;
    }

    /**
     * 观察者的运行方式, 见 RunType
     */
    public ObserverBuilder runType(int runType) {
        this.runType = runType;
        return this;
    }

    public ObserverBuilder observer(BaseObserver observer) {
        this.observer = observer;
        return this;
    }
}
