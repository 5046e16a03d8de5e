/*
 * Device interface: init, send a message typed by the caller, destroy.
 */
package ap.config.link;

/**
 * 操作设备的接口定义
 */
public interface DeviceClient {

    void init() throws Exception;

    void destroy();

    <T> T send(Object msg, Class<T> type) throws Exception;

}
