/*
 * Creates a service on each invoke call, chosen by the type fixed at construction: 0 gives a
 * TopicUseCase, 1 a KioskUseCase, 2 a TimeProvider built with 0, and any other value a
 * SessionRepository. Each is a new instance wired to its dependency from ServiceLocator.
 */
package app.di.factory;

import com.midezo.kmm.logic.kiosk.KioskRepository;

import di.ServiceLocator;
import kioskusecases.KioskUseCase;
import kotlin.jvm.functions.Function0;
import session.SessionRepository;
import time.TimeProvider;
import topics.TopicUseCase;

public final class ServiceFactory implements Function0 {
  // Selects which service this factory creates.
  public final int type;

  public ServiceFactory(int type) {
    this.type = type;
  }

  @Override
  public final Object invoke() {
    switch (this.type) {
      case 0:
        return new TopicUseCase(ServiceLocator.getTopicRepository());
      case 1:
        return new KioskUseCase((KioskRepository) ServiceLocator.kioskRepository.getValue());
      case 2:
        return new TimeProvider(0);
      default:
        return new SessionRepository(ServiceLocator.getSessionManager());
    }
  }
}
