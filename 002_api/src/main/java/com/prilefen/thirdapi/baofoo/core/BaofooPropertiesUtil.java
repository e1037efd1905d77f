/*
 * Holds two static property sets for the two Baofoo configurations. Each must be loaded by its
 * load method before any getter is called on it.
 */
package com.prilefen.thirdapi.baofoo.core;

import com.prilefen.thirdapi.kuaiqian.util.PropFile;

import java.util.Properties;

/**
 * 宝付配置: 认证支付接口(conf/baofoo.properties)与网关支付(conf/baofoo_pc.properties)
 */
public class BaofooPropertiesUtil {
	/**
	 * Stays null until loadProperties runs, so getValueByKey throws NullPointerException before
	 * that.
	 */
	private static Properties properties;
	private static Properties pcProperties;

	/**
	 * Each call rereads the file and replaces the reference, which reloads the settings.
	 */
	public static void loadProperties() {
		properties = PropFile.getProps("/conf/baofoo.properties");
	}

	public static void loadPcProperties() {
		pcProperties = PropFile.getProps("/conf/baofoo_pc.properties");
	}

	public static String getValueByKey(String key) {
		return properties.getProperty(key);
	}

	public static String getPcValueByKey(String key) {
		return pcProperties.getProperty(key);
	}
}
