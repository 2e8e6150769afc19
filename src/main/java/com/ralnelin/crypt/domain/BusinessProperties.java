package com.ralnelin.crypt.domain;

import com.ralnelin.crypt.util.Throwables;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 业务配置: business.properties on the classpath; a system property of the same name wins.
 */
public class BusinessProperties {

	private static final Properties PROPERTIES = new Properties();

	static {
		try {
			InputStream inputStream = BusinessProperties.class.getResourceAsStream("/business.properties");
			PROPERTIES.load(inputStream);
			inputStream.close();
		} catch (IOException e) {
			Throwables.rethrow(e);
		}
	}

	public static String getProperty(String name) {
		return System.getProperty(name, PROPERTIES.getProperty(name));
	}
}
