/*
 * Regex and plain forms of an image tag; digits may be absent.
 */
package app.markup;

public class ImageTagPatterns {
    public static String imageTagRegex = ";img;(\\d*)?;";
    public static String emptyImageTag = ";img;;";
}
