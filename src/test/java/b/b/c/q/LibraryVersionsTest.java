package b.b.c.q;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import b.b.c.g.v;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LibraryVersionsTest {

    @Test
    public void registeredLibrariesThenSharedStore() {
        d_2.b = null;
        v container = new v(Map.of(e_2.class, new LinkedHashSet<>(List.of(new e_2("fire-core", "20.0.0"), new e_2("fire-iid", "21.1.0")))));
        c_2 first = (c_2) b_2.a.a(container);
        assertEquals("fire-core/20.0.0 fire-iid/21.1.0", first.a());

        c_2 second = (c_2) b_2.a.a(new v(Map.of()));
        assertSame(first.b, second.b);
        assertEquals("", second.a());

        d_2.b.a.add(new e_2("kotlin", "1.9"));
        assertEquals("fire-core/20.0.0 fire-iid/21.1.0 kotlin/1.9", first.a());
        assertEquals(" kotlin/1.9", second.a());
    }
}
