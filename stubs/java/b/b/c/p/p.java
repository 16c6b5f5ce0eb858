package b.b.c.p;

import java.util.Map;

/**
 * Stand-in for a received push message: h() is its data map.
 */
public class p {
    public final Map<String, String> data;

    public p(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> h() {
        return data;
    }
}
