/*
 * Creates a DefaultUserAgentPublisher from the container's LibraryVersion set and the shared
 * registrar. The registrar is created on first use, so every publisher sees the same later
 * additions.
 */
package b.b.c.q;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

/**
 *  - 등록된 라이브러리 이름/버전으로 DefaultUserAgentPublisher 를 생성하는 팩토리
 */
public final class UserAgentPublisherFactory implements ComponentFactory {
  public static final UserAgentPublisherFactory instance = new UserAgentPublisherFactory();

  @Override
  public Object create(ComponentContainer container) {
    // This set becomes the publisher's fixed text, and an empty set gives an empty fixed part.
    Set<LibraryVersion> entries = container.setOf(LibraryVersion.class);
    // 공유 저장소를 한 번만 생성한다
    GlobalLibraryVersionRegistrar store = GlobalLibraryVersionRegistrar.instance;
    // Double-checked creation, so every DefaultUserAgentPublisher built here shares the one
    // GlobalLibraryVersionRegistrar.instance store.
    if (store == null) {
      synchronized (GlobalLibraryVersionRegistrar.class) {
        // Read again under the class lock, because another thread may have created the store
        // between the first check and taking the lock.
        store = GlobalLibraryVersionRegistrar.instance;
        if (store == null) {
          store = new GlobalLibraryVersionRegistrar();
          GlobalLibraryVersionRegistrar.instance = store;
        }
      }
    }
    return new DefaultUserAgentPublisher(entries, store);
  }
}
