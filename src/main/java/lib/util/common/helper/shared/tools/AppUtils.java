package lib.util.common.helper.shared.tools;

import b.b.a.b.b.n.a_2;

/**
 * 공통 유틸(a_2)의 다른 이름
 */
public class AppUtils extends a_2 {
}
