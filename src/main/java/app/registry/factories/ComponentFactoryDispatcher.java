/*
 * Lets one ComponentFactory class stand in for several Firebase factories: the int given at
 * construction picks which static factory method create calls, and the container is passed
 * straight through.
 */
package app.registry.factories;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class ComponentFactoryDispatcher implements ComponentFactory {
    /**
     * Fixed at construction, so each instance always builds the same kind of component.
     */
    public final int type;

    public ComponentFactoryDispatcher(int type) {
        this.type = type;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        int kind = this.type;
        if (kind == 0) {
            return TransportRegistrar.a(componentContainer);
        }
        if (kind == 1) {
            return DefaultHeartBeatController.b(componentContainer);
        }
        if (kind == 2) {
            return FirebaseInstallationsRegistrar.a(componentContainer);
        }
        // Any kind other than 0 to 3, such as 4 or -1, lands here, so only exactly 3 reaches the
        // messaging registrar.
        if (kind != 3) {
            return DefaultUserAgentPublisher.a(componentContainer);
        }
        return FirebaseMessagingRegistrar.a(componentContainer);
    }
}
