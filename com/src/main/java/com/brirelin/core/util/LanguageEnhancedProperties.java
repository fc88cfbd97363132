package com.brirelin.core.util;

import java.util.Properties;

/**
 * Properties of the texts of one language, read and written as unicode through a Reader or Writer.
 */
public class LanguageEnhancedProperties extends Properties {
}
