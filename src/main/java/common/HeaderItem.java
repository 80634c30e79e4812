package common;

/**
 * Marks the header row at the top of the guide's app list.
 */
public class HeaderItem {
}
