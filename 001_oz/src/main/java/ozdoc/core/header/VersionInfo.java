package ozdoc.core.header;

/**
 * A version number major.minor.patch.build.
 */
public class VersionInfo {
    public int major;
    public int minor;
    public int patch;
    public int build;
}
