/*
 * Shows how the factory's publishers combine their own LibraryVersion set with the shared
 * registrar, including entries added after creation.
 */
package b.b.c.q;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.firebase.components.ComponentRuntime;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LibraryVersionsTest {

    @Test
    public void registeredLibrariesThenSharedStore() {
        // Clears the static store so that the factory creates a new, empty registrar.
        GlobalLibraryVersionRegistrar.instance = null;
        ComponentRuntime container = new ComponentRuntime(Map.of(LibraryVersion.class,
                new LinkedHashSet<>(List.of(new LibraryVersion("fire-core", "20.0.0"), new LibraryVersion("fire-iid", "21.1.0")))));
        DefaultUserAgentPublisher first = (DefaultUserAgentPublisher) UserAgentPublisherFactory.instance.create(container);
        assertEquals("fire-core/20.0.0 fire-iid/21.1.0", first.getUserAgent());

        // A container with no LibraryVersion entries gives an empty fixed part but the same shared
        // store.
        DefaultUserAgentPublisher second = (DefaultUserAgentPublisher) UserAgentPublisherFactory.instance.create(new ComponentRuntime(Map.of()));
        assertSame(first.registrar, second.registrar);
        assertEquals("", second.getUserAgent());

        GlobalLibraryVersionRegistrar.instance.versions.add(new LibraryVersion("kotlin", "1.9"));
        assertEquals("fire-core/20.0.0 fire-iid/21.1.0 kotlin/1.9", first.getUserAgent());
        // The empty fixed part is still followed by the joining space, which is why the text
        // begins with a blank.
        assertEquals(" kotlin/1.9", second.getUserAgent());
    }
}
