/*
 * Declares no methods; implementing it adds a type but no behavior.
 */
package com.obnomex.mobile.alchemy.service.survival;

public interface SurvivalService {
}
