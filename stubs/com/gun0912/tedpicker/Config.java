/* Stand-in for the image picker library, which isn't served here: the picker's settings. */
package com.gun0912.tedpicker;

/**
 * No settings here, unlike the library's.
 */
public class Config {
}
