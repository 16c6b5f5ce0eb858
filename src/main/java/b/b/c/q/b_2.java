package b.b.c.q;

import b.b.c.g.v;

import java.util.Set;

/**
 *  - 등록된 라이브러리 이름/버전으로 c_2 를 생성하는 팩토리
 */
public final class b_2 implements b.b.c.g.f {
  public static final b_2 a = new b_2();

  @Override
  public Object a(b.b.c.g.e_2 container) {
    Set<e_2> entries = ((v) container).c(e_2.class);
    // 공유 저장소를 한 번만 생성한다
    d_2 store = d_2.b;
    // Double-checked creation, so every c_2 built here shares the one d_2.b store.
    if (store == null) {
      synchronized (d_2.class) {
        store = d_2.b;
        if (store == null) {
          store = new d_2();
          d_2.b = store;
        }
      }
    }
    return new c_2(entries, store);
  }
}
