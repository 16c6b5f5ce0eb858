/*
 * Holds one process-wide, insertion-ordered set of LibraryVersion entries that every publisher
 * built by the factory reads at call time.
 */
package b.b.c.q;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 *  - 나중에 등록되는 라이브러리 이름/버전의 공유 저장소
 */
public class GlobalLibraryVersionRegistrar {
  public static volatile GlobalLibraryVersionRegistrar instance;

  public final Set<LibraryVersion> versions = Collections.synchronizedSet(new LinkedHashSet<LibraryVersion>());
}
