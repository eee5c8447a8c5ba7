/*
 * Interface with no methods; the application creates its implementation lazily on the first getter
 * call.
 */
package com.evravex.common.service;

public interface ProviderManager {

}
