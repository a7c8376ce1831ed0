package com.obnomex.mobile.alchemy.persistence;

/**
 * Data Access Object.
 * <br />
 * <i>Common interface for Data Access Objects</i>
 * 
 * <p>
 * In software, a data access object (DAO), is a class (or set of classes) that 
 * provides some specific operations to access data, either in a 
 * database or other persistence mechanism. Objects in the class are typically 
 * called data access objects or data access classes.
 * </p>
 *
 * <p><i>The implementation of this interface may use different types of
 * database managements systems or other persistence mechanisms to store data
 * in a permanent way. However, the way the data is accessed is independent of 
 * the technologies in use or by the persistence mechanism.</i></p>
 */
public interface Dao {
	// Marker interface
}
