/*
 * Builds space-separated name/version text from two sources, both rendered by the same toUserAgent
 * loop. The first is the LibraryVersion set given at construction, turned into text once. The
 * second is the shared registrar's set, read again on every getUserAgent() call and appended after
 * one space.
 */
package b.b.c.q;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 *  - 전달된 필수 정보 문자열을 생성하는 모듈
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {
  public final String libraryUserAgent;
  public final GlobalLibraryVersionRegistrar registrar;

  /**
   * The libraryUserAgent string is fixed here; store entries added later appear only through
   * getUserAgent().
   */
  public DefaultUserAgentPublisher(Set<LibraryVersion> entries, GlobalLibraryVersionRegistrar store) {
    libraryUserAgent = toUserAgent(entries);
    this.registrar = store;
  }

  public static String toUserAgent(Set<LibraryVersion> entries) {
    StringBuilder userAgent = new StringBuilder();
    for (Iterator<LibraryVersion> iterator = entries.iterator(); iterator.hasNext(); ) {
      LibraryVersion entry = iterator.next();
      // Entries giving x and 1, then y and 2, produce "x/1 y/2"; an empty set produces "".
      userAgent.append(entry.getLibraryName()).append('/').append(entry.getVersion());
      if (iterator.hasNext()) {
        userAgent.append(' ');
      }
    }
    return userAgent.toString();
  }

  @Override
  public String getUserAgent() {
    Set<LibraryVersion> stored;
    // Locks on the registrar's set, the same object the synchronized wrapper locks on, while
    // wrapping it in a read-only view.
    synchronized (registrar.versions) {
      stored = Collections.unmodifiableSet(registrar.versions);
    }
    // With an empty store the fixed string is returned alone, with no trailing space.
    if (stored.isEmpty()) {
      return libraryUserAgent;
    }
    else {
      Set<LibraryVersion> storedAgain;
      synchronized (registrar.versions) {
        storedAgain = Collections.unmodifiableSet(registrar.versions);
      }
      // A fixed part "a/1" and a store holding b with 2 give "a/1 b/2". If the fixed part is
      // empty, the result starts with the joining space, as in " b/2".
      return libraryUserAgent + ' ' + toUserAgent(storedAgain);
    }
  }
}
