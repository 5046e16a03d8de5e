/*
 * Keeps a bound connection to MinaTcpService and routes its traffic. init stores the application
 * context, and login records tokenMd5 and memberId and binds the service. When the binding
 * arrives, onServiceConnected applies the reconnect time and logs in with the stored values.
 * Incoming messages come back through onMessage and are handed to every registered HopeListener
 * under lock, while disconnect and release tear the binding down.
 */
package app.hope;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lib.smartlib.tcp.MinaTcpService;

import app.sdk.hope.callback.HopeListener;
import app.net.listener.MessageListener;

import java.util.ArrayList;

public class MinaTcpManager implements MessageListener {
	
    private static final String logTag = "MinaTcpManager";

    private Context context = null;

    private MinaTcpService tcpService = null;

    private String tokenMd5 = null;

    /**
     * memberId starts at 0 rather than null, so before any login only the null tokenMd5 stops
     * onServiceConnected from logging in.
     */
    private Long memberId = 0l;

    private final Object lock = new Object();

    private ArrayList<HopeListener> listeners = new ArrayList<HopeListener>();

    /**
     * Zero means no reconnect time was chosen. onServiceConnected only passes on nonzero values,
     * while setReconnectTime passes any value straight to a bound service.
     */
    private long reconnectTime = 0l;

    private MinaTcpManager() {
    }

    public static MinaTcpManager getInstance() {
        return ManagerHolder.getInstance();
    }

    private void bindService() {
        Intent intent = new Intent(context, MinaTcpService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private void unbindService() {
        if(tcpService != null) {
            context.unbindService(connection);
            // tcpService is cleared only here, since onServiceDisconnected does nothing. The next
            // login therefore binds again and logs in through onServiceConnected.
            tcpService = null;
        }
    }

    /**
     * After release the context is null, so init must be called again before another login can
     * bind.
     */
    public void release() {
        listeners.clear();
        unbindService();
        context = null;
    }

    @Override
    public void onMessage(long size, int length, String content) {
        synchronized (lock) {
            for(HopeListener listener : listeners) {
                listener.onMessage(size, length, content);
            }
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            tcpService = ((MinaTcpService.ServiceBinder) service).getService();
            if(reconnectTime != 0){
                tcpService.setReconnectTime(reconnectTime);
            }
            // Only log in and listen once login data is present
            if ((tokenMd5 != null) && (memberId != null)){
                tcpService.login(tokenMd5, memberId);
                tcpService.setMessageListener(MinaTcpManager.this);
            }
        }
    };


    /**
     * The application context is kept rather than the one passed in, so the binding is not tied to
     * the caller's activity.
     */
    public void init(Context mContext) {
        this.context = mContext.getApplicationContext();
    }


    public void addListener(HopeListener listener) {
        synchronized (lock) {
            // contains uses equals, so adding the same listener twice registers it once.
            if(!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(HopeListener listener) {
        synchronized (lock) {
            if(listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void setReconnectTime(long time){
        this.reconnectTime = time;
        if(tcpService != null){
            String reconnectLog = "setReconnectTime"+reconnectTime;
            tcpService.setReconnectTime(time);
        }

    }


    public void connect() {
        if(tcpService != null) {
            tcpService.connect();
        }
    }

    public void sendMessage(int length, String content) {
        if(tcpService != null) {
            tcpService.sendMessage(length, content);
        }
    }

    public void login(String tokenMd5, Long deviceId) {
        this.tokenMd5 = tokenMd5;
        this.memberId = deviceId;
        // An already connected service does not call onServiceConnected again, so log in directly.
        if(tcpService != null) {
            tcpService.login(tokenMd5, deviceId);
            tcpService.setMessageListener(this);
        }
        // bindService runs on every login, even when the service is already bound.
        bindService();
    }

    public void disconnect() {
        // Does nothing when unbound. Listeners and the stored login values stay, so a later login
        // resumes delivery to the same listeners.
        if(tcpService != null) {
            tcpService.disconnect();
            unbindService();
        }
    }


    public static class ManagerHolder {

        private static MinaTcpManager instance = new MinaTcpManager();

        public static MinaTcpManager getInstance() {
            return instance;
        }

    }

}
