package com.ixnenex.fabric.config;

import com.ixnenex.config.IxneNexConfig;

/**
 * The Fabric name of the common config. The reading, the members and the nested types are
 * IxneNexConfig's, which serves both loaders.
 */
public final class IxneNexCommonConfig extends IxneNexConfig {
	private IxneNexCommonConfig() {}
}
