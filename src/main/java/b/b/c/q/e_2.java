package b.b.c.q;

/**
 *  - 라이브러리 이름/버전
 */
public final class e_2 {
  public final String name;
  public final String version;

  public e_2(String name, String version) {
    this.name = name;
    this.version = version;
  }

  public String a() {
    return name;
  }

  public String b() {
    return version;
  }
}
