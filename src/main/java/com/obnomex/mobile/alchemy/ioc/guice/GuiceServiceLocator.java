/*
 * Wraps one lazily created, process-wide Guice injector so code can fetch services by class; init
 * must run before getService, because until then the injector is null.
 */
package com.obnomex.mobile.alchemy.ioc.guice;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.obnomex.mobile.alchemy.ioc.ServiceLocator;

public class GuiceServiceLocator implements ServiceLocator {
	
	private static GuiceServiceLocator instance;
	
	private Injector injector;
	
	private GuiceServiceLocator() {		
	}
	
	public static synchronized ServiceLocator getInstance() {
		if (instance == null)
			instance = new GuiceServiceLocator();
		return instance;
	}

    @Override
    public void init(Module... modules) {
        // Calling init again builds a new injector, so singletons start over.
        injector = Guice.createInjector(modules);        
    }

    @Override
    public <T> T getService(Class<T> serviceClazz) {
        return injector.getInstance(serviceClazz);
    }

}
