/*
 * Base for classes that issue requests using a shared HttpModule and StateRecord; execute passes a
 * BaseRequest to the module, and the request's callbacks notify its record.
 */
package com.ralvonia.education.base;

import com.ralvonia.education.environment.module.HttpModule;
import com.dalralia.stateframework.state.StateRecord;

public abstract class HTTPMethod {

    protected final HttpModule httpModule;
    protected final StateRecord stateRecord;

    public HTTPMethod(HttpModule httpModule, StateRecord stateRecord) {
        this.httpModule = httpModule;
        this.stateRecord = stateRecord;
    }

    protected final void execute(BaseRequest request) {
        httpModule.execute(request);
    }
}
