package b.b.c.q;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 *  - 나중에 등록되는 라이브러리 이름/버전의 공유 저장소
 */
public class d_2 {
  public static volatile d_2 b;

  public final Set<e_2> a = Collections.synchronizedSet(new LinkedHashSet<e_2>());
}
