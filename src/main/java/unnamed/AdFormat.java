/*
 * The formats an AdData can describe: rewarded video or native.
 */
package unnamed;

public enum AdFormat {REWARDED, NATIVE}
