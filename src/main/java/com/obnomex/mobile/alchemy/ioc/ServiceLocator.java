/*
 * Sets up dependency injection from Guice modules, then looks up instances by class.
 */
package com.obnomex.mobile.alchemy.ioc;

import com.google.inject.Module;

public interface ServiceLocator {
    
    void init(Module... modules);
    
    <T> T getService(Class<T> clazz);
    
}
