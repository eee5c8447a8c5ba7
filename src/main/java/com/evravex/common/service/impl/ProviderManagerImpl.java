package com.evravex.common.service.impl;

import com.evravex.common.service.ProviderManager;

/**
 * The provider registry; it has no members.
 */
public class ProviderManagerImpl implements ProviderManager {
}
