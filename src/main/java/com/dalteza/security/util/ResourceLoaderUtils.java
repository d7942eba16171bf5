/*
 * Declares an empty utility class in the security util package.
 */
package com.dalteza.security.util;

public class ResourceLoaderUtils {

}
