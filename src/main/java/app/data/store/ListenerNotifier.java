/*
 * Declares one static method per HouseDataManager.Listener callback, each taking the listener and,
 * for success and failure, the house or error list that callback receives.
 */
package app.data.store;

import com.elravo.api.entity.HouseBean;

import java.util.List;

public final class ListenerNotifier {

    public static void notifyStart(HouseDataManager.Listener listener) {
    }

    public static void notifySuccess(HouseDataManager.Listener listener, HouseBean current) {
    }

    public static void notifyFailure(HouseDataManager.Listener listener, List errorMessages) {
    }

    public static void notifyFinish(HouseDataManager.Listener listener) {
    }
}
