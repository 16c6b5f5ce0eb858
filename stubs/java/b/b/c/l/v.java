package b.b.c.l;

/**
 * Stand-in for the instance-id result: a() is the push token.
 */
public class v {
    public final String token;

    public v(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}
