/*
 * Owns one Session, created in onCreate and disconnected in onDestroy; callers reach the service
 * through ServiceBinder and call it directly. login sets the auth code, builds the AppSender and
 * flushes, while connect flushes without new credentials. sendMessage goes through the sender, so
 * it does nothing until login has run.
 */
package com.lib.smartlib.tcp;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.net.client.AppSender;
import app.net.client.TcpClientImpl;
import app.net.listener.MessageListener;

import net.valsarex.Session;

/**
 * The bound service that holds the TCP link to the server (TcpClientImpl over Mina). A login
 * keeps the token and member id and connects; once the link is up the client logs in with them,
 * and the server's messages go to the listener MinaTcpManager sets.
 */
public class MinaTcpService extends Service {
    /**
     * Returns this same instance, so binding works only within the app's own process.
     */
    private final IBinder binder = new ServiceBinder();
    private Session client;
    private AppSender sender;

    public class ServiceBinder extends Binder {
        public MinaTcpService getService() {
            return MinaTcpService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, so no method may be called before the service exists.
        client = new TcpClientImpl(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        client.disconnect();
        super.onDestroy();
    }

    public void login(String tokenMd5, Long memberId) {
        client.setAuthCode(tokenMd5, memberId);
        // Replaced on every login, so later messages carry the latest member id.
        sender = new AppSender(client, memberId);
        client.flush();
    }

    public void setMessageListener(MessageListener listener) {
        client.setListener(listener);
    }

    public void setReconnectTime(long time) {
        client.setRetryDelay(time);
    }

    public void connect() {
        client.flush();
    }

    /** Sends content as a message of the given type, once logged in. */
    public void sendMessage(int type, String content) {
        // Before the first login there is no sender, and the message is dropped without notice.
        if (sender != null) {
            sender.send(type, content);
        }
    }

    public void disconnect() {
        client.disconnect();
    }
}
