/*
 * Serves as an OkHttp Dns resolver that returns every address for a host, with IPv4 addresses
 * placed ahead of the rest.
 */
package app.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class Ipv4FirstDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) throw new UnknownHostException("hostname == null");
        try {
            List<InetAddress> mResult = new ArrayList<>();
            InetAddress[] inetAddressList = InetAddress.getAllByName(hostname);
            for (int i = 0; i < inetAddressList.length; i++) {
                //判断当前InetAddress是否是IPv4形式的Ip，是就将它放在数组头部，否则放在尾部
                if (inetAddressList[i] instanceof Inet4Address) {
                    // Each IPv4 address is inserted at the front, so IPv4 addresses end up in
                    // reverse order: [v4a, v6, v4b] becomes [v4b, v4a, v6]. Other addresses keep
                    // their order at the end.
                    mResult.add(0, inetAddressList[i]);
                } else {
                    mResult.add(inetAddressList[i]);
                }
            }
            return mResult;
        } catch (NullPointerException e) {
            UnknownHostException unknownHostException =
                    new UnknownHostException("Broken system behaviour");
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
