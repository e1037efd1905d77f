/*
 * Loads a classpath properties file as UTF-8 into a new Properties object on every call, without
 * caching.
 */
package com.prilefen.thirdapi.kuaiqian.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取类路径上的配置文件(UTF-8)
 */
public class PropFile {

	public static Properties getProps(String path) {
		// Class.getResourceAsStream resolves a path without a leading / relative to this class's
		// package, so callers pass paths like /conf/....
		try (InputStream in = PropFile.class.getResourceAsStream(path)) {
			if (in == null) {
				// A missing file is raised as an IOException and so leaves the method as
				// UncheckedIOException, never as null.
				throw new IOException("配置文件不存在: " + path);
			}
			Properties props = new Properties();
			props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			return props;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
