package b.b.c.q;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 *  - 전달된 필수 정보 문자열을 생성하는 모듈
 */
public class c_2 implements f {
  public final String a;
  public final d_2 b;

  /**
   * The a string is fixed here; store entries added later appear only through a().
   */
  public c_2(Set<e_2> entries, d_2 store) {
    a = b(entries);
    this.b = store;
  }

  public static String b(Set<e_2> entries) {
    StringBuilder userAgent = new StringBuilder();
    for (Iterator<e_2> iterator = entries.iterator(); iterator.hasNext(); ) {
      e_2 entry = iterator.next();
      // Entries giving x and 1, then y and 2, produce "x/1 y/2"; an empty set produces "".
      userAgent.append(entry.a()).append('/').append(entry.b());
      if (iterator.hasNext()) {
        userAgent.append(' ');
      }
    }
    return userAgent.toString();
  }

  @Override
  public String a() {
    Set<e_2> stored;
    synchronized (b.a) {
      stored = Collections.unmodifiableSet(b.a);
    }
    // With an empty store the fixed string is returned alone, with no trailing space.
    if (stored.isEmpty()) {
      return a;
    }
    else {
      Set<e_2> storedAgain;
      synchronized (b.a) {
        storedAgain = Collections.unmodifiableSet(b.a);
      }
      return a + ' ' + b(storedAgain);
    }
  }
}
