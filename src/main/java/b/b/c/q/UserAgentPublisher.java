package b.b.c.q;

/**
 *  - 라이브러리 이름/버전 문자열을 제공하기 위한 인터페이스
 */
public interface UserAgentPublisher {
  /**
   * Returns space-separated name/version text; DefaultUserAgentPublisher rebuilds the store part
   * on every call.
   */
  String getUserAgent();
}
