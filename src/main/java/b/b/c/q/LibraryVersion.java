/*
 * Immutable pair of a library name and its version text, rendered by the publisher as
 * name/version.
 */
package b.b.c.q;

/**
 *  - 라이브러리 이름/버전
 */
public final class LibraryVersion {
  public final String name;
  public final String version;

  public LibraryVersion(String name, String version) {
    this.name = name;
    this.version = version;
  }

  public String getLibraryName() {
    return name;
  }

  public String getVersion() {
    return version;
  }
}
